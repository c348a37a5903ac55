/*
 * A rich text editor built on RichTextFX, whose segments are either plain strings or emoji kept as
 * single units, with markdown and link styling applied after each edit. Every edit goes through
 * the overridden replaceText methods, which clean the text and split it into styled paragraphs. It
 * then reaches replace, which calls applyMarkdown. applyMarkdown parses the whole plain text with
 * a shared commonmark parser and commits the style changes through MarkdownChangeBuilder. The
 * enableDetection flag is turned off during a commit and during replaceTextThenApplyRawStyles, so
 * edits made there don't start another markdown pass.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ClipboardDelegate;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.MarkdownChangeBuilder;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.MarkdownVisitor;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.ParagraphGraphicFactory;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.DoubleProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleablePropertyFactory;
import javafx.scene.Node;
import javafx.scene.control.IndexRange;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.DataFormat;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.node.Block;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.IncludeSourceSpans;
import org.commonmark.parser.Parser;
import org.fxmisc.richtext.TextExt;
import org.fxmisc.richtext.model.NodeSegmentOpsBase;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.ReadOnlyStyledDocument;
import org.fxmisc.richtext.model.ReadOnlyStyledDocumentBuilder;
import org.fxmisc.richtext.model.SegmentOps;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.model.TextOps;
import org.fxmisc.richtext.util.UndoUtils;
import org.fxmisc.wellbehaved.event.InputMap;
import org.fxmisc.wellbehaved.event.Nodes;
import org.reactfx.util.Either;

public class RichStyledArea extends AutoSizeStyledArea<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> {

    public static final AppLogger logger = new AppLogger(RichStyledArea.class);

    public final RichStyledConfiguration configuration ;

    private final static Either<String, CharSequence> emptySegment = Either.left("");

    private final static TextOps<String, SegmentStyle> styledTextOps = SegmentOps.styledTextOps();
    private final static EmojiOps<SegmentStyle> emojisOps = new EmojiOps<>();
    /**
     * Left segments use the library's string ops and right segments use EmojiOps. The merge
     * function always returns empty, so a text segment and an emoji segment are never merged into
     * one.
     */
    private final static TextOps<Either<String, CharSequence>, SegmentStyle> segmentOps =
            TextOps.eitherL(styledTextOps, emojisOps, (l, r) -> Optional.empty());
    private static final StyleablePropertyFactory<RichStyledArea> FACTORY = new StyleablePropertyFactory<>(getClassCssMetaData());

    /**
     * Each styleable property here is reached from the CSS engine through its lambda accessor. The
     * values after the lambdas (24, green, black) are the initial values used until a stylesheet
     * sets the property.
     */
    private static final CssMetaData<RichStyledArea, Number> FONT_SIZE = FACTORY.<RichStyledArea>createSizeCssMetaData(
            "-fx-font-size", s -> s.fontSize, 24
    );
    private final SimpleStyleableObjectProperty<Number> fontSize = new SimpleStyleableObjectProperty<>(FONT_SIZE, this, "font-size");
    /**
     * Read-only double view of the CSS font size, so callers can bind to it without touching the
     * styleable property.
     */
    public final DoubleExpression fontSizeProperty = DoubleProperty.doubleExpression(fontSize.map(Number::doubleValue));

    private static final CssMetaData<RichStyledArea, Paint> TEXT_FILL = FACTORY.<RichStyledArea>createPaintCssMetaData(
            "-fx-text-fill", s -> s.textFillProperty, Color.GREEN
    );
    public final SimpleStyleableObjectProperty<Paint> textFillProperty = new SimpleStyleableObjectProperty<>(TEXT_FILL, this, "text-fill");
    private static final CssMetaData<RichStyledArea, Paint> QUOTE_BAR_FILL = FACTORY.<RichStyledArea>createPaintCssMetaData(
            "-fx-quote-bar-fill", s -> s.quoteBarFillProperty, Color.BLACK
    );
    public final SimpleStyleableObjectProperty<Paint> quoteBarFillProperty = new SimpleStyleableObjectProperty<>(QUOTE_BAR_FILL, this, "quote-bar-fill");

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return FACTORY.getCssMetaData();
    }

    protected final SegmentStyle defaultStyle = new SegmentStyle(SegmentStyle.empty, Optional.empty());

    /**
     * Paragraph styles apply themselves to paragraph nodes, and createNode turns each segment into
     * a JavaFX node.
     */
    public RichStyledArea(final RichStyledConfiguration configuration) {
        super(ParagraphStyle.defaultStyle(), (paragraph, style) -> style.applyToParagraph(paragraph), SegmentStyle.defaultStyle(), segmentOps, RichStyledArea::createNode);
        this.configuration = configuration;

        // set the style class to align with other text inputs
        getStyleClass().add("text-area");

        // set up paragraph style area
        getInitialParagraphStyle().setArea(this);

        // disable context menu
        Nodes.addInputMap(this, InputMap.ignore(ContextMenuEvent.CONTEXT_MENU_REQUESTED));

        // set up the graphics factory for drawing quote blocks and other
        setParagraphGraphicFactory(new ParagraphGraphicFactory(this));

        // disable undo/redo
        setUndoManager(UndoUtils.noOpUndoManager());
    }

    public RichStyledConfiguration getConfiguration() {
        return configuration;
    }

    public AppLogger logger() {
        return logger;
    }

    // Markdown Block parser

    private static Parser parser = null;
    /**
     * Only these block types are parsed as blocks. Other markdown block syntax is left for the
     * parser to treat as paragraph text.
     */
    private static final Set<Class<? extends Block>> fullBlockTypes = new LinkedHashSet<>(Arrays.asList(BlockQuote.class, Heading.class, FencedCodeBlock.class, ThematicBreak.class, ListBlock.class));

    /**
     * Lazily builds one parser shared by all areas. It is synchronized so two threads can't both
     * build it. Strikethrough needs two tildes, so "~a~" stays plain. Source spans are kept for
     * blocks and inlines so parsed nodes carry their offsets in the plain text.
     */
    public static synchronized Parser getParser() {
        if (parser == null) {
            Extension strikethroughExtension = StrikethroughExtension.builder().requireTwoTildes(true).build();
            parser = Parser.builder()
                    .enabledBlockTypes(fullBlockTypes)
                    .extensions(List.of(strikethroughExtension))
                    .includeSourceSpans(IncludeSourceSpans.BLOCKS_AND_INLINES)
                    .build();
        }
        return parser;
    }

    /**
     * Called by the area for each styled segment: a string becomes a TextExt and an emoji becomes
     * an EmojiView, and the segment's style is applied to either one.
     */
    private static Node createNode(final StyledSegment<Either<String, CharSequence>, SegmentStyle> seg) {
        SegmentStyle style = seg.getStyle();
        return seg.getSegment().unify(
                text -> {
                    TextExt t = new TextExt(text);
                    style.applyToText(t);
                    return t;
                },
                emoji -> {
                    EmojiHelper.EmojiView emojiView = new EmojiHelper.EmojiView(emoji.toString());
                    style.applyToEmoji(emojiView);
                    return emojiView;
                }
        );
    }

    /**
     * Splits a line into alternating text and emoji segments through EmojiHelper.split, in the
     * order the callbacks fire.
     */
    protected List<Either<String, CharSequence>> makeSegments(String str) {
        List<Either<String, CharSequence>> segments = new ArrayList<>();
        EmojiHelper.split(str,
                text -> {
                    Either<String, CharSequence> seg = Either.left(text);
                    segments.add(seg);
                },
                emoji -> {
                    Either<String, CharSequence> seg = Either.right(emoji);
                    segments.add(seg);
                }
        );
        return segments;
    }

    /**
     * Adds one paragraph whose segments all share one style span. The span length is counted with
     * segmentOps, so each emoji counts as 1 whatever its char length. For example, "hi" plus one
     * emoji gives a span of 3.
     */
    private void addParagraph(ReadOnlyStyledDocumentBuilder<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> builder, String line, ParagraphStyle paragraphStyle, SegmentStyle style) {
        List<Either<String, CharSequence>> segments;
        if (line.isEmpty()) {
            // create a segment with an empty string to be able to have a paragraph without any visible character
            segments = List.of(emptySegment);
        } else {
            segments = makeSegments(line);
        }

        int len = segments.stream().map(segmentOps::length).reduce(0, Integer::sum);
        // create a styled paragraph with that segment
        builder.addParagraph(segments, StyleSpans.singleton(style, len), paragraphStyle);

    }

    /**
     * In TOGGLEABLE mode, inserted text takes the style found at the insertion point. In the other
     * three handled modes it always starts with the default style.
     */
    private SegmentStyle getTextStyleForInsertion(int pos) {
        SegmentStyle style;
        switch (configuration.processDelimiter()) {
            case NONE:
            case DELETE_AND_RICH_REPLACE:
            case STYLE:
                style = SegmentStyle.defaultStyle();
                break;
            case TOGGLEABLE:
                style = super.getTextStyleForInsertionAt(pos);
                break;
            default:
                throw new MatchException(null, null);
        }
        return style;
    }

    /**
     * Same rule as above for paragraph styles: TOGGLEABLE takes the style at the position, and the
     * other handled modes take the area's initial paragraph style.
     */
    private ParagraphStyle getParagraphStyleForInsertion(int pos) {
        ParagraphStyle initialParagraphStyle;
        switch (configuration.processDelimiter()) {
            case NONE:
            case DELETE_AND_RICH_REPLACE:
            case STYLE:
                initialParagraphStyle = getInitialParagraphStyle();
                break;
            case TOGGLEABLE:
                initialParagraphStyle = super.getParagraphStyleForInsertionAt(pos);
                break;
            default:
                throw new MatchException(null, null);
        }
        return initialParagraphStyle;
    }

    @Override
    public void clear() {
        // Returns early when the area is already empty, so clearing an empty area doesn't call the
        // superclass clear.
        if (this.getLength() == 0) {
            return;
        }
        super.clear();
    }

    /**
     * Markdown parsing also runs when only link detection is on, so both flags turn on text
     * cleaning and applyMarkdown.
     */
    private boolean parsesMarkdown() {
        return configuration.shouldProcessMarkdown() || configuration.enableLinkDetection();
    }

    @Override
    public void replaceText(String replacement) {
        // ensure we're on the UI thread
        ViewControllerHelper.checkUIThread();
        if (parsesMarkdown() && replacement != null) {
            replacement = StringUtils.sanitizeForRichText(replacement);
        }
        // getPlainText joins paragraphs with System.lineSeparator(), so this no-op check only
        // matches when the replacement uses the same separators.
        if (this.getPlainText().equals(replacement)) {
            return;
        }

        boolean useInitialStyleForInsertion = this.getUseInitialStyleForInsertion();
        // Before the whole text is replaced, each paragraph is reset to the initial paragraph
        // style and insertion is forced to use initial styles. This stops quote or list paragraph
        // styles from being carried into the new content. The caller's setting is restored
        // afterwards.
        this.setUseInitialStyleForInsertion(true);
        for (int p = 0; p < this.getParagraphs().size(); p++) {
            Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = this.getParagraph(p);
            if (paragraph.getParagraphStyle() != this.getInitialParagraphStyle()) {
                this.setParagraphStyle(p, this.getInitialParagraphStyle());
            }
        }
        super.replaceText(replacement);
        this.setUseInitialStyleForInsertion(useInitialStyleForInsertion);
    }

    /**
     * Replaces the text and runs the caller's raw styling with detection off, so the replace
     * inside doesn't trigger markdown before the raw styles exist. Detection is turned back on in
     * finally. Markdown is then applied once over the combined result, but only if the replace and
     * the runnable did not throw.
     */
    public void replaceTextThenApplyRawStyles(String replacement, Runnable applyRawStyles) {
        ViewControllerHelper.checkUIThread();

        boolean process = parsesMarkdown();
        if (process) {
            setEnableDetection(false);
        }
        try {
            replaceText(replacement);
            applyRawStyles.run();
        } finally {
            if (process) {
                setEnableDetection(true);
            }
        }

        if (process) {
            applyMarkdown();
        }
    }

    @Override
    public void replaceText(final int start, final int end, String text) {
        // ensure we're on the UI thread
        ViewControllerHelper.checkUIThread();
        if (parsesMarkdown() && text != null) {
            text = StringUtils.sanitizeForRichText(text);
        }

        // Null or empty text becomes a plain deletion of start to end, with no style lookup.
        if (text == null || text.isEmpty()) {
            super.replaceText(start, end, "");
            return;
        }

        // Styles are read before the document changes, because they depend on what is at start
        // right now.
        ParagraphStyle paragraphStyle = getParagraphStyleForInsertion(start);
        SegmentStyle segmentStyle = getTextStyleForInsertion(start);

        // we're going to create a styled document. Starts with a document builder object
        ReadOnlyStyledDocumentBuilder<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> builder = new ReadOnlyStyledDocumentBuilder<>(segmentOps, null);


        // split the pasted content into multiple paragraphs
        Matcher m = StringUtils.LINE_TERMINATOR.matcher(text);
        // Each line terminator ends a paragraph. For "a\nb", "a" gets the insertion styles and "b"
        // gets paragraphStyle.next() with the default text style. Text ending in a terminator
        // leaves an empty last paragraph.
        int cur = 0;
        while (m.find()) {
            String line = text.substring(cur, m.start());
            addParagraph(builder, line, paragraphStyle, segmentStyle);

            // following paragraphs get the next paragraph style and default text style
            paragraphStyle = paragraphStyle.next();
            segmentStyle = SegmentStyle.defaultStyle();
            cur = m.end();
        }

        // take whatever is left as the last paragraph
        String last = text.substring(cur);
        addParagraph(builder, last, paragraphStyle, segmentStyle);

        // replace the selection with the built document
        ReadOnlyStyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> document = builder.build();

        // Goes through the overridden replace, so markdown is applied after the insertion.
        this.replace(start, end, document);
    }



    /**
     * When false, applyMarkdown does nothing. It is cleared while markdown changes are committed
     * and during replaceTextThenApplyRawStyles.
     */
    protected boolean enableDetection = true;
    public void setEnableDetection(boolean enableDetection) {
        this.enableDetection = enableDetection;
    }

    @Override
    public void replace(int start, int end, StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> replacement) {
        // ensure we're on the UI thread
        ViewControllerHelper.checkUIThread();
        // Every document change ends here, so the markdown pass runs after typed, pasted and
        // programmatic edits alike.
        super.replace(start, end, replacement);
        if ((configuration.shouldProcessMarkdown() || configuration.enableLinkDetection())) {
            applyMarkdown();
        }
    }

    /**
     * Re-parses the whole plain text on each call, not just the changed range. The visitor only
     * records changes into the builder, and they are all written in the commit step. Detection is
     * off during the commit, so replacements made by the commit don't run this method again.
     * Errors from the commit are logged, while errors from parsing or visiting are passed on to
     * the caller.
     */
    public void applyMarkdown() {
        ViewControllerHelper.checkUIThread();
        if (!enableDetection) {
            // disable when detection is disabled
            return;
        }
        // An empty area has nothing to parse, so the parser isn't called.
        if (this.getLength() == 0) {
            // there are no markdown to visit!
            return;
        }
        String text = this.getPlainText();
        MarkdownChangeBuilder changeBuilder = new MarkdownChangeBuilder(this);

        // Parsing and committing are timed separately with Watches.
        Watches.Watch watch1 = Watches.getInstance().start("RichStyledArea#visitMarkdown");
        try {
            MarkdownVisitor visitor = new MarkdownVisitor(changeBuilder);
            getParser().parse(text).accept(visitor);
        } finally {
            watch1.stop();
        }
        Watches.Watch watch2 = Watches.getInstance().start("RichStyledArea#commitMarkdown");
        try {
            setEnableDetection(false);
            changeBuilder.commit();
        } catch (Exception e) {
            logger.error("Error while parsing markdown", e);
        } finally {
            setEnableDetection(true);
            watch2.stop();
        }
    }


    /**
     * Get the selected text as a plain text string.
     * If no text is selected, this returns an empty string
     *
      * @return A {@link String} containing the selected text
     */
    public String getSelectedText() {
        // An empty selection gives an empty sub-document, so getText returns "".
        IndexRange selection = getSelection();
        StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> doc = this.subDocument(selection);
        List<Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> paragraphs = doc.getParagraphs();
        return getText(paragraphs);
    }

    public String getPlainText() {
        return getText(getParagraphs());
    }


    /**
     * Builds a new binding on each call. It recomputes the plain text whenever the text or the
     * length changes.
     */
    public StringBinding plainTextProperty() {
        return Bindings.createStringBinding(this::getPlainText, textProperty(), lengthProperty());
    }

    /**
     * Emoji segments give back their full character sequence, so the result can be longer than the
     * area's own length, where each emoji counts as 1. The separator goes only between paragraphs,
     * so there is none after the last one.
     */
    public String getText(List<Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> paragraphs) {
        StringBuilder builder = new StringBuilder();
        Iterator<Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> iterator = paragraphs.iterator();
        while (iterator.hasNext()) {
            Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> p = iterator.next();

            for (Either<String, CharSequence> segment : p.getSegments()) {
                builder.append(segment.unify(String::toString, CharSequence::toString));
            }
            if (iterator.hasNext()) {
                builder.append(System.lineSeparator());
            }
        }
        return builder.toString();
    }

    /**
     * Maps a paragraph and column to an offset in getPlainText output. It adds each earlier
     * paragraph's full char length and one separator per paragraph, then adds column as is. For
     * example, with paragraph 0 "hi" and a one-char separator, (1, 3) gives 2 + 1 + 3 = 6.
     */
    public int getAbsolutePlainPosition(int paragraph, int column) {
        int pos = 0;

        for (int p = 0; p < paragraph; p++) {
            List<Either<String, CharSequence>> segments = this.getParagraph(p).getSegments();
            for (Either<String, CharSequence> segment : segments) {
                pos += segment.unify(String::length, CharSequence::length);
            }
            pos += System.lineSeparator().length();
        }
        pos += column;

        return pos;
    }

    public void addStyle(int start, int end, Optional<SegmentStyle.Style> style, Optional<String> optionalUrl) {
        if (start == end) {
            return;
        }
        // Overlaying the spans with themselves maps each existing span to an updated style and
        // keeps the span boundaries. This adds the style and sets the URL on every span in the
        // range.
        StyleSpans<SegmentStyle> styleSpans = this.getStyleSpans(start, end);
        StyleSpans<SegmentStyle> updatedStyleSpans = styleSpans.overlay(styleSpans, (oldStyle, newStyle) -> {
            return oldStyle.addStyle(style).setUrl(optionalUrl);
        });

        // When nothing changes, setStyleSpans is skipped, so there is no document change for an
        // unchanged range.
        if (styleSpans.equals(updatedStyleSpans)) {
            return;
        }

        this.setStyleSpans(start, updatedStyleSpans);
    }

    /**
     * Removes the given style classes from each span in the range, and the URL too when removeUrl
     * is set. Nothing is written if the result is unchanged.
     */
    public void removeStyle(int start, int end, Collection<Class<? extends SegmentStyle.Style>> styles, boolean removeUrl) {
        StyleSpans<SegmentStyle> styleSpans = this.getStyleSpans(start, end);
        StyleSpans<SegmentStyle> updatedStyleSpans = styleSpans.overlay(styleSpans, (oldStyle, newStyle) -> {
            SegmentStyle style = oldStyle.removeStyles(styles);
            if (removeUrl) {
                style = style.clearUrl();
            }
            return style;
        });
        if (styleSpans.equals(updatedStyleSpans)) {
            return;
        }

        this.setStyleSpans(start, updatedStyleSpans);
    }

    /**
     * Resets every span in the range to the default segment style, and skips the write when it is
     * already the default.
     */
    public void removeAllStyles(int start, int end) {
        StyleSpans<SegmentStyle> styleSpans = this.getStyleSpans(start, end);
        StyleSpans<SegmentStyle> updatedStyleSpans = styleSpans.overlay(styleSpans, (oldStyle, newStyle) -> SegmentStyle.defaultStyle());

        if (styleSpans.equals(updatedStyleSpans)) {
            return;
        }
        this.setStyleSpans(start, updatedStyleSpans);
    }

    /**
     * Sets the alignment on every paragraph's style. Other paragraph style fields are kept.
     */
    public void setTextAlignment(TextAlignment textAlignment) {
        int size = this.getParagraphs().size();
        for (int p=0; p<size; p++) {
            Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = this.getParagraph(p);
            ParagraphStyle paragraphStyle = paragraph.getParagraphStyle();
            this.setParagraphStyle(p, paragraphStyle.setTextAlignment(textAlignment));
        }
    }


    // used to paste images in the editor
    private ClipboardDelegate clipboardDelegate = null;
    public void setClipboardDelegate(ClipboardDelegate clipboardDelegate) {
        this.clipboardDelegate = clipboardDelegate;
    }
    /**
     * The image and file branches reach the delegate only if one is set, and an image takes
     * priority over files. Any clipboard string is still inserted afterwards, even if an image or
     * files were handed to the delegate.
     */
    public void paste() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        if (clipboardDelegate != null) {
            if (clipboard.hasContent(DataFormat.IMAGE)) {
                clipboardDelegate.importImage(clipboard.getImage());
            } else if (clipboard.hasContent(DataFormat.FILES)) {
                clipboardDelegate.importFiles(clipboard.getFiles());
            }
        }

        if (clipboard.hasString()) {
            String text = clipboard.getString();
            if (text != null) {
                this.replaceSelection(text);
            }
        }

    }

    /**
     * Emoji segments are drawn as nodes, and "" is the empty segment the base class uses.
     */
    public static class EmojiOps<S> extends NodeSegmentOpsBase<CharSequence, S> {

        public EmojiOps() {
            super("");
        }

        /**
         * Any non-empty emoji sequence, whatever its char length, takes one position in the area.
         * An empty one takes none.
         */
        @Override
        public int length(CharSequence s) {
            // an emoji is only 1 char long
            return s.isEmpty() ? 0 : 1;
        }
    }



    /**
     * Rebuilds the paragraph graphic for every paragraph, for example when something the graphic
     * factory draws from has changed.
     */
    public void recreateParagraphGraphic() {
        for (int p = 0; p < this.getParagraphs().size(); p++) {
            this.recreateParagraphGraphic(p);
        }
    }
}
