package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.scene.control.IndexRange;

import org.fxmisc.richtext.model.GenericEditableStyledDocument;
import org.fxmisc.richtext.model.ReadOnlyStyledDocument;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.TwoDimensional;
import org.reactfx.util.Either;

public interface ToggleableArea extends EditableArea, ActionableArea {
    enum StyleDetection {
        NONE,      // No style identified
        NONE_INFO, // No style identified but must display info to the user
        ALL,       // All is style
        ALL_INFO,  // All is style but it must display info to the user
        MIXED,     // Selection has mixed style
        INVALID    // Selection has an invalid style
    }

    /**
     * Only TOGGLEABLE reports plain ALL; every other mode gets ALL_INFO so the caller can show
     * info to the user.
     */
    private StyleDetection all() {
        if (getConfiguration().processDelimiter() == RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
            return StyleDetection.ALL;
        } else {
            return StyleDetection.ALL_INFO;
        }
    }

    /**
     * Same split as all(): NONE for TOGGLEABLE, NONE_INFO otherwise.
     */
    private StyleDetection none() {
        if (getConfiguration().processDelimiter() == RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
            return StyleDetection.NONE;
        } else {
            return StyleDetection.NONE_INFO;
        }
    }

    default StyleDetection detectStyle(IndexRange range, final SegmentStyle.Style style) {
        // Start and end use opposite biases, so an offset on a paragraph boundary may be given to
        // a different paragraph for each end. The paragraph loops below rely on this choice.
        final var   startPosition  = offsetToPosition(range.getStart(), TwoDimensional.Bias.Backward);
        final var    endPosition  = offsetToPosition(range.getEnd(), TwoDimensional.Bias.Forward);
        final int startParagraph = startPosition.getMajor();
        final int endParagraph = endPosition.getMajor();

        // Cannot be in a code block
        for (int p = startParagraph; p <= endParagraph; p++)
            if (getParagraph(p).getParagraphStyle().isCode()) return StyleDetection.INVALID;

        // An empty range is a caret. Its answer comes from the style an insertion at that offset
        // would get, not from any selected text.
        if (range.getLength() == 0) {
            // cursor mode, return the style of the preceding letter
            final var segmentStyle = getTextStyleForInsertionAt(range.getStart());
            // a cursor in an InlineCode segment is invalid, except for InlineCode style
            if (!(style instanceof SegmentStyle.Style.InlineCode) && segmentStyle.contains(SegmentStyle.Style.InlineCode.class))
                return StyleDetection.INVALID;
            return segmentStyle.styles().contains(style) ? all() : none();
        }
        else {
            final var text = subDocument(range).getText();

            // A range whose text is empty cannot be toggled.
            if (StringUtils.isEmpty(text)) return StyleDetection.INVALID;

            int noneCount = 0;
            int fullCount = 0;

            // If a CloseDelimiter appears before any OpenDelimiter, this is wrong
            int level = 0;
            boolean onlyDelimiter = true;
            StyleSpans<SegmentStyle> styleSpans = getStyleSpans(range);
            // The counts are per style span, not per character. One styled span plus one unstyled
            // span gives MIXED, whatever their lengths.
            for (var styleSpan : styleSpans) {
                final SegmentStyle segmentStyle = styleSpan.getStyle();

                // Invalid if there is a non InlineCode style in a InlineCode segment, except if the style is InlineCode
                if (!(style instanceof SegmentStyle.Style.InlineCode) && segmentStyle.contains(SegmentStyle.Style.InlineCode.class)) {
                    return StyleDetection.INVALID;
                }

                // No Delimiter and BlockCode because these are not "styles", they are not toggleable
                if (segmentStyle.containsAny(Set.of(SegmentStyle.Style.BlockCode.class, SegmentStyle.Style.Delimiter.class))) {
                    // Any Delimiter or BlockCode span makes the whole selection INVALID, even when
                    // the rest is plain text.
                    return StyleDetection.INVALID;
                }

                // Check balance of OpenDelimiter and CloseDelimiter
                if (segmentStyle.contains(SegmentStyle.Style.OpenDelimiter.class)) level++;
                // A span carrying both Open and Close leaves the level unchanged. Example: spans
                // Open, Close, Close drive the level to -1 and return INVALID at once.
                if (segmentStyle.contains(SegmentStyle.Style.CloseDelimiter.class)) { // multiple CloseDelimiter in a row?
                    level--;
                    if (level < 0) {
                        // this would be a "(){)"
                        return StyleDetection.INVALID;
                    }
                }
                if (segmentStyle.contains(style.getClass())) fullCount++;
                else noneCount++;

                // Delimiters has no styles, so ignore them
                if (!segmentStyle.contains(SegmentStyle.Style.Delimiter.class)) onlyDelimiter = false;
            }

            // Check only of delimiters
            if (onlyDelimiter) return StyleDetection.INVALID;

            // Check unbalanced OpenDelimiter/CloseDelimiter
            if (level != 0) return StyleDetection.INVALID;

            // Both counts above zero means the selection is only partly styled.
            if (noneCount > 0 && fullCount > 0) return StyleDetection.MIXED;
            if (noneCount > 0) return StyleDetection.NONE;
            if (fullCount > 0) return all();
            else return StyleDetection.NONE;
        }
    }

