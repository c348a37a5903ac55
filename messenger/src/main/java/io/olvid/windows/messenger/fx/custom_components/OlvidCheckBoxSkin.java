package io.olvid.windows.messenger.fx.custom_components;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.skin.CheckBoxSkin;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

/**
 * {@link OlvidCheckBoxSkin} gives the box a proper size and adds a clean
 * rounded-tick check mark.
 */
public class OlvidCheckBoxSkin extends CheckBoxSkin {

    private static final double BOX_SIZE = 20.0;
    private static final double STROKE_WIDTH = 1.6;

    public OlvidCheckBoxSkin(CheckBox control) {
        super(control);

        // Finds the "box" child created by CheckBoxSkin. Without one, the checkbox keeps its
        // default look with no sizing or tick. The assignment throws if that child is not a StackPane.
        StackPane box = findStyleClass(getChildren(), "box");
        if (box == null) {
            return;
        }

        // Fixed square box size for the box container.
        box.setMinSize(BOX_SIZE, BOX_SIZE);
        box.setPrefSize(BOX_SIZE, BOX_SIZE);
        box.setMaxSize(BOX_SIZE, BOX_SIZE);

        // Programmatically force the rounded box to be exactly a visual square.
        ChangeListener<Number> enforceSquare = (obs, oldVal, newVal) -> {
            // Resizes only when off by more than 0.5. The resize fires these listeners again, and
            // the second pass then finds the size in range and stops.
            if (Math.abs(box.getWidth() - BOX_SIZE) > 0.5 || Math.abs(box.getHeight() - BOX_SIZE) > 0.5) {
                box.resize(BOX_SIZE, BOX_SIZE);
            }
        };
        box.widthProperty().addListener(enforceSquare);
        box.heightProperty().addListener(enforceSquare);

        // Hide the default mark path.
        Node defaultMark = findStyleClass(box.getChildren(), "mark");
        if (defaultMark != null) {
            defaultMark.setVisible(false);
            // Unmanaged as well as hidden, so the mark takes no space in the box's layout.
            defaultMark.setManaged(false);
        }

        // Clean tick: two segments with round caps and round joins.
        Path tick = new Path(
                new MoveTo(2.5, 7.5),
                new LineTo(5.5, 10.5),
                new LineTo(11.5, 3.5));
        // The box centers the tick, so only its extent matters: 9 by 7 from the points, widened by
        // the 1.6 stroke.
        tick.setStrokeWidth(STROKE_WIDTH);
        tick.setStrokeLineCap(StrokeLineCap.ROUND);
        tick.setStrokeLineJoin(StrokeLineJoin.ROUND);
        // No fill: only the stroke is drawn.
        tick.setFill(null);
        // Clicks on the tick must reach the checkbox.
        tick.setMouseTransparent(true);
        tick.getStyleClass().add("c-checkbox__tick");
        // Follows selected only, so the indeterminate state shows no tick.
        tick.visibleProperty().bind(control.selectedProperty());
        box.getChildren().add(tick);
    }

    /**
     * Returns the first direct child (descendants are not searched) carrying the class, or null.
     * The cast is unchecked, so a wrong T only fails where the caller uses the result.
     */
    private static <T extends Node> T findStyleClass(Iterable<? extends Node> children, String styleClass) {
        for (Node n : new ArrayList<>(toList(children))) {
            if (n.getStyleClass().contains(styleClass)) {
                @SuppressWarnings("unchecked")
                T cast = (T) n;
                return cast;
            }
        }
        return null;
    }

    private static List<Node> toList(Iterable<? extends Node> it) {
        List<Node> list = new ArrayList<>();
        for (Node n : it) {
            list.add(n);
        }
        return list;
    }
}
