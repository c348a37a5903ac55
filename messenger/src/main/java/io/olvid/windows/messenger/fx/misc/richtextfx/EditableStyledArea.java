package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.ActionableArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.BlocksInfo;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.ToggleableArea;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.ObjIntConsumer;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.StyleSpan;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.util.UndoUtils;
import org.reactfx.SuspendableYes;
import org.reactfx.util.Either;

/**
 * Editable rich text area supporting two modes:
 *      - PLAIN behaves like any text editor, it only accepts raw text as input.
 *      - RICH behaves like a text editor supporting markdown.
 *
 * From PLAIN to RICH, the raw text is formatted as markdown.
 * From RICH to PLAIN, the richly formatted text is transformed back to raw text with its delimiters.
 */
public class EditableStyledArea extends RichStyledArea implements ToggleableArea, ActionableArea {
    /**
     * While this is suspended through doUpdate, the undo manager records no changes, so
     * programmatic restyling never becomes an undoable step.
     */
    private final SuspendableYes suspendUndo = new SuspendableYes();
    public final ObjectProperty<Mode> mode = new SimpleObjectProperty<>(Mode.PLAIN);

    // Specialized toolbar for rich editor commands (setting toggles...)
    public RichToolBarController richToolBarController = null;

    private String paintTextCache = "";
    // Re-entrancy guard for caret/selection snapping to mention range
    private boolean snappingSelection = false;
    // Set to true when we override the text insertion style to prevent mention style extension;
    // cleared when the caret moves away from a mention end position.
    private boolean mentionInsertionOverride = false;

    @SuppressWarnings("FieldCanBeLocal")
    private final boolean debugGetTextWithDelimiter = false;

    public EditableStyledArea(RichStyledConfiguration configuration) {
        super(configuration);

        setEditable(true);

        // Actionable
        ActionableArea.configure(this);

        // -------------------- Suspendable Undo and Redo -----------
        setUndoManager(UndoUtils.richTextSuspendableUndoManager(this, suspendUndo));


        // ----------------------- Mode Button -------------------------
        mode.set(Mode.of(ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.RICH_TEXT_MODE)));