    /**
     * When doing a toggleStyle, spaces at the start/end of the selection must not be enclosed by the delimiters. This function moves the position forward past spaces for an opening delimiter, or backward past spaces for a closing delimiter.
     */
    private int spaceCorrection(final int position, boolean open) {
        // Opening positions move forward and closing positions move backward, past characters that
        // StringUtils.isEmpty accepts. The result is clamped to [0, getLength()].
        int p = position;
        if (open) {
            // Move forward
            while (p < getLength()) {
                final var c = subDocument(p, p + 1).getText();
                if (!StringUtils.isEmpty(c)) return p;
                else p++;
            }
        }
        else {
            // Move backward
            while (p > 0) {
                // Going backward, the character examined is the one before p, so the returned
                // position sits just after the last kept character.
                final var c = subDocument(p - 1, p).getText();
                if (!StringUtils.isEmpty(c)) return p;
                else p--;
            }
        }
        return p;
    }

    /**
     * Toggle styles.
     *
     * Either add/remove delimiter for the specified style, or add/remove the style
     */
    default void toggleStyle(final SegmentStyle.Style style) {
        final var            selection = getSelection();
        // A caret-only selection never toggles anything.
        if (selection.getLength() == 0) return;

        final RichStyledConfiguration.DelimiterProcessing processDelimiter = getConfiguration().processDelimiter();

        // detect selection style
        StyleDetection styleDetection = detectStyle(selection, style);

        // Only TOGGLEABLE and STYLE change the document. The other modes only log an error.
        switch (processDelimiter) {
            case NONE -> logger().error("Try to toggle style when delimiter processing is NONE");
            case DELETE_AND_RICH_REPLACE -> logger().error("Try to toggle style when delimiter processing is DELETE_AND_RICH_REPLACE");
            case TOGGLEABLE -> {
                switch (styleDetection) {
                    // A MIXED selection is toggled on for the whole range, not off.
                    case NONE, NONE_INFO, MIXED ->
                            addStyle(selection.getStart(), selection.getEnd(), Optional.of(style), Optional.empty());
                    case ALL, ALL_INFO ->
                            removeStyle(selection.getStart(), selection.getEnd(), Set.of(style.getClass()), false);
                    // INVALID changes nothing here, but link styles are still cleared and markdown
                    // is still reapplied below.
                    case INVALID -> {}
                }

                // clear the style of detected links
                clearLinkStyle();
                applyMarkdown();
            }
            case STYLE -> {
                // In STYLE mode only NONE and MIXED insert delimiters. ALL, INVALID and the INFO
                // values leave the text unchanged.
                switch (styleDetection) {
                    case NONE, MIXED -> {
                        // apply delimiter
                        final var startPosition = offsetToPosition(selection.getStart(), TwoDimensional.Bias.Backward);
                        final var   endPosition = offsetToPosition(selection.getEnd(), TwoDimensional.Bias.Forward);
                        final int startParagraph = startPosition.getMajor();
                        final int endParagraph = endPosition.getMajor();
                        var multiChange = createMultiChange();

                        // Each paragraph gets its own pair of delimiters, because inline styles
                        // are not carried across paragraph breaks. Inner paragraphs are wrapped
                        // from their first to their last character.
                        for (int p = startParagraph; p <= endParagraph; p++) {
                            // before selection
                            int start = p == startParagraph ? selection.getStart() : getAbsolutePosition(p, 0);
                            // start delimiter must be after initial spaces, except for InlineCode
                            start = style instanceof SegmentStyle.Style.InlineCode? start: spaceCorrection(start, true);
                            multiChange.insertText(start, style.delimiter(true));

                            int end = p == endParagraph ? selection.getEnd() : getAbsolutePosition(p, getParagraph(p).length());
                            // end delimiter must be before the end spaces, except for InlineCode
                            end = style instanceof SegmentStyle.Style.InlineCode? end: spaceCorrection(end, false);
                            multiChange.insertText(end, style.delimiter(false));
                        }
                        // All delimiter insertions are committed as a single change.
                        if (multiChange.hasChanges()) multiChange.commit();

                        applyMarkdown();
                    }
                }
            }
        }
    }

