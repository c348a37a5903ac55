/*
 * A text area whose preferred height follows the height of its text laid out at the parent
 * container's width. A hidden Text node is filled with the current paragraphs, given this area's
 * font and wrapped at that width. Its measured height is stored in textHeight, and prefHeight is
 * bound to it. Each layout pass and each change of the container width measure the text again.
 */
package io.olvid.windows.messenger.fx.custom_components;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

public class HeightBindTextArea extends TextArea {

    private final Text sizeHelper = new Text();

    private final DoubleProperty textHeight = new SimpleDoubleProperty();

    private final ReadOnlyDoubleProperty containerWidth;

    public final static String MAX_SIZE_LETTER = "W";

    public HeightBindTextArea(ReadOnlyDoubleProperty parentContainerWidth) {
        super();

        // the text got wrapped when it reaches the maximum width.
        setWrapText(true);

        // bind height and textHeight
        prefHeightProperty().bind(textHeight);

        this.containerWidth = parentContainerWidth;

        // Wrapping depends on the width, so a width change reruns layout, which measures the text
        // again.
        this.containerWidth.addListener((observable, oldValue, newValue) -> layoutChildren());

        setTextFormatter(new TextFormatter<>(change -> {
            // Line feeds in typed or pasted text are dropped, so the content stays a single
            // paragraph.
            change.setText(change.getText().replace("\n", ""));
            return change;
        }));

        addEventHandler(KeyEvent.KEY_TYPED, event -> {
            if (event.getCode() == KeyCode.ENTER) {
                event.consume(); // Disable the ENTER key event
            }
        });
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        getTextBounds();
    }

    @Override
    protected double computePrefWidth(double width) {
        // The preferred width is the container width, which is the same width the text is wrapped
        // at when it is measured.
        return containerWidth.get();
    }

    @Override
    protected double computePrefHeight(double height) {
        Bounds bounds = getTextBounds();
        Insets insets = getInsets();
        return Math.ceil(bounds.getHeight() + insets.getTop() + insets.getBottom());
    }

    /**
     * compute text layout bounds
     *
     * @return Bounds
     */
    public Bounds getTextBounds() {
        // each paragraph, including an empty last one, is padded with a letter so it is measured
        String text = "";
        // Example: paragraphs ["ab"] give abW and a newline here, and the next line appends a
        // final W, so two lines are measured; an empty paragraph still yields one letter.
        text = getParagraphs().stream().map(p -> p + MAX_SIZE_LETTER + "\n").reduce(text, String::concat);
        text += MAX_SIZE_LETTER;
        sizeHelper.setText(text);

        sizeHelper.setFont(getFont());
        sizeHelper.setWrappingWidth(containerWidth.get());
        Bounds layoutBounds = sizeHelper.getLayoutBounds();
        // Setting textHeight updates prefHeight through the binding, so each call, such as the one
        // from layoutChildren, resizes the area.
        textHeight.set(layoutBounds.getHeight());
        return layoutBounds;
    }
}
