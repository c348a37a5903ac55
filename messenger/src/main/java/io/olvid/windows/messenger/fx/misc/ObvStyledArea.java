/*
 * Provides a rich text input built on RichTextFX's GenericStyledArea, whose segments are either
 * plain strings or single emoji, each with a SegmentStyle holding a font size, style flags, an
 * optional URL and an immutability flag. Text given to replaceText is split by EmojiHelper into
 * string and emoji segments. After replaceText(String), append, or any text change when detection
 * is on, applyStyle resets the mutable styles and re-adds URL styles, and then computeHighLight
 * marks each search word match with HIGHLIGHT and a selection overlay. Clearing, URL styling and
 * highlighting all skip immutable spans, and createNode turns each styled segment into a Text or
 * an ImageView.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.PositionsMapping;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleablePropertyFactory;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.Selection;
import org.fxmisc.richtext.SelectionImpl;
import org.fxmisc.richtext.TextExt;
import org.fxmisc.richtext.model.NodeSegmentOpsBase;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.ReadOnlyStyledDocument;
import org.fxmisc.richtext.model.SegmentOps;
import org.fxmisc.richtext.model.StyleSpan;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.model.TextOps;
import org.fxmisc.wellbehaved.event.EventPattern;
import org.fxmisc.wellbehaved.event.InputMap;
import org.fxmisc.wellbehaved.event.Nodes;
import org.reactfx.util.Either;

/**
 * {@link org.fxmisc.richtext.GenericStyledArea} Class with additional features:
 * - text styles (url, highlight, edited)
 * - emoji support
 * - clipboard management
 * - highlight
 * - placeholder
 * - disabled newLine
 *
 */
public class ObvStyledArea extends GenericStyledArea<ObvStyledArea.ParagraphStyle, Either<String, CharSequence>, ObvStyledArea.SegmentStyle> {

    /**
     * Carries no data: the area's initial paragraph style and every document built in replaceText
     * use null, and the paragraph style applier set in the constructor does nothing.
     */
    public interface ParagraphStyle {
    }