        // Mention boundary snapping: when the selection/caret enters the middle of a mention
        // segment, snap it to the nearest mention boundary.
        caretPositionProperty().addListener((obs, oldPos, newPos) -> handleSelectionChanged());
        selectionProperty().addListener((obs, oldSel, newSel) -> handleSelectionChanged());
    }

    private void handleSelectionChanged() {
        // selectRange below fires the caret and selection listeners again; this flag turns those
        // nested calls into no-ops instead of recursing.
        if (snappingSelection) return;
        snappingSelection = true;
        try {
            int selStart = getSelection().getStart();
            int selEnd = getSelection().getEnd();
            int newStart = selStart;
            int newEnd = selEnd;

            // Scans every style span on each caret or selection change. The cost grows with the
            // number of spans, not with the size of the selection.
            StyleSpans<SegmentStyle> styleSpans = getStyleSpans(0, getLength());
            int offset = 0;
            for (StyleSpan<SegmentStyle> span : styleSpans) {
                int spanLen = span.getLength();
                Optional<SegmentStyle.Style.Mention> mention = span.getStyle().styles().stream()
                        .filter(SegmentStyle.Style.Mention.class::isInstance)
                        .map(SegmentStyle.Style.Mention.class::cast)
                        .findFirst();
                // Only spans whose mention has a userIdentifier are snapped. A mention style
                // without one can be entered freely.
                if (mention.isPresent() && mention.get().userIdentifier != null) {
                    int mStart = offset;
                    int mEnd = offset + spanLen;
                    // Only positions strictly inside a mention move; a caret exactly on a boundary
                    // stays put. For example, with a mention covering [5,12), a caret at 8 gives
                    // start 5 and end 12, so the whole mention becomes selected.
                    if (selStart > mStart && selStart < mEnd) newStart = mStart;
                    if (selEnd > mStart && selEnd < mEnd) newEnd = mEnd;
                }
                offset += spanLen;
            }

            if (newStart != selStart || newEnd != selEnd) {
                selectRange(newStart, newEnd);
            } else {
                // Selection was not changed — enforce the insertion style override.
                isolateMentionStyleAtCaret(selStart);
            }
        } finally {
            snappingSelection = false;
        }
    }

    /**
     * When the character before the caret belongs to a mention, disables inheritance of the
     * mention's {@link SegmentStyle} for newly typed text, and sets the insertion style to
     * {@link SegmentStyle#defaultStyle()}.
     * When the caret is no longer after a mention the override is cleared so that
     * normal style inheritance resumes.
     */
    private void isolateMentionStyleAtCaret(int caretPos) {
        // Position 0 has no preceding character, and positions past the end would be out of range;
        // both count as "not after a mention".
        SegmentStyle styleBefore = (caretPos > 0 && caretPos <= getLength())
                ? getStyleAtPosition(caretPos - 1)
                : null;
        boolean atMentionEnd = styleBefore != null &&
                styleBefore.styles().stream().anyMatch(SegmentStyle.Style.Mention.class::isInstance);

        if (atMentionEnd) {
            // Prevent typed characters from extending the mention highlight
            setUseInitialStyleForInsertion(false);
            setTextInsertionStyle(SegmentStyle.defaultStyle());
            mentionInsertionOverride = true;
        } else if (mentionInsertionOverride) {
            // Caret has left the mention end — restore normal inheritance
            setUseInitialStyleForInsertion(false);
            // Cleared only if this class set the override, so an insertion style set elsewhere is
            // left alone when the caret was never after a mention.
            setTextInsertionStyle(null);
            mentionInsertionOverride = false;
        }
    }

    private void doUpdate(Runnable runnable) {
        suspendUndo.suspendWhile(runnable);
    }


    @Override
    public void setToolBarController(RichToolBarController toolBarController) {
        this.richToolBarController = toolBarController;
    }

    @Override
    public ObjectProperty<Mode> modeProperty() {
        return mode;
    }

    @Override
    public Mode getMode() {
        return mode.get();
    }

    public void clearWithoutDetections() {
        setEnableDetection(false);
        // Detection stays off for the clear and the style reset, then comes back on. Forgetting
        // history afterwards means undo cannot bring the cleared text back.
        super.clear();
        clearStyles();
        getUndoManager().forgetHistory();
        updateToolbar();
        setEnableDetection(true);
    }

    record StringTriple(String before, CharSequence text, String after) {
        boolean isEmpty() {
            return StringUtils.isEmpty(before) && StringUtils.isEmpty(String.valueOf(text)) && StringUtils.isEmpty(after);
        }
    }

    /**
     * Splits the input into [leading whitespace], [text], [trailing whitespace].
     */
    private StringTriple split(Either<String, CharSequence> segment) {
        // A link segment is kept whole and never trimmed.
        if (segment.isRight()) { // Link
            return new StringTriple("", segment.getRight(), "");
        }

        String txt = segment.getLeft();
        char[] chars = txt.toCharArray();
        // last stops at 0, so an all-whitespace string keeps its first character as text. For
        // example, "   " splits into "", " ", "  ", and " a " splits into " ", "a", " ". An empty
        // string gives three empty parts.
        int last = chars.length - 1;
        while (last > 0 && Character.isWhitespace(chars[last])) last--;
        int i = 0;
        while (i < last && Character.isWhitespace(chars[i])) i++;

        return new StringTriple(txt.substring(0, i), txt.substring(i, last + 1), txt.substring(last + 1));
    }

    private void debug(SegmentStyle.Style style, boolean isStart) {
    }

    private void debug(StyledSegment<Either<String, CharSequence>, SegmentStyle> styledSegment, List<SegmentStyle.Style> currentStylesQueue) {
    }

    public String getTextWithDelimiter() {
        if (configuration.processDelimiter().isDelete()) {
            // Unchanged since the last mark: reuse the cached text
            if (getUndoManager().isAtMarkedPosition() && paintTextCache != null) {
                return paintTextCache;
            }
            return this.buildTextWithDelimiter(null);
        }
        return this.getPlainText();
    }

    /**
     * Same as {@link #getTextWithDelimiter()} but also produces a doc-offset → source-offset map for
     * coordinate conversion between the rich (user-visible) and source (stored/wire) representations.
     * Returns a {@link MappedSource} record: {@code text} is the source string, {@code docToSource}
     * is a sorted list of {@code [docOffset, sourceOffset]} checkpoints.
     */
    @SuppressWarnings("unused")
    public record MappedSource(String text, List<int[]> docToSource) {}

    @SuppressWarnings("unused")
    public MappedSource getMappedTextWithDelimiter() {
        List<int[]> docToSource = new ArrayList<>();

        if (configuration.processDelimiter().isDelete()) {
            String source = this.buildTextWithDelimiter(docToSource);
            return new MappedSource(source, docToSource);
        }
        String source = this.getPlainText();
        buildPlainTextDocToSourceMap(source, docToSource);
        return new MappedSource(source, docToSource);
    }

    /**
     * Converts a doc-level offset to its corresponding source offset
     * using the doc-to-source map returned by {@link #getMappedTextWithDelimiter()}.
     * Uses the last checkpoint with {@code docStart <= docOffset}. When {@code docToSource} is
     * {@code null}, source == doc — returns {@code docOffset} clamped to {@code [0, sourceLen]}.
     */
    public static int mapDocOffsetToSource(List<int[]> docToSource, int docOffset, int sourceLen) {
        // A null map means source and document offsets coincide. Offsets at or below 0 map to 0.
        if (docToSource == null || docOffset <= 0) return Math.max(0, Math.min(docOffset, sourceLen));
        int lastDoc = 0, lastSrc = 0;
        for (int[] entry : docToSource) {
            // The map must be sorted by document offset; scanning stops at the first checkpoint
            // past docOffset. For example, with [0,0],[3,5], document offset 4 maps to 5 + (4 - 3)
            // = 6. An empty map behaves like the identity, clamped to sourceLen.
            if (entry[0] <= docOffset) {
                lastDoc = entry[0];
                lastSrc = entry[1];
            } else break;
        }
        return Math.max(0, Math.min(lastSrc + (docOffset - lastDoc), sourceLen));
    }

    /**
     * Builds the doc-to-source checkpoint map for the plain-text path.
     * Emits one checkpoint per doc position: each {@code \r\n} pair and each emoji count as a
     * single doc position, every other character as one.
     */
    private static void buildPlainTextDocToSourceMap(String plain, List<int[]> out) {
        int docPos = 0;
        for (int i = 0, len = plain.length(); i < len; ) {
            // One checkpoint per document position. For example, "a\r\nb" gives [0,0], [1,1],
            // [2,3].
            out.add(new int[]{docPos, i});
            char c = plain.charAt(i);
            if (c == '\r' && i + 1 < len && plain.charAt(i + 1) == '\n') {
                i += 2;
                docPos += 1;
                continue;
            }
            EmojiHelper.EmojiInfo ei = EmojiHelper.getNextEmoji(plain, i);
            if (ei != null && ei.start() == i) {
                i = ei.end();
                docPos += 1;
                continue;
            }
            i += 1;
            docPos += 1;
        }
    }


    /**
     * Delimiters are appended straight to changingString without advancing docPos, because they
     * have no length in the document. Only text passed through content creates checkpoints.
     */
    private String buildTextWithDelimiter(List<int[]> docToSrcOut) {
        StringBuilder changingString = new StringBuilder();
        BlocksInfo blocksInfo = new BlocksInfo(this);
        int[] docPos = {0};

        // Emitter that keeps {@code docPos[0]} and the source StringBuilder length in lockstep.
        //   - {@code contentDocLen} is the doc length this content represents,
        //   - {@code charSequence} is what gets appended to {@code changingString} (empty → nothing, no checkpoint).
        ObjIntConsumer<CharSequence> content = (charSequence, contentDocLen) -> {
            if (charSequence.length() == 0) return;
            if (docToSrcOut != null) {
                docToSrcOut.add(new int[]{docPos[0], changingString.length()});
            }
            changingString.append(charSequence);
            docPos[0] += contentDocLen;
        };

        for (int i = 0; i < this.getParagraphs().size(); i++) {
            LinkedList<SegmentStyle.Style> currentStylesQueue = new LinkedList<>();
            Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = this.getParagraph(i);
            List<BlocksInfo.Info> blocksInfoForParagraph = blocksInfo.getBlockInfos(i);
            Optional<BlocksInfo.CodeInfo> codeInfoOpt = blocksInfoForParagraph.stream().filter(BlocksInfo.CodeInfo.class::isInstance).map(BlocksInfo.CodeInfo.class::cast).findAny();

            // Beginning of paragraph, add block delimiters in order
            for (BlocksInfo.Info block : blocksInfoForParagraph) {
                changingString.append(block.delimiter());
            }
            // Manage code on a different line
            if (codeInfoOpt.isPresent() && codeInfoOpt.get().first()) {
                changingString.append(codeInfoOpt.get().code().delimiter(true));
                changingString.append(System.lineSeparator());
                for (BlocksInfo.Info block : blocksInfoForParagraph) { // Code hidden part
                    changingString.append(block.hiddenDelimiter());
                }
            } else {
                ParagraphStyle.Heading heading = paragraph.getParagraphStyle().heading;
                if (heading != ParagraphStyle.Heading.BODY) {
                    changingString.append(heading.delimiter());
                }
            }

            StringBuilder textNotInlineCode = new StringBuilder();

            for (StyledSegment<Either<String, CharSequence>, SegmentStyle> styledSegment : paragraph.getStyledSegments()) {
                Either<String, CharSequence> segment = styledSegment.getSegment();
                SegmentStyle segmentStyle = styledSegment.getStyle();
                StringTriple split = this.split(segment);
                boolean isInlineCode = segmentStyle.contains(SegmentStyle.Style.InlineCode.class);

                if (!isInlineCode && split.isEmpty()) {
                    // Just add the blank segment to textNotInlineCode, it will emit the map
                    // entry when it's flushed.
                    textNotInlineCode.append(segment.unify(String::toString, CharSequence::toString));
                    continue;
                }

                debug(styledSegment, currentStylesQueue);

                // Determine styles to remove: those in previous queue but not in the new styles
                Set<SegmentStyle.Style> previousToRemove = new HashSet<>(currentStylesQueue);
                // Styles still wanted by this segment are dropped from the removal set. Only
                // styles it no longer carries force closing delimiters.
                segmentStyle.styles().forEach(previousToRemove::remove);

                // Remove styles from last to first (LIFO)
                while (CollectionUtils.containsAny(currentStylesQueue, previousToRemove)) {
                    SegmentStyle.Style style = currentStylesQueue.removeLast();
                    debug(style, false);
                    changingString.append(style.delimiter(false));
                }

                // Blank whitespace around text should not be added between the start and end delimiters
                if (!isInlineCode) textNotInlineCode.append(split.before);

                // Build a list of styles, keeping in mind that new styles must be reversed in the output
                List<SegmentStyle.Style> styles = new ArrayList<>(segmentStyle.styles());
                Collections.reverse(styles);

                // Flush the blank buffer before the opening delimiters, only when there are styles
                if (!styles.isEmpty()) {
                    // Leading whitespace, plus trailing whitespace buffered from the previous
                    // segment, is written before the opening delimiters, giving "a **b**" rather
                    // than "a** b**".
                    content.accept(textNotInlineCode, textNotInlineCode.length());
                    textNotInlineCode.delete(0, textNotInlineCode.length());
                }

                // For each style in the new ones which is not in the current queue: add it to the queue now
                for (SegmentStyle.Style style : styles) {
                    if (currentStylesQueue.contains(style)) continue;
                    debug(style, true);
                    currentStylesQueue.add(style);
                    changingString.append(style.delimiter(true));
                }

                // Finally append the text. Inline code keeps its surrounding whitespace inside the delimiters.
                if (isInlineCode) {
                    content.accept(split.before, split.before.length());
                } else {
                    content.accept(textNotInlineCode, textNotInlineCode.length());
                    textNotInlineCode.delete(0, textNotInlineCode.length());
                }
                // A link counts as a single document position whatever the length of its text.
                content.accept(split.text, segment.isRight() ? 1 : split.text.length());
                if (isInlineCode) {
                    content.accept(split.after, split.after.length());
                } else {
                    // Trailing whitespace waits in the buffer so that it lands after any closing
                    // delimiters emitted for the next segment or at the end of the paragraph.
                    textNotInlineCode.append(split.after);
                }
            }

            // Both callers only reach this method when isDelete holds, so the paragraph always
            // ends with every open style closed and the buffer flushed.
            if (configuration.processDelimiter().isDelete()) {
                // Remove all styles from the queue (LIFO)
                while (!currentStylesQueue.isEmpty()) {
                    SegmentStyle.Style style = currentStylesQueue.removeLast();
                    debug(style, false);
                    changingString.append(style.delimiter(false));
                }
                content.accept(textNotInlineCode, textNotInlineCode.length());
                textNotInlineCode.delete(0, textNotInlineCode.length());
                // End of paragraph, close the code block on its own line
                if (codeInfoOpt.isPresent()) {
                    if (codeInfoOpt.get().last()) {
                        // The closing fence is written only on the last paragraph of the code
                        // block, on its own line with the hidden block delimiters before it.
                        changingString.append(System.lineSeparator());
                        for (BlocksInfo.Info block : blocksInfoForParagraph) { // Code hidden part
                            changingString.append(block.hiddenDelimiter());
                        }
                        changingString.append(codeInfoOpt.get().code().delimiter(false));
                    }
                }
            }

            if (i < this.getParagraphs().size() - 1) {
                // A paragraph break counts as one document position, matching the single position
                // buildPlainTextDocToSourceMap gives to "\r\n". No separator follows the last
                // paragraph.
                content.accept(System.lineSeparator(), 1);
            }
        }
        return changingString.toString();
    }


    @Override
    public void replace(int start, int end, StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> replacement) {
        RichStyledConfiguration.DelimiterProcessing processing = this.configuration.processDelimiter();

        switch (processing) {
            // In TOGGLEABLE mode the insertion style is reset before inserting, and paragraph
            // styles are refreshed afterwards outside undo recording.
            case TOGGLEABLE -> setTextInsertionStyle(null);
            // In STYLE mode all styles except mentions are stripped before the new content goes
            // in.
            case STYLE -> clearStyles();
            default -> {}
        }

        super.replace(start, end, replacement);

        if (this.configuration.processDelimiter() == RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
            doUpdate(this::restyleParagraphs);
        }
    }

    @Override
    public void replaceText(int start, int end, String text) {
        RichStyledConfiguration.DelimiterProcessing processing = this.configuration.processDelimiter();

        switch (processing) {
            case TOGGLEABLE -> clearLinkStyle();
            case STYLE -> clearStyles();
            default -> {}
        }

        super.replaceText(start, end, text);
    }

    @Override
    public void clearLinkStyle() {
        doUpdate(() -> this.removeStyle(0, this.getLength(), List.of(SegmentStyle.Style.Underline.class), true));
    }

    private void clearStyles() {
        doUpdate(() -> {
            removeAllStylesExceptMentions(0, getLength());

            for (int i = 0; i < this.getParagraphs().size(); i++) {
                Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = this.getParagraph(i);
                // This is a reference comparison, so only paragraphs not already holding the
                // initial style instance are reset.
                if (paragraph.getParagraphStyle() != this.getInitialParagraphStyle()) {
                    this.setParagraphStyle(i, this.getInitialParagraphStyle());
                }
            }
        });
    }

    private void removeAllStylesExceptMentions(int start, int end) {
        StyleSpans<SegmentStyle> styleSpans = getStyleSpans(start, end);
        // Overlaying the spans onto themselves serves only to map each span. Everything is reset
        // to the default style, except that the first mention found in a span is kept.
        StyleSpans<SegmentStyle> updated = styleSpans.overlay(styleSpans, (existing, replacement) -> {
            Optional<SegmentStyle.Style.Mention> mention = existing.styles().stream()
                    .filter(SegmentStyle.Style.Mention.class::isInstance)
                    .map(SegmentStyle.Style.Mention.class::cast)
                    .findFirst();
            if (mention.isPresent()) {
                return SegmentStyle.defaultStyle().addStyle(Optional.of(mention.get()));
            }
            return SegmentStyle.defaultStyle();
        });
        // setStyleSpans is skipped when nothing changed, avoiding a needless style update.
        if (!styleSpans.equals(updated)) {
            setStyleSpans(start, updated);
        }
    }

    @Override
    public void applyMarkdown() {
        doUpdate(() -> {
            super.applyMarkdown();
            updateToolbar();
        });
    }

    @Override
    public void switchMode() {
        Mode currentMode = this.mode.get();

        switch (currentMode) {
            case PLAIN -> {
                // The raw text is cached before any styling. The mark set below lets
                // getTextWithDelimiter return this exact text until the document is edited.
                paintTextCache = this.getPlainText();
                // PLAIN_TO_RICH is held only while styles are cleared and markdown is applied;
                // afterwards the mode is always RICH.
                this.mode.set(Mode.PLAIN_TO_RICH);
                clearStyles();
                applyMarkdown();
                this.mode.set(Mode.RICH);
                getUndoManager().mark(); // lets getTextWithDelimiter reuse paintTextCache while unchanged
            }
            case RICH -> {
                // The text is read while the styles still exist, so they come out as delimiters
                // before the content is replaced with plain text.
                String text = this.getTextWithDelimiter(); // Will keep styles as delimiters
                paintTextCache = null;
                this.mode.set(Mode.PLAIN);
                replaceText(text);
            }
            default -> {}
        }
        updateToolbar();
        requestFocus();
        // History is dropped after every switch, so undo never crosses a mode change.
        getUndoManager().forgetHistory();

        // Only the settled mode is stored, so the setting holds PLAIN or RICH.
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.RICH_TEXT_MODE, this.mode.get().name());
    }


    public void insertMention(int rs, int re, String fullName, SegmentStyle.Style.Mention mentionStyle) {
        doUpdate(() -> {
            // Clamp targetEnd to document length
            int targetEnd = Math.min(re, this.getLength());
            // The start is clamped to the clamped end, so a reversed or out-of-range request
            // cannot produce start > end.
            int targetStart = Math.min(rs, targetEnd);

            // Drop a space right after the range, a trailing space is inserted with the mention
            if (targetEnd < this.getLength()) {
                // This space is removed first because it lies after the range, so targetStart and
                // targetEnd stay valid. For example, in "hi @jo there" with the range [3,6), the
                // result is "hi Jo Doe there" with the mention styled on [3,9) and the caret at
                // 10.
                String rangeString = this.getText(targetEnd, targetEnd + 1);
                if (rangeString.equals(" ")) {
                    this.replaceText(targetEnd, targetEnd + 1, "");
                }
            }

            // Insert plain "fullName "
            this.replaceText(targetStart, targetEnd, fullName + " ");

            int mentionEnd = targetStart + fullName.length();
            // Apply the mention style to the name only
            this.addStyle(targetStart, mentionEnd, Optional.of(mentionStyle), Optional.empty());

            // Move the caret past the trailing space
            moveTo(mentionEnd + 1);
        });
    }

    public void setText(String text) {
        Mode currentMode = this.mode.get();

        switch (currentMode) {
            case PLAIN -> this.replaceText(text);
            case RICH -> {
                // Text set in RICH mode is inserted under PLAIN_TO_RICH and then returned to RICH,
                // the same transition that switchMode uses.
                this.mode.set(Mode.PLAIN_TO_RICH);
                this.replaceText(text);
                this.mode.set(Mode.RICH);
            }
            default -> {}
        }
        paintTextCache = null; // force rebuild from actual styled content
        getUndoManager().forgetHistory();
        requestFocus();
        updateToolbar();
    }


    protected void restyleParagraphs() {
        doUpdate(() -> {
            for (int i = 0; i < this.getParagraphs().size(); i++) {
                Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = this.getParagraph(i);
                // Each paragraph gets a copy of its own style rather than the same instance, so
                // every paragraph's style is set anew without any change to the content.
                this.setParagraphStyle(i, paragraph.getParagraphStyle().copy());
            }
        });
    }

    @Override
    public void updateParagraphs() {
        restyleParagraphs();
        this.recreateParagraphGraphic();
        updateToolbar();
    }


    @Override
    public void setParagraphStyleAndUpdate(int paragraph, ParagraphStyle paragraphStyle) {
        super.setParagraphStyle(paragraph, paragraphStyle);
        updateParagraphs();
        // Following the caret is deferred to a later pulse, so it runs after the paragraph and
        // toolbar updates above.
        Platform.runLater(this::requestFollowCaret);
    }

    public void updateToolbar() {
        if (richToolBarController == null) return;
        richToolBarController.update();
    }

    @Override
    public void undo() {
        // After moving through history, styles are re-derived: all are cleared in PLAIN and only
        // link underlines in RICH, then markdown is reapplied. This restyling is not recorded as a
        // new undo step.
        super.undo();

        switch (this.mode.get()) {
            case PLAIN -> clearStyles();
            case RICH -> clearLinkStyle();
            default -> {}
        }
        applyMarkdown();
    }

    @Override
    public void redo() {
        super.redo();
        switch (this.mode.get()) {
            case PLAIN -> clearStyles();
            case RICH -> clearLinkStyle();
            default -> {}
        }
        applyMarkdown();
    }

    public enum Mode {
        PLAIN, PLAIN_TO_RICH, RICH;

        static Mode of(String name) {
            // A missing or unrecognised stored value falls back to PLAIN. PLAIN_TO_RICH is not
            // accepted here either.
            if (name == null) return PLAIN;
            return switch (name) {
                case "PLAIN" -> PLAIN;
                case "RICH" -> RICH;
                default -> {
                    logger.error("Found invalid rich text mode in settings");
                    yield PLAIN;
                }
            };
        }
    }
}