    // ////////////////////////////
    // Block detection and toggling style
    // ////////////////////////////
    default StyleDetection detectStyle(IndexRange range, final Class<? extends ParagraphStyle.BlockStyle> blockClass) {
        int noneCount = 0;
        int lastCount = 0;
        final var  startPosition = offsetToPosition(range.getStart(), TwoDimensional.Bias.Backward);
        final var    endPosition = offsetToPosition(range.getEnd(), TwoDimensional.Bias.Forward);
        final int startParagraph = startPosition.getMajor();
        final int endParagraph = endPosition.getMajor();
        for (int p = startParagraph; p <= endParagraph; p++) {
            var paragraph = getParagraph(p);
            final var paragraphStyle = paragraph.getParagraphStyle();
            // Cannot toggle block style in a code block
            if (paragraphStyle.isCode() || paragraphStyle.hasCodeDelimiter)
                return StyleDetection.INVALID;

            final List<ParagraphStyle.BlockStyle> blocks = paragraphStyle.blocks;
            if (blocks.isEmpty())
                noneCount++;
            else {
                // Only the innermost (last) block is compared. isInstance also matches subclasses
                // of blockClass.
                final var lastBlock = blocks.get(blocks.size() - 1);
                if (blockClass.isInstance(lastBlock)) lastCount++;
                else noneCount++;
            }
        }
        if (noneCount > 0 && lastCount > 0) return StyleDetection.MIXED;
        if (noneCount > 0) return StyleDetection.NONE;
        // Reached only when every paragraph's last block matches the class.
        return all();
    }

