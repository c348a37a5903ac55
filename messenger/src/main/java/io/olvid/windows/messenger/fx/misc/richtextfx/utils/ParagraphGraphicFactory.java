/*
 * Builds the graphic drawn at the left of each paragraph in a RichStyledArea. When the area's
 * delimiter mode is NONE or STYLE there is no graphic. Otherwise BlocksInfo is asked for the
 * paragraph's blocks, and each block adds one column to an HBox: a quote bar, a bullet shape or an
 * ordinal number. Marker colors are bound to the area's styleable fill properties, so they follow
 * style changes, and BlocksInfo also decides the top and bottom padding.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;

import java.util.List;
import java.util.function.IntFunction;

import javafx.css.SimpleStyleableObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.text.Text;

public class ParagraphGraphicFactory implements IntFunction<Node> {
    public static final io.olvid.windows.messenger.logger.AppLogger logger = new io.olvid.windows.messenger.logger.AppLogger(RichStyledArea.class);

    private final RichStyledArea area;
    /**
     * Used for both the preferred width of each marker column and the right inset of the whole
     * box.
     */
    private static final double width = 15;

    public ParagraphGraphicFactory( RichStyledArea area) {
        this.area = area;
    }

    @Override
    public Node apply(int paragraphIndex) {

        switch (this.area.configuration.processDelimiter()) {
            case NONE, STYLE -> {
                return null;
            }
            default -> {
                // A fresh BlocksInfo is built on every call, so the result reflects the area's
                // state at call time.
                BlocksInfo blockInfo = new BlocksInfo(this.area);
                List<BlocksInfo.Info> infos = blockInfo.getBlockInfos(paragraphIndex);
                if (infos.isEmpty()) return null;
                HBox hBox = new HBox();

                // Columns follow the order returned by getBlockInfos. A block that is not a quote,
                // bullet or ordinal adds no column.
                for (var info : infos) {
                    if (info.block() instanceof ParagraphStyle.Quote) {
                        Node quote = createQuote(hBox);

                        hBox.getChildren().add(quote);
                        continue;
                    }
                    if (info instanceof BlocksInfo.BulletInfo bulletInfo) {
                        // When first() is false the marker is built but hidden, so it still takes
                        // up its width and continuation lines stay aligned with the item's first
                        // line.
                        Node node = createBullet(bulletInfo.level(), bulletInfo.first());
                        hBox.getChildren().add(alignedNode(node));
                    } else if (info instanceof BlocksInfo.OrdinalInfo ordinalInfo) {
                        Node node = createOrdinal(ordinalInfo.index(), ordinalInfo.first());
                        hBox.getChildren().add(alignedNode(node));
                    }
                }
                double top = 0;
                double bottom = 0;
                // Adds ParagraphStyle.padding (8 px) above or below where BlocksInfo marks a block
                // edge. The right inset of width separates the markers from the text.
                if (blockInfo.addTopPadding(paragraphIndex)) top += ParagraphStyle.padding;
                if (blockInfo.addBottomPadding(paragraphIndex)) bottom += ParagraphStyle.padding;
                hBox.setPadding(new Insets(top, width, bottom, 0));
                return hBox;
            }
        }
    }

    /**
     * Placing the marker as a Label graphic inside a VBox puts it at the top of the row instead of
     * centering it vertically.
     */
    private VBox alignedNode(Node node) {
        Label label = new Label();
        label.setGraphic(node);
        VBox.setVgrow(node, Priority.ALWAYS);
        return new VBox(0, label);
    }

    /**
     * Level 1 draws a filled circle of radius 2.5 and level 2 a hollow one. Any other level,
     * including 0, draws a filled 5×5 square. The colors are bound to the area's text fill.
     */
    private Node createBullet(int level, boolean isVisible) {
        StackPane stackPane = new StackPane();
        SimpleStyleableObjectProperty<Paint> textFillProperty = this.area.textFillProperty;
        Shape shape;
        switch (level) {
            case 1 -> {
                shape = new Circle(2.5);
                shape.fillProperty().bind(textFillProperty);
                shape.strokeProperty().bind(textFillProperty);
            }
            case 2 -> {
                shape = new Circle(2.5);
                shape.setFill(Color.TRANSPARENT);
                shape.strokeProperty().bind(textFillProperty);
            }
            default -> {
                shape = new Rectangle(5.0, 5.0);
                shape.fillProperty().bind(textFillProperty);
                shape.strokeProperty().bind(textFillProperty);
            }
        }
        shape.setVisible(isVisible);
        stackPane.getChildren().add(shape);
        stackPane.setPrefWidth(width);
        return stackPane;
    }

    /**
     * The number is always followed by ".", whatever delimiter the source list used.
     */
    private Node createOrdinal(int index, boolean isVisible) {
        StackPane stackPane = new StackPane();
        SimpleStyleableObjectProperty<Paint> textFillProperty = this.area.textFillProperty;
        Shape shape = new Text(String.format("%d.", index));
        shape.fillProperty().bind(textFillProperty);
        shape.setVisible(isVisible);
        stackPane.getChildren().add(shape);
        stackPane.setPrefWidth(width);
        return stackPane;
    }

    /**
     * The bar is 2 px wide and starts with a height of Double.MAX_VALUE. Once the given parent is
     * attached to a Region, the bar's height is bound to that Region's height.
     */
    private Node createQuote(Node parent) {
        StackPane stackPane = new StackPane();

        final Rectangle rectangle = new Rectangle(2.0,0);
        rectangle.setHeight(Double.MAX_VALUE);
        rectangle.setArcHeight(1);
        rectangle.setArcWidth(1);

        SimpleStyleableObjectProperty<Paint> quoteBarFillProperty = this.area.quoteBarFillProperty;
        rectangle.fillProperty().bind(quoteBarFillProperty);
        // Stretch the bar to the height of the row once the box is attached
        parent.parentProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue instanceof Region region) {
                rectangle.heightProperty().bind(region.heightProperty());
            }
        });
        stackPane.getChildren().add(rectangle);
        stackPane.setPrefWidth(width);
        return stackPane;
    }
}