    /**
     * Per-segment style that is never changed in place: each with method returns either this or a
     * new record, and the flag set is cloned before any change, so a set shared with other
     * instances is not altered.
     */
    public record SegmentStyle(
        DoubleExpression fontSizeProperty, EnumSet<Style> styles,
        Optional<String> url, boolean isImmutable
    ) {
        /**
         * Shared by defaultStyle and by every style built in replaceText, which is why the with
         * methods clone it before adding or removing a flag.
         */
        public static EnumSet<Style> empty = EnumSet.noneOf(Style.class);
        /**
         * Fixed size of 16 used by defaultStyle, so spans reset by clearStyle get this value
         * rather than the area's CSS font size.
         */
        public static final DoubleProperty defaultFontSize = new SimpleDoubleProperty(16.);
        public static final SegmentStyle defaultStyle = new ObvStyledArea.SegmentStyle(defaultFontSize, SegmentStyle.empty, Optional.empty(), false);

        public enum Style {
            URL,
            HIGHLIGHT,
            EDITED
        }

        /**
         * An empty Optional returns the same instance, which lets addStyle be called with only a
         * URL or only an immutability change.
         */
        public SegmentStyle withStyle(Optional<Style> style) {
            if (style.isEmpty()) {
                return this;
            }

            final EnumSet<Style> clone = this.styles.clone();
            clone.add(style.get());
            return new SegmentStyle(fontSizeProperty, clone, url, isImmutable);
        }

        /**
         * An existing URL is never replaced: a new record is built only when this style has no URL
         * and one is given, otherwise the same instance comes back.
         */
        public SegmentStyle withUrl(Optional<String> url) {
            if (this.url.isEmpty() && url.isPresent()) {
                return new SegmentStyle(fontSizeProperty, styles, url, isImmutable);
            } else {
                return this;
            }
        }

        /**
         * Always builds a new record, even when the flag was not set.
         */
        public SegmentStyle withoutStyle(Style style) {
            final EnumSet<Style> clone = this.styles.clone();
            clone.remove(style);
            return new SegmentStyle(fontSizeProperty, clone, url, isImmutable);
        }

        /**
         * Empty keeps the current flag, while a present value sets it either way, so
         * Optional.of(false) makes a span mutable again.
         */
        public SegmentStyle withImmutable(Optional<Boolean> immutable) {
            if (immutable.isEmpty()) {
                return this;
            }
            return new SegmentStyle(fontSizeProperty, styles, url, immutable.get());
        }

        /**
         * Called from createNode for each text segment. It adds one CSS class per flag, or "text"
         * only when no flag is set, so a flagged segment does not get "text". A URL flag also
         * installs a click handler that opens the stored URL in the browser and logs any failure;
         * with no URL, only the class is added and an error is logged.
         */
        void applyToText(Text text) {
            if (styles.isEmpty()) {
                text.getStyleClass().add("text");
            } else {
                for (Style style : styles) {
                    switch (style) {
                        case EDITED -> text.getStyleClass().add("edited");
                        case HIGHLIGHT -> text.getStyleClass().add("highlight");
                        case URL -> {
                            text.getStyleClass().add("url");
                            if (url.isEmpty()) {
                                logger.error("Find a Style.URL styled without url.");
                                break;
                            }
                            text.setOnMouseClicked(click -> {
                                try {
                                    AppRuntimeHelper.launchBrowser(url.get());
                                } catch (Exception e) {
                                    AppLogger.e("The browser could not be open.", e);
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Images get no CSS classes here: EDITED is logged as an error, and HIGHLIGHT and URL are
         * ignored.
         */
        void applyToImage(ImageView imageView) {
            if (styles.isEmpty()) {
                return;
            }
            for (Style style : styles) {
                switch (style) {
                    case EDITED -> logger.error("applyToImage with EDITED: Unexpected State");
                }
            }
        }
    }

    /**
     * Segment operations for emoji, whose empty segment is the empty string.
     */
    public static class EmojiOps<S> extends NodeSegmentOpsBase<CharSequence, S> {

        public static <S> EmojiOps<S> make() {
            return new EmojiOps<>();
        }

        public EmojiOps() {
            super("");
        }

        /**
         * Any non-empty emoji counts as one document position, whatever its char count, so a
         * two-char emoji takes one position while it takes two in the raw text; this is why
         * applyStyle maps positions.
         */
        @Override
        public int length(CharSequence s) {
            return s.isEmpty() ? 0 : 1;
        }
    }

    @SuppressWarnings("FieldHidesSuperClassField")
    private static final AppLogger logger = new AppLogger(ObvStyledArea.class);
    /**
     * Registers -fx-font-size as a styleable property of the area, with 24 as its initial value.
     * getCssMetaData returns this list so that CSS can reach fontSize.
     */
    private static final StyleablePropertyFactory<ObvStyledArea> FACTORY = new StyleablePropertyFactory<>(GenericStyledArea.getClassCssMetaData());
    private static final CssMetaData<ObvStyledArea, Number> FONT_SIZE = FACTORY.createSizeCssMetaData("-fx-font-size", s -> s.fontSize, 24);
    /**
     * Passed to the constructor: a non-empty set turns on URL styling and highlighting on every
     * edit, and an empty set leaves the text listener out.
     */
    public static final EnumSet<StyleDetection> detectAllStyles = EnumSet.allOf(StyleDetection.class);
    public static final EnumSet<StyleDetection> detectNoStyles = EnumSet.noneOf(StyleDetection.class);
    public enum StyleDetection {
        URL
    }

    private static final TextOps<String, SegmentStyle> styledTextOps = SegmentOps.styledTextOps();
    private static final EmojiOps<SegmentStyle> emojisOps = EmojiOps.make();
    /**
     * Joins string and emoji operations into the Either operations the area uses. The merge
     * function always returns empty, so a string segment and an emoji segment are never fused into
     * one.
     */
    private static final TextOps<Either<String, CharSequence>, SegmentStyle> ops = TextOps.eitherL(styledTextOps, emojisOps, (l, r) -> Optional.empty());

    /**
     * Matches http, https or ftp, a colon, one or more // or \\ separators, and then a run of
     * allowed characters; matching ignores case.
     */
    private static final String urlRegex = "((https?|ftp):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
    private static final Pattern urlPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);

    /**
     * Each new value builds a fresh placeholder, through the listener in the constructor.
     */
    public final StringProperty promptText = new SimpleStringProperty();
    public final DoubleProperty prefRowCount = new SimpleDoubleProperty();
    /**
     * Set by disableNewlines and read by paste to flatten whitespace.
     */
    private final BooleanProperty disableNewlines = new SimpleBooleanProperty(false);
    private final SimpleStyleableObjectProperty<Number> fontSize;
    /**
     * Derived from the CSS font size and given to every style built in replaceText, so emoji
     * images in typed text follow the CSS size.
     */
    private final DoubleExpression fontSizeProperty;
    /**
     * Overlays added by computeHighLight, all removed from the area before each recomputation.
     */
    private final List<Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> selections = new ArrayList<>();
    /**
     * Null until bindSearchProperty is called; until then, computeHighLight only clears old
     * highlights.
     */
    public StringProperty searchText = null;
    private final EnumSet<StyleDetection> styleDetections;
    // Held here: the binding follows the text only through weak listeners, so it would otherwise
    // be collected and edits would stop restyling.
    private ObservableValue<String> textWithEmoji;

    /**
     * Stores the search property and re-highlights the current text, including emoji, whenever its
     * value changes. Each call adds a listener to the property it is given.
     */
    public void bindSearchProperty(StringProperty search) {
        this.searchText = search;
        this.searchText.addListener((observable, oldValue, newValue) -> {
            computeHighLight(textWithEmojiProperty().getValue());
        });
    }

    /**
     * The paragraph style applier does nothing and createNode renders the segments. With an empty
     * detection set no text listener is installed, so only replaceText(String), append and search
     * changes restyle or highlight.
     */
    public ObvStyledArea(EnumSet<StyleDetection> styleDetections) {
        super(null,
            (paragraph, style) -> {
            },
            SegmentStyle.defaultStyle,
            ops,
            ObvStyledArea::createNode);
        this.fontSize = new SimpleStyleableObjectProperty<>(FONT_SIZE, this, "font-size");
        this.fontSizeProperty = DoubleProperty.doubleExpression(this.fontSize.map(Number::doubleValue));
        this.styleDetections = Objects.requireNonNull(styleDetections);

        // Builds the placeholder as a new Text with only the "text" class, aligned to the baseline
        // on the left.
        promptText.addListener((observable, oldValue, newValue) -> {
            final Text ghostText = new Text(newValue);
            ghostText.getStyleClass().setAll("text");
            this.setPlaceholder(ghostText, Pos.BASELINE_LEFT);
        });

        // compute highlight
        if (!this.styleDetections.isEmpty()) {
            textWithEmoji = this.textWithEmojiProperty();
            // The order matters: applyStyle resets mutable spans to defaultStyle, which also drops
            // HIGHLIGHT, and computeHighLight then adds it back.
            textWithEmoji.addListener((observable, oldText, newText) -> {
                applyStyle(newText);
                computeHighLight(newText);
            });
        }
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return FACTORY.getCssMetaData();
    }

    /**
     * Consumes Enter pressed with or without shortcut and shift, so no key press inserts a line
     * break; pasted text goes through paste, which reads the flag set here.
     */
    public void disableNewlines() {
        disableNewlines.set(true);
        final InputMap<Event> map = InputMap.consume(EventPattern.anyOf(
            EventPattern.keyPressed(KeyCode.ENTER, KeyCombination.SHORTCUT_ANY, KeyCombination.SHIFT_ANY)
        ));
        Nodes.addInputMap(this, map);
    }

    /**
     * Does nothing when the clipboard has no string. When newlines are disabled, each whitespace
     * character, including line breaks and tabs, becomes one space, so "a\nb" becomes "a b". The
     * result then replaces the selection.
     */
    public void paste() {
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        if (!clipboard.hasString()) {
            return;
        }
        String text = clipboard.getString();
        if (text == null) {
            return;
        }

        if (disableNewlines.get()) {
            text = text.replaceAll("\\s", " ");
        }
        this.replaceSelection(text);
    }

    /**
     * clear all styles except immutable ones
     */
    public void clearStyle() {
        // Walks the spans in document order, with idx as the absolute position. Each mutable span
        // is reset to defaultStyle, which drops its flags and URL. For example, with paragraphs
        // "ab" and "c", the first spans cover 0..2, the separator takes position 2, and "c" starts
        // at 3.
        int idx = 0;
        for (Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> p : getParagraphs()) {
            StyleSpans<SegmentStyle> styleSpans = p.getStyleSpans();
            for (int s = 0; s < styleSpans.getSpanCount(); s++) {
                StyleSpan<SegmentStyle> styleSpan = styleSpans.getStyleSpan(s);
                SegmentStyle style = styleSpan.getStyle();
                if (!style.isImmutable()) {
                    setStyle(idx, idx + styleSpan.getLength(), SegmentStyle.defaultStyle);
                }
                idx += styleSpan.getLength();
            }
            // the paragraph separator takes one position
            idx++;
        }
    }

    @Override
    public void replaceText(String text) {
        // Null or empty clears the area. Otherwise the whole content is replaced, and styles and
        // highlights are recomputed directly, even when no detection is on.
        if (text == null || text.isEmpty()) {
            this.clear();
        } else {
            super.replaceText(text);
            applyStyle(text);
            computeHighLight(text);
        }
    }

    @Override
    public void append(Either<String, CharSequence> stringCharSequenceEither, SegmentStyle style) {
        // The whole text is restyled and rehighlighted, not only the appended part.
        super.append(stringCharSequenceEither, style);
        applyStyle(getTextIncludingEmoji());
        computeHighLight(getTextIncludingEmoji());
    }

    /**
     * get the selected text as raw text (include emoji)
     */
    public String getSelectedText() {
        // The selection is copied as a sub-document and flattened with getRawText. Any other
        // document type gives an empty string.
        StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> styledDocument = subDocument(getSelection());
        if (styledDocument instanceof ReadOnlyStyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> casted) {
            return getRawText(casted.getParagraphs());
        }
        return "";
    }

    /**
     * get raw text
     */
    public String getRawText(List<Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> paragraphs) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph : paragraphs) {
            // Paragraphs are joined with "\n", one position like the document's separator, with
            // none after the last one. An empty first paragraph still gets its separator.
            if (!first) {
                builder.append("\n");
            }
            first = false;
            List<Either<String, CharSequence>> segments = paragraph.getSegments();
            for (Either<String, CharSequence> segment : segments) {
                if (segment.isLeft()) {
                    builder.append(segment.getLeft());
                } else {
                    builder.append(segment.getRight());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Get all the text written in the component (include emoji)
     */
    public String getTextIncludingEmoji() {
        return getRawText(getDocument().getParagraphs());
    }

    /**
     * Returns a new binding on each call. It is recomputed from the full document whenever the
     * text or the length changes.
     */
    public ObservableValue<String> textWithEmojiProperty() {
        return Bindings.createStringBinding(this::getTextIncludingEmoji, textProperty(), lengthProperty());
    }

    @Override
    public void replaceText(int start, int end, String s) {
        // Null clears the whole area, not only the given range.
        if (s == null) {
            this.clear();
            return;
        }

        List<ReadOnlyStyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> documents = new ArrayList<>();
        SegmentStyle style = new SegmentStyle(fontSizeProperty, SegmentStyle.empty, Optional.empty(), false);

        // EmojiHelper.split reports runs of plain text and single emoji in order. Each becomes a
        // one-segment document carrying the area's font size, so text with one emoji at its end
        // gives a string segment followed by an emoji segment.
        EmojiHelper.split(s, text -> {
            Either<String, CharSequence> seg = Either.left(text);
            documents.add(ReadOnlyStyledDocument.fromSegment(seg, null, style, ops));
        }, emoji -> {
            Either<String, CharSequence> seg = Either.right(emoji);
            documents.add(ReadOnlyStyledDocument.fromSegment(seg, null, style, ops));
        });

        ReadOnlyStyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> document = null;
        for (ReadOnlyStyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> d : documents) {
            if (document == null) {
                document = d;
            } else {
                document = document.concat(d);
            }
        }
        // When split reports nothing, for example for an empty string, the base replaceText
        // handles the range.
        if (document != null) {
            super.replace(start, end, document);
        } else {
            super.replaceText(start, end, s);
        }
    }

    /**
     * Collapses each overlay before detaching it and logs any that the area will not remove; the
     * list is emptied in every case.
     */
    private void clearSelections() {
        for (Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> selection : selections) {
            selection.selectRange(0, 0);
            if (!removeSelection(selection)) {
                logger.error(String.format("Cannot removed selection [%d, %d]", selection.getStartPosition(), selection.getEndPosition()));
            }
        }
        selections.clear();
    }

    /**
     * Always drops the old overlays and HIGHLIGHT flags first, so a missing or empty search
     * removes all highlighting. Each search word is unaccented and quoted, so characters such as
     * "." match literally. StringUtils.highlightString returns the ranges to mark in the text.
     */
    private void computeHighLight(String text) {
        clearSelections();
        removeStyle(0, this.getLength(), SegmentStyle.Style.HIGHLIGHT);

        if (searchText == null) {
            return;
        }
        if (searchText.getValue() == null || searchText.getValue().isEmpty()) {
            return;
        }

        // For example, "  foo   bar " gives foo and bar, while a search of only spaces gives one
        // empty word, which the loop skips.
        String[] words = searchText.getValue().trim().split("\\s+");

        List<Pattern> patterns = new ArrayList<>();
        for (String word : words) {
            if (word.trim().isEmpty()) {
                continue;
            }
            patterns.add(Pattern.compile(Pattern.quote(StringUtils.unAccent(word))));
        }

        List<Pair<Integer, Integer>> segments = StringUtils.highlightString(text, patterns);

        // compute highlight
        for (Pair<Integer, Integer> segment : segments) {
            final int from = segment.getFirst();
            final int to = segment.getSecond();

            // The spans cover exactly from..to, so idx tracks the absolute start of each span.
            StyleSpans<SegmentStyle> styleSpans = getStyleSpans(from, to);

            int idx = from;
            for (StyleSpan<SegmentStyle> styleSpan : styleSpans) {
                // Immutable spans get neither an overlay nor the flag. Each overlay is named after
                // its start position.
                if (!styleSpan.getStyle().isImmutable()) {
                    Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> selection = new SelectionImpl<>(Integer.toString(idx), this,
                        path -> path.setFill(Color.web("#FFFF54"))
                    );

                    selections.add(selection);

                    if (!addSelection(selection)) {
                        logger.error(String.format("Cannot add selection [%d, %d]", idx, idx + styleSpan.getLength()));
                    } else {
                        selection.selectRange(idx, idx + styleSpan.getLength());
                        addStyle(idx, idx + styleSpan.getLength(), Optional.of(SegmentStyle.Style.HIGHLIGHT), Optional.empty(), Optional.empty());
                    }
                }
                idx += styleSpan.getLength();
            }
        }
        layout();
    }

    /**
     * Empty Optionals leave that part of the style unchanged, and immutable spans keep their
     * style. Each mutable span is mapped and written back at its own position, using offsets
     * relative to from for subView: with from=5 and spans of 3 and 4, the subviews are 0..3 and
     * 3..7, written at 5 and 8. The immutability change is applied after the flag and the URL.
     */
    public void addStyle(int from, int to, Optional<SegmentStyle.Style> style, Optional<String> url, Optional<Boolean> immutable) {
        // Do not process for empty interval
        if (from == to) return;

        StyleSpans<SegmentStyle> styleSpans = getStyleSpans(from, to);

        int idx = from;
        for (StyleSpan<SegmentStyle> span : styleSpans) {
            SegmentStyle segmentStyle = span.getStyle();
            if (!segmentStyle.isImmutable()) {
                StyleSpans<SegmentStyle> subStyleSpans = styleSpans.subView(idx - from, idx - from + span.getLength());
                StyleSpans<SegmentStyle> newStyleSpans = subStyleSpans.mapStyles(s -> s
                    .withStyle(style)
                    .withUrl(url)
                    .withImmutable(immutable)
                );
                setStyleSpans(idx, newStyleSpans);
            }
            idx += span.getLength();
        }
    }

    /**
     * Remove the style
     *
     * @param from  (included)
     * @param to    (excluded)
     * @param style to remove
     */
    private void removeStyle(int from, int to, SegmentStyle.Style style) {
        // Do not process for empty interval
        if (from == to) return;

        // idx tracks the absolute start of each span, and only spans that carry the flag and are
        // mutable are rewritten.
        StyleSpans<SegmentStyle> styleSpans = getStyleSpans(from, to);

        int idx = from;
        for (StyleSpan<SegmentStyle> span : styleSpans) {
            SegmentStyle segmentStyle = span.getStyle();
            if (segmentStyle.styles.contains(style) && !segmentStyle.isImmutable()) {
                StyleSpans<SegmentStyle> subStyleSpans = styleSpans.subView(idx, idx + span.getLength());
                StyleSpans<SegmentStyle> newStyleSpans = subStyleSpans.mapStyles(s -> s.withoutStyle(style));
                setStyleSpans(idx, newStyleSpans);
            }
            idx += span.getLength();
        }
    }

    /**
     * Apply style for the whole text
     *
     * @param text to which to apply style
     */
    private void applyStyle(String text) {
        // Empty text leaves all styles untouched.
        if (text.isEmpty()) {
            return;
        }
        // Mutable spans lose all flags before detection, so URL styles on text that no longer
        // matches do not remain.
        this.clearStyle();

        // Position mapper for emoji
        PositionsMapping positions = new PositionsMapping(text, EnumSet.of(PositionsMapping.Kind.Emoji));

        // compute special style
        for (StyleDetection styleDetection : styleDetections) {
            switch (styleDetection) {
                case URL -> {
                    Matcher matcher = urlPattern.matcher(text);
                    while (matcher.find()) {
                        // match from the raw text, need to map
                        int start = positions.getIndex(matcher.start(), true);
                        int end = positions.getIndex(matcher.end(), false);

                        addStyle(start, end, Optional.of(SegmentStyle.Style.URL), Optional.of(matcher.group()), Optional.empty());
                    }
                }
            }
        }
        layout();
    }

    /**
     * Text segments become TextExt nodes with VISUAL bounds and the style's classes. Emoji become
     * images sized from the style's font size and moved down by 15% of their fit height.
     */
    private static Node createNode(StyledSegment<Either<String, CharSequence>, SegmentStyle> seg) {
        SegmentStyle style = seg.getStyle();

        return seg.getSegment().unify(
            text -> {
                TextExt t = new TextExt(text);
                style.applyToText(t);
                t.setBoundsType(TextBoundsType.VISUAL);
                return t;
            },
            emoji -> {
                ImageView imageView = EmojiHelper.getImage(emoji.toString(), style.fontSizeProperty);
                style.applyToImage(imageView);
                imageView.translateYProperty().bind(imageView.fitHeightProperty().multiply(0.15));
                return imageView;
            }
        );
    }

}