    /**
     * Toggle paragraph styles (abstract class ParagraphStyle.BlockStyle).
     *
     * @param sameInstance if true, reuse the same instance of ParagraphStyle.BlockStyle for every paragraph. Otherwise, it tries to copy() it for every new paragraph.
     */
    default void toggleStyle(ParagraphStyle.BlockStyle style, boolean sameInstance) {
        final var selection = getSelection();
        final RichStyledConfiguration.DelimiterProcessing processDelimiter = getConfiguration().processDelimiter();
        // 1. Convert absolute positions to paragraph-relative positions
        final var startPosition = offsetToPosition(selection.getStart(), TwoDimensional.Bias.Backward);
        final var   endPosition = offsetToPosition(selection.getEnd(), TwoDimensional.Bias.Forward);
        final int startParagraph = startPosition.getMajor();
        final int endParagraph = endPosition.getMajor();

        switch (processDelimiter) {
            case NONE -> logger().error("Try to toggle style when delimiter processing is NONE");
            case DELETE_AND_RICH_REPLACE -> logger().error("Try to toggle style when delimiter processing is DELETE_AND_RICH_REPLACE");
            case TOGGLEABLE -> {
                StyleDetection styleDetection = detectStyle(selection, style.getClass());

                // Applies the paragraph styles on a copy of the document, then replaces the whole content with it
                var multiChange = createMultiChange();
                // Paragraph styles are edited on a copy of the document. The copy then replaces
                // the whole content in one committed change.
                var styledDocument = new GenericEditableStyledDocument<>(ReadOnlyStyledDocument.<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>from(getDocument()));
                for (int p = startParagraph; p <= endParagraph; p++) {
                    // The copy happens before first use, so even the first paragraph gets a copy
                    // when sameInstance is false.
                    if (!sameInstance) style = style.copy();
                    var paragraphStyle = getParagraph(p).getParagraphStyle();
                    switch (styleDetection) {
                        case NONE, NONE_INFO -> {
                            // On NONE, a paragraph with existing blocks has its last block
                            // replaced rather than getting a new nested block.
                            if (paragraphStyle.blocks.isEmpty())
                                paragraphStyle = paragraphStyle.addBlocks(List.of(style));
                            else
                                paragraphStyle = paragraphStyle.replaceLastBlock(style);
                        }
                        case INVALID -> {
                            // Nothing to do
                            continue;
                        }
                        // MIXED removes the last block of every selected paragraph, whatever its
                        // class.
                        case MIXED, ALL, ALL_INFO -> {
                            // Remove last block
                            paragraphStyle = paragraphStyle.removeLastBlock();
                        }
                    }
                    styledDocument.setParagraphStyle(p, paragraphStyle);
                }
                multiChange.replace(0, getLength(), styledDocument);
                if (multiChange.hasChanges()) multiChange.commit();
                // Paragraph-level state is refreshed after the whole-document replace.
                updateParagraphs();
            }
            case STYLE -> {
                var multiChange = createMultiChange();

                int p = startParagraph; // position by paragraph
                if (style instanceof ParagraphStyle.Code code) {
                    {
                        // apply delimiter
                        StringBuilder delimiterToInsert = new StringBuilder();
                        // A code block puts its opening delimiter on its own line above the first
                        // paragraph and its closing delimiter on its own line below the last.
                        delimiterToInsert.append(code.delimiter(true)).append(System.lineSeparator());
                        multiChange.insertText(startParagraph, 0, delimiterToInsert.toString());
                    }
                    {
                        StringBuilder delimiterToInsert = new StringBuilder();
                        delimiterToInsert.append(System.lineSeparator()).append(code.delimiter(false));
                        multiChange.insertText(endParagraph, getParagraph(endParagraph).length(), delimiterToInsert.toString());
                    }
                    // The opening line pushes the original last paragraph down by one. p follows
                    // that paragraph so the caret lands on it, not on the closing line.
                    p = endParagraph + 1;
                }
                else {
                    // If the starting paragraph is not aligned, re-align it
                    if (startPosition.getMinor() > 0) {
                        StringBuilder delimiterToInsert = new StringBuilder();
                        delimiterToInsert.append(System.lineSeparator()).append(style.delimiter()).append(" ");
                        multiChange.insertText(selection.getStart(), delimiterToInsert.toString());
                        p++;
                    }
                    while (p <= endParagraph) {
                        // apply delimiter
                        StringBuilder delimiterToInsert = new StringBuilder();
                        // The delimiter is always followed by one space.
                        delimiterToInsert.append(style.delimiter()).append(" ");
                        multiChange.insertText(p, 0, delimiterToInsert.toString());
                        p++;
                    }
                    // After the loop p is endParagraph + 1. Without an inserted line break, step
                    // back to the last paragraph that got a delimiter; with one, it is now at p.
                    if (startPosition.getMinor() == 0) p--;
                }
                if (multiChange.hasChanges()) {
                    multiChange.commit();
                    applyMarkdown();
                }
                // Move the caret to the end of the last styled paragraph
                moveTo(p, getParagraphLength(p));
            }
        }
    }

