/*
 * Shows a string as a flow of styled Text nodes and emoji views, built from segments that
 * EmojiHelper.split yields in order. replaceText rebuilds the children by passing each segment
 * from makeSegments through makeNode, and subclasses can override either step. getText and
 * getLength read the content back from the children, so they reflect the current nodes. Positions
 * count every Text character as one unit and each emoji view as one unit, whatever its string
 * length.
 */
package io.olvid.windows.messenger.fx.misc.textflow;

import io.olvid.windows.messenger.fx.misc.EmojiHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.DoubleProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleablePropertyFactory;
import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;
import javafx.scene.text.TextFlow;

import org.reactfx.util.Either;

public class EmojiTextFlow extends TextFlow {
    /**
     * Seeded with TextFlow's own CSS metadata, so getCssMetaData returns the inherited properties
     * plus the font size declared below.
     */
    private static final StyleablePropertyFactory<EmojiTextFlow> FACTORY = new StyleablePropertyFactory<>(TextFlow.getClassCssMetaData());

    /**
     * Maps -fx-font-size onto the fontSize field, with 24 as the default when no style sets it.
     */
    private static final CssMetaData<EmojiTextFlow, Number> FONT_SIZE = FACTORY.createSizeCssMetaData("-fx-font-size", s -> s.fontSize, 24);

    private final SimpleStyleableObjectProperty<Number> fontSize = new SimpleStyleableObjectProperty<>(FONT_SIZE, this, "font-size");

    public DoubleExpression fontSizeProperty() {
        // Builds a new double view of the styleable value on each call; emoji views bind to it so
        // they follow the CSS font size.
        return DoubleProperty.doubleExpression(this.fontSize.map(Number::doubleValue));
    }

    public EmojiTextFlow() {
        super();
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return FACTORY.getCssMetaData();
    }

    public void clear() {
        getChildren().clear();
    }

    /**
     * Left holds a plain-text run and right holds an emoji, in the order the split callbacks fire,
     * so the list reads back to the original string.
     */
    protected List<Either<String, CharSequence>> makeSegments(String str) {
        List<Either<String, CharSequence>> segments = new ArrayList<>();
        EmojiHelper.split(str,
                string -> segments.add(Either.left(string)),
                emoji -> segments.add(Either.right(emoji)));
        return segments;
    }

    protected Node makeNode(Either<String, CharSequence> segment) {
        // build a text or an emojiView
        if (segment.isLeft()) {
            String string = segment.getLeft();
            Text text = new Text(string);
            text.getStyleClass().add("text");
            // Visual bounds fit the node to the glyphs drawn rather than to the font's full line
            // box.
            text.setBoundsType(TextBoundsType.VISUAL);
            //noinspection deprecation
            text.selectionFillProperty().bind(text.fillProperty());
            return text;
        } else {
            CharSequence emoji = segment.getRight();
            EmojiHelper.EmojiView emojiView = new EmojiHelper.EmojiView(emoji.toString());
            // Sizes the emoji from this flow's font size, so it tracks CSS changes.
            emojiView.configure(fontSizeProperty());
            return emojiView;
        }
    }

    public void replaceText(String newText) {
        // Skipping equal text avoids throwing away and rebuilding every node.
        if (getText().equals(newText)) return;

        clear();

        List<Either<String, CharSequence>> segments = makeSegments(newText);
        for (var segment : segments) {
            var node = makeNode(segment);
            getChildren().add(node);
        }
    }

    /**
     * Counts in the same units as getText(begin, end): for "hi😀" it returns 3, while
     * getText().length() is 4 because the emoji is a surrogate pair. Children that are neither
     * Text nor emoji views add nothing.
     */
    public int getLength() {
        int len = 0;
        for (Node child : getChildren()) {
            if (child instanceof Text text) {
                len += text.getText().length();
            } else if (child instanceof EmojiHelper.EmojiView) {
                len += 1;
            }
        }
        return len;
    }

    public String getText() {
        // ignore start and end
        StringBuilder sb = new StringBuilder();
        for (Node child : getChildren()) {
            if (child instanceof Text text) {
                sb.append(text.getText());
            } else if (child instanceof EmojiHelper.EmojiView emojiView) {
                sb.append(emojiView.getEmoji());
            }
        }
        return sb.toString();
    }

    /**
     * begin and end use getLength units. A Text child is cut to the overlap, while an emoji view
     * is added whole if it overlaps at all. With children "hello", an emoji and "world", (3,7)
     * gives "lo", then the emoji, then "w", which is "lo😀w".
     */
    public String getText(int begin, int end) {

        StringBuilder stringBuilder = new StringBuilder();
        int cur = 0;

        for (Node node : getChildren()) {
            if (node instanceof Text text) {
                String textString = text.getText();
                int len = textString.length();
                // The child ends at or before begin, so it is skipped and only advances the
                // position.
                if (cur + len <= begin) {
                    cur += len;
                    continue;
                }
                if (cur < end) {
                    stringBuilder.append(
                            textString,
                            Math.max(0, begin - cur),
                            Math.min(len, end - cur)
                    );
                    cur += len;
                    continue;
                }
                break;
            } else if (node instanceof EmojiHelper.EmojiView emojiView) {
                int len = 1;
                if (cur + len <= begin) {
                    cur += len;
                    continue;
                }
                if (cur < end) {
                    stringBuilder.append(emojiView.getEmoji());
                    cur += len;
                    continue;
                }
                break;
            }

        }
        return stringBuilder.toString();
    }
}
