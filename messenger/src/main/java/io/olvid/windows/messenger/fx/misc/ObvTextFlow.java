/*
 * Shows a string as a TextFlow of Text nodes and emoji images, with each emoji image sized from
 * the flow's CSS font size.
 */
package io.olvid.windows.messenger.fx.misc;

import java.util.List;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.DoubleProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleablePropertyFactory;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;
import javafx.scene.text.TextFlow;

/**
 * A component to display text including emoji
 *
 */
public class ObvTextFlow extends TextFlow {

    /**
     * Registers -fx-font-size as a styleable property with 24 as its initial value, so CSS can set
     * the size that emoji follow.
     */
    private static final StyleablePropertyFactory<ObvTextFlow> FACTORY = new StyleablePropertyFactory<>(TextFlow.getClassCssMetaData());
    private static final CssMetaData<ObvTextFlow, Number> FONT_SIZE = FACTORY.createSizeCssMetaData("-fx-font-size", s -> s.fontSize, 24);

    private final SimpleStyleableObjectProperty<Number> fontSize = new SimpleStyleableObjectProperty<>(FONT_SIZE, this, "font-size");

    /**
     * Returns a new expression on each call, mapped from the CSS font size.
     */
    public DoubleExpression fontSizeProperty() {
        return DoubleProperty.doubleExpression(fontSize.map(Number::doubleValue));
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return FACTORY.getCssMetaData();
    }

    /**
     * Replaces all children. EmojiHelper.split reports text runs and emoji in order: text runs
     * become Text nodes with the "text" class and VISUAL bounds, and each emoji becomes an
     * EmojiView configured with the font size expression.
     */
    public void setText(String s) {
        getChildren().clear();
        EmojiHelper.split(
            s,
            string -> {
                Text text = new Text(string);
                text.getStyleClass().add("text");
                text.setBoundsType(TextBoundsType.VISUAL);
                getChildren().add(text);
            },
            emoji -> {
                EmojiHelper.EmojiView imageView = new EmojiHelper.EmojiView(emoji);
                imageView.configure(fontSizeProperty());
                getChildren().addAll(imageView);
            }
        );
    }
}
