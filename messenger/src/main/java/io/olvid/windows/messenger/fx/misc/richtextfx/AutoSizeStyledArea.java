package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.misc.Watches;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.text.TextFlow;

import org.fxmisc.flowless.Cell;
import org.fxmisc.flowless.VirtualFlow;
import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.model.TextOps;

public class AutoSizeStyledArea<PS, SEG, S> extends GenericStyledArea<PS, SEG, S> {

    /**
     * @param initialParagraphStyle the style that is used for the first paragraph
     * @param applyParagraphStyle function to apply the style of paragraph to a Node representing the paragraph.
     * @param initialTextStyle the style that is used for newly inserted text
     * @param segmentOps used for text manipulation
     * @param nodeFactory used to create the {@link Node} representing a styled segment
     */
    protected AutoSizeStyledArea(PS initialParagraphStyle, BiConsumer<TextFlow, PS> applyParagraphStyle, S initialTextStyle, TextOps<SEG, S> segmentOps, Function<StyledSegment<SEG, S>, Node> nodeFactory) {
        super(initialParagraphStyle, applyParagraphStyle, initialTextStyle, segmentOps, nodeFactory);
        setWrapText(true);
        // The preferred height depends on where text wraps, which depends on max width, so any
        // change forces a new layout.
        maxWidthProperty().addListener((obv, oldValue, newValue) -> observeMaxWidthProperty());
    }

    /**
     * Subclasses may override this to react to max width changes.
     */
    protected void observeMaxWidthProperty() {
        requestLayout();
    }

    record ParagraphNode(Region node) {
        TextFlow getTextFlow() {
            ObservableList<Node> children = node.getChildrenUnmodifiable();
            if (children.isEmpty()) {
                throw new IllegalStateException();
            }
            Node child = children.get(0);
            if (child instanceof TextFlow textFlow) {
                return textFlow;
            }
            throw new IllegalStateException();
        }
        Optional<Node> getGraphic() {
            ObservableList<Node> children = node.getChildrenUnmodifiable();
            // A graphic exists only when the paragraph box holds exactly two children.
            if (children.size() != 2) {
                return Optional.empty();
            } else {
                // If there is a Node added the TextFlow has an index of zero; the Node has an index of 1
                return Optional.of(children.get(1));
            }
        }

        Insets getInsets() {
            return node.getInsets();
        }
    }

    private ParagraphNode getParagraphNode(int p) {
        ObservableList<Node> children = getChildren();
        // Expects the area's first child to be the VirtualFlow and each cell's node to be a
        // Region; anything else throws IllegalStateException.
        if (children.get(0) instanceof VirtualFlow<?, ?> virtualFlow) {
            Cell<?, ?> cell = virtualFlow.getCell(p);

            Node paragraphBoxNode = cell.getNode();
            if (paragraphBoxNode instanceof Region paragraphBox) {
                return new ParagraphNode(paragraphBox);
            }
            throw new IllegalStateException();
        }
        throw new IllegalStateException();
    }

    protected double computeCellPrefHeight(int p, double width) {
        ParagraphNode paragraphNode = getParagraphNode(p);
        return paragraphNode.getTextFlow().prefHeight(width);
    }

    protected double computeCellPrefWidth(int p) {
        ParagraphNode paragraphNode = getParagraphNode(p);

        double width = 0;

        // The width of the paragraph is the prefWidth of the TextFlow.
        width += paragraphNode.getTextFlow().prefWidth(-1);

        // The width of the graphic is the width of the node itself (clamped to its maxWidth and minWidth)
        Optional<Node> graphicOpt = paragraphNode.getGraphic();
        if (graphicOpt.isPresent()) {
            Node graphic = graphicOpt.get();
            // The graphic width is clamped with max applied last. For example, pref 30, min 40 and
            // max 35 give 35.
            width += Math.min(Math.max(graphic.prefWidth(-1), graphic.minWidth(-1)), graphic.maxWidth(-1));
        }

        // Add the left and the right insets
        Insets insets = paragraphNode.getInsets();
        // These are the paragraph box insets; the area's own insets are added later in
        // computePrefWidth.
        width += insets.getLeft() + insets.getRight();

        return width;
    }

    @Override
    protected double computePrefHeight(double width) {
        Watches.Watch watch = Watches.getInstance().start("AutoSizeStyledArea.computePrefHeight");
        try {
            double height = 0.0;
            Insets insets = getInsets();
            // A width of -1 means the caller set no width constraint, so the area's max width is
            // used to decide where wrapped paragraph text breaks.
            final double maxWidth = (width == -1) ? getMaxWidth() : width;

            for (int p = 0; p < getParagraphs().size(); p++) {
                height += computeCellPrefHeight(p, maxWidth);

            }

            // If every paragraph measured zero height, the superclass computes the value instead.
            if (height > 0) {
                // -1 means no explicit minimum or maximum. Clamping happens before the insets are
                // added, so the result can exceed the max height by the top plus bottom insets.
                if (getMinHeight() != -1) {
                    height = Math.max(getMinHeight(), height);
                }
                if (getMaxHeight() != -1) {
                    height = Math.min(getMaxHeight(), height);
                }
                return  height + insets.getTop() + insets.getBottom();
            }

            return super.computePrefHeight(width);
        } finally {
            watch.stop();
        }
    }

    @Override
    protected double computePrefWidth(double height) {
        Watches.Watch watch = Watches.getInstance().start("AutoSizeStyledArea.computePrefWidth");
        try {
            double width = 0.0;
            Insets insets = getInsets();
            for (int p = 0; p < getParagraphs().size(); p++) {
                Paragraph<PS, SEG, S> paragraph = getParagraph(p);
                // Empty paragraphs are skipped, so their graphic and box insets never widen the
                // area.
                if (paragraph.length() != 0) {
                    width = Math.max(width, computeCellPrefWidth(p));
                }
            }

            if (width > 0) {
                if (getMinWidth() != -1) {
                    width = Math.max(getMinWidth(), width);
                }
                if (getMaxWidth() != -1) {
                    width = Math.min(getMaxWidth(), width);
                }
                return  width + insets.getLeft() + insets.getRight();
            }

            return super.computePrefWidth(height);
        } finally {
            watch.stop();
        }
    }
}