    // ////////////////////////////
    // Header detection and toggle style
    // ////////////////////////////
    default Optional<ParagraphStyle.Heading> detectHeader(IndexRange range) {
        final  var   startPosition = offsetToPosition(range.getStart(), TwoDimensional.Bias.Backward);
        final var    endPosition = offsetToPosition(range.getEnd(), TwoDimensional.Bias.Forward);
        final int startParagraph = startPosition.getMajor();
        final int endParagraph = endPosition.getMajor();

        Integer level = null;
        for (int p = startParagraph; p <= endParagraph; p++) {
            var paragraph = getParagraph(p);

            // The mode is the same on every pass, so NONE and DELETE_AND_RICH_REPLACE always
            // return empty on the first paragraph.
            switch (getConfiguration().processDelimiter()) {
                case NONE, DELETE_AND_RICH_REPLACE -> {
                    return Optional.empty();
                }
                case TOGGLEABLE, STYLE -> {
                    final ParagraphStyle paragraphStyle = paragraph.getParagraphStyle();
                    if (paragraphStyle.isCode())
                        return Optional.empty();

                    // All paragraphs must share one level. Levels 2, 2 give Heading 2; levels 2, 3
                    // give empty.
                    int l = paragraphStyle.heading.level();
                    if (level == null) {
                        level = l;
                    } else if (level != l) {
                        return Optional.empty();
                    }
                }
            }
        }
        // Level 0 is used only if the loop never records a level.
        return Optional.of(ParagraphStyle.Heading.of(level == null ? 0 : level));
    }


    /**
     * Update the heading of the selected paragraphs.
     */
    default void updateHeader(ParagraphStyle.Heading heading) {
        // There is no empty-selection check here; a caret updates the heading of its own
        // paragraph.
        final var selection = getSelection();
        final RichStyledConfiguration.DelimiterProcessing processDelimiter = getConfiguration().processDelimiter();
        // 1. Convert absolute positions to paragraph-relative positions
        final var  startPosition = offsetToPosition(selection.getStart(), TwoDimensional.Bias.Backward);
        final var    endPosition = offsetToPosition(selection.getEnd(), TwoDimensional.Bias.Forward);
        final int startParagraph = startPosition.getMajor();
        final int endParagraph = endPosition.getMajor();

        switch (processDelimiter) {
            case NONE -> logger().error("Try to toggle style when delimiter processing is NONE");
            case DELETE_AND_RICH_REPLACE -> logger().error("Try to toggle style when delimiter processing is DELETE_AND_RICH_REPLACE");
            case TOGGLEABLE -> {
                // Applies the headings on a copy of the document, then replaces the whole content with it
                var multiChange = createMultiChange();
                var styledDocument = new GenericEditableStyledDocument<>(ReadOnlyStyledDocument.<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>from(getDocument()));
                for (int p = startParagraph; p <= endParagraph; p++) {
                    var paragraphStyle = getParagraph(p).getParagraphStyle();
                    // In TOGGLEABLE mode the heading is set outright, replacing whatever level the
                    // paragraph had.
                    paragraphStyle = paragraphStyle.setHeading(Optional.of(heading));
                    styledDocument.setParagraphStyle(p, paragraphStyle);
                }
                multiChange.replace(0, getLength(), styledDocument);
                if (multiChange.hasChanges()) multiChange.commit();

                updateParagraphs();
            }
            case STYLE -> {
                var multiChange = createMultiChange();

                int p = startParagraph; // position by paragraph
                while (p <= endParagraph) {
                    // apply delimiter
                    multiChange.insertText(p, 0, heading.delimiter());
                    p++;
                }
                p--;
                if (multiChange.hasChanges()) {
                    multiChange.commit();
                    applyMarkdown();
                }
                // Move the caret to the end of the last styled paragraph
                moveTo(p, getParagraphLength(p));
            }
        }
    }
}
