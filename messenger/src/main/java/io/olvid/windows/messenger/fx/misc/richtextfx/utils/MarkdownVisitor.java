/*
 * Walks a commonmark syntax tree and turns each node's source spans (line index, column, length)
 * into calls on MarkdownChangeBuilder: delimiter ranges, inline segment styles, paragraph block
 * styles and URL ranges. A source line index is used directly as the paragraph index, and the
 * builder's paragraph text is read to find where delimiters sit. Every visit override calls
 * super.visit first, so a node's children record their ranges before the node records its own. URL
 * detection runs on Text and Link nodes only when the configuration enables link detection or
 * styling.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.MarkdownChangeBuilder.Range;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.IndexRange;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.CustomNode;
import org.commonmark.node.Delimited;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.SourceSpan;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class MarkdownVisitor extends AbstractVisitor {
    private final MarkdownChangeBuilder changeBuilder;
    private final RichStyledConfiguration configuration;
    /**
     * Shared by all instances and used only by visitLink; it extracts URL-type links only.
     */
    static final org.nibor.autolink.LinkExtractor linkExtractor = org.nibor.autolink.LinkExtractor.builder()
            .linkTypes(EnumSet.of(LinkType.URL))
            .build();

    public MarkdownVisitor(MarkdownChangeBuilder changeBuilder) {
        this.changeBuilder = changeBuilder;
        this.configuration = changeBuilder.getConfiguration();
    }

    /**
     * Handles only nodes that span exactly one line, so emphasis that crosses a line break gets no
     * style. Example: "**bold**" at column 3 with span length 8 and "**" delimiters gives opening
     * 3–5, text 5–11... no: text 5–9 and closing 9–11. The builder calls run in that order: open
     * delimiter, style, close delimiter.
     */
    private void processDelimited(Delimited delimited, SegmentStyle.Style style) {
        // Delimited is an interface, and the source spans come from Node, so anything that is not
        // a Node is ignored.
        if (!(delimited instanceof Node node)) return;
        List<SourceSpan> sourceSpans = node.getSourceSpans();
        if (sourceSpans.size() != 1) return;
        SourceSpan sourceSpan = sourceSpans.get(0);
        int paragraph = sourceSpan.getLineIndex();
        int openingDelimiterStart = sourceSpan.getColumnIndex();
        int openingDelimiterEnd = openingDelimiterStart + delimited.getOpeningDelimiter().length();
        int textStart = openingDelimiterEnd;
        // The text length is the span length minus both delimiter lengths, so each delimiter is
        // assumed to sit exactly at an edge of the span.
        int textEnd = textStart  + sourceSpan.getLength() - delimited.getOpeningDelimiter().length() - delimited.getClosingDelimiter().length();
        int closingDelimiterStart = textEnd;
        int closingDelimiterEnd = closingDelimiterStart + delimited.getClosingDelimiter().length();
        this.changeBuilder
                .processDelimiter(Range.relative(paragraph, openingDelimiterStart, openingDelimiterEnd), MarkdownChangeBuilder.DelimiterType.OPEN)
                .addStyle(Optional.of(style), Range.relative(paragraph, textStart, textEnd))
                .processDelimiter(Range.relative(paragraph, closingDelimiterStart, closingDelimiterEnd), MarkdownChangeBuilder.DelimiterType.CLOSE);
    }

    @Override
    public void visit(Emphasis emphasis) {
        super.visit(emphasis);
        // Passing the opening delimiter lets the style remember whether "*" or "_" was typed.
        processDelimited(emphasis, new SegmentStyle.Style.Italic(emphasis.getOpeningDelimiter()));
    }

    @Override
    public void visit(StrongEmphasis strongEmphasis) {
        super.visit(strongEmphasis);
        processDelimited(strongEmphasis, new SegmentStyle.Style.Bold(strongEmphasis.getOpeningDelimiter()));
    }

    @Override
    public void visit(CustomNode customNode) {
        super.visit(customNode);
        if (customNode instanceof Strikethrough strikethrough) {
            processDelimited(strikethrough, new SegmentStyle.Style.Strikethrough());
        }
    }

    /**
     * Example with paragraph text "## Title" and a span at column 0: spaceBefore is 0, the child
     * text starts at column 3 and level is 2, so spaceAfter = 3 - 0 - 2 - 0 = 1 and columns 0–3
     * are marked as the delimiter.
     */
    @Override
    public void visit(Heading heading) {
        super.visit(heading);
        int level = heading.getLevel();

        List<SourceSpan> sourceSpans = heading.getSourceSpans();
        if (sourceSpans.size() != 1) return;
        SourceSpan sourceSpan = sourceSpans.get(0);
        int paragraph = sourceSpan.getLineIndex();
        List<SourceSpan> childSourceSpans = getChildSourceSpan(heading, paragraph);
        // A heading with no inline content on its line, such as a lone "#", is left unstyled.
        if (childSourceSpans.isEmpty()) return;
        // Mark the leading delimiter, apply the heading to what follows
        int delimiterStart = sourceSpan.getColumnIndex();
        String text = this.changeBuilder.getParagraphText(paragraph);
        text = text.substring(delimiterStart);
        // Searches from the span start, so spaceBefore counts the indentation before the first
        // '#'.
        int spaceBefore = text.indexOf("#");
        int delimiterEnd = childSourceSpans.get(0).getColumnIndex();
        int spaceAfter = delimiterEnd - spaceBefore - level - delimiterStart;
        ParagraphStyle.Heading headingStyle = ParagraphStyle.Heading.of(level, spaceBefore, spaceAfter);
        this.changeBuilder.processDelimiter(Range.relative(paragraph, delimiterStart, delimiterEnd), MarkdownChangeBuilder.DelimiterType.NONE)
                .addHeading(paragraph, headingStyle);
    }

    /**
     * The delimiters are whatever lies between the span edges and the literal, so backtick runs
     * and padding spaces are both kept. Example: "`` a ``" at column 0 with literal "a" gives
     * opening "`` " (0–3), text 3–4 and closing " ``" (4–7).
     */
    @Override
    public void visit(Code code) {
        super.visit(code);
        List<SourceSpan> sourceSpans = code.getSourceSpans();
        if (sourceSpans.size() != 1) return;
        SourceSpan sourceSpan = sourceSpans.get(0);
        int paragraph = sourceSpan.getLineIndex();
        String text = changeBuilder.getParagraphText(paragraph);

        int textStart = text.indexOf(code.getLiteral(), sourceSpan.getColumnIndex());
        // If the literal does not appear verbatim after the span start, nothing is recorded for
        // this code span.
        if (textStart < 0) return;
        int textEnd = textStart + code.getLiteral().length();
        int openingStart = sourceSpan.getColumnIndex();
        int openingEnd = textStart;
        String openingDelimiter = text.substring(openingStart, openingEnd);
        int closingStart = textEnd;
        int closingEnd = sourceSpan.getColumnIndex() + sourceSpan.getLength();
        String closingDelimiter = text.substring(closingStart, closingEnd);
        this.changeBuilder.processDelimiter(Range.relative(paragraph, openingStart, openingEnd), MarkdownChangeBuilder.DelimiterType.OPEN)
                .addStyle(Optional.of(new SegmentStyle.Style.InlineCode(openingDelimiter, closingDelimiter)), Range.relative(paragraph, textStart, textEnd))
                .processDelimiter(Range.relative(paragraph, closingStart, closingEnd), MarkdownChangeBuilder.DelimiterType.CLOSE);
    }

    @Override
    public void visit(FencedCodeBlock fencedCodeBlock) {
        super.visit(fencedCodeBlock);
        List<SourceSpan> sourceSpans = fencedCodeBlock.getSourceSpans();
        if (sourceSpans.size() < 3) return;

        if (fencedCodeBlock.getClosingFenceLength() == null) return;

        int firstParagraph =  sourceSpans.get(0).getLineIndex() + 1;
        int lastParagraph = sourceSpans.get(sourceSpans.size()-1).getLineIndex() - 1;

        SourceSpan openSpan = sourceSpans.get(0);
        changeBuilder
                .processDelimiter(Range.of(openSpan), MarkdownChangeBuilder.DelimiterType.NONE)
                .addCodeDelimiter(openSpan.getLineIndex());
        String info = fencedCodeBlock.getInfo();
        // Example: the opening line "```  java" has length 9, fence length 3 and info "java",
        // which leaves 2 spaces to prepend, so the stored info keeps its original padding.
        int spaceBeforeInfo = sourceSpans.get(0).getLength();
        spaceBeforeInfo -= fencedCodeBlock.getOpeningFenceLength();
        spaceBeforeInfo -= info.length();
        info = " ".repeat(spaceBeforeInfo) + info;
        ParagraphStyle.Code code = new ParagraphStyle.Code(fencedCodeBlock.getFenceCharacter(), fencedCodeBlock.getOpeningFenceLength(), fencedCodeBlock.getClosingFenceLength(), info);
        for (int paragraph = firstParagraph; paragraph <= lastParagraph; paragraph++) {
            changeBuilder.addParagraphBlock(paragraph, code);
            // Only the spans on this content line receive the code style.
            getSourceSpan(sourceSpans, paragraph).forEach(span -> changeBuilder.addCodeBlockStyle(Range.of(span)));
        }
        SourceSpan closeSpan = sourceSpans.get(sourceSpans.size()-1);
        changeBuilder
                .processDelimiter(Range.of(closeSpan), MarkdownChangeBuilder.DelimiterType.NONE)
                .addCodeDelimiter(closeSpan.getLineIndex());
    }

    /**
     * The delimiter range runs from the span start through '>' and at most one following
     * whitespace. Example: "  > hi" gives spaceBefore 2, spaceAfter 1 and delimiter 0–4. Lines
     * whose first non-blank character is not '>' get a Quote block with no marker.
     */
    @Override
    public void visit(BlockQuote blockQuote) {
        super.visit(blockQuote);

        List<SourceSpan> sourceSpans = blockQuote.getSourceSpans();

        // Each line of the quote is handled separately. Because children are visited first, a
        // nested quote records its Quote block on a line before the enclosing quote does.
        for (var sourceSpan : sourceSpans) {
            int paragraph = sourceSpan.getLineIndex();
            String text = changeBuilder.getParagraphText(paragraph);
            // A negative span length gets a Quote block with no marker, and no delimiter range is
            // recorded for it.
            if (sourceSpan.getLength() < 0) {
                this.changeBuilder.addParagraphBlock(paragraph, new ParagraphStyle.Quote(false, 0, 0));
                continue;
            }
            int idx = text.indexOf(">", sourceSpan.getColumnIndex());
            if (idx == -1 || !text.substring(sourceSpan.getColumnIndex(), idx).isBlank()) {
                this.changeBuilder.addParagraphBlock(paragraph, new ParagraphStyle.Quote(false, 0, 0));
                continue;
            }
            int spaceBefore = idx - sourceSpan.getColumnIndex();
            int spaceAfter;
            if (idx + 1 < text.length() && Character.isWhitespace(text.charAt(idx + 1))) {
                spaceAfter = 1;
            } else spaceAfter = 0;
            changeBuilder.processDelimiter(Range.relative(paragraph, sourceSpan.getColumnIndex(), idx + 1 + spaceAfter), MarkdownChangeBuilder.DelimiterType.NONE);
            changeBuilder.addParagraphBlock(paragraph, new ParagraphStyle.Quote(true, spaceBefore, spaceAfter));
        }
    }

    /**
     * index is the first run of digits on the item's first line, taken from the item's column
     * onward. The two indents come straight from the ListItem.
     */
    public record ListItemInfo(Optional<String> index, int markerIndent, int contentIndent) { }

    /**
     * Returns the first run of digits found anywhere in the text. For example, "  12. foo" gives
     * "12", and a bullet line "- item 3" gives "3". It returns empty when the text has no digit.
     */
    public static Optional<String> detectFirstInteger(String text) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);

        // Vérifie si un nombre est trouvé
        if (matcher.find()) {
            return Optional.of(matcher.group());
        }

        return Optional.empty();
    }

    public void visitListBlock(ListBlock listBlock, Function<ListItemInfo, ParagraphStyle.BlockStyle> makeBlockStyle) {
        List<Node> children = getChildren(listBlock);

        ParagraphStyle.BlockStyle lastBlockStyle = null;
        int lastLine = -1;

        for (var child : children) {
            if (child instanceof ListItem item) {
                List<SourceSpan> sourceSpans = item.getSourceSpans();
                if (sourceSpans.isEmpty()) continue;
                SourceSpan sourceSpan = sourceSpans.get(0);
                // Find first item
                int first = sourceSpan.getLineIndex();
                if (lastBlockStyle != null && lastLine != -1 && lastLine < first - 1) {
                    // Empty lines, fill them
                    for (int p = lastLine + 1; p < first; p++) {
                        this.changeBuilder.addParagraphBlock(p, lastBlockStyle);
                    }
                }
                String paragraphText = this.changeBuilder.getParagraphText(first);

                // Starting at the item's column keeps digits in any text before the marker out of
                // the result.
                Optional<String> originalIndex = detectFirstInteger(paragraphText.substring(sourceSpan.getColumnIndex()));

                var listItemInfo = new ListItemInfo(originalIndex, item.getMarkerIndent(), item.getContentIndent());
                var blockStyle = makeBlockStyle.apply(listItemInfo);
                lastBlockStyle = blockStyle;

                // Find last item
                int last = sourceSpans.get(sourceSpans.size() - 1).getLineIndex();
                lastLine = last;
                for (int p = first; p <= last; p++) {
                    this.changeBuilder.addParagraphBlock(p, blockStyle);
                }
            }
        }
    }

    @Override
    public void visit(OrderedList orderedList) {
        super.visit(orderedList);
        // Combines the list's start number, the digits actually written on this item's line, the
        // marker delimiter and the item indents.
        visitListBlock(orderedList, listItemInfo -> new ParagraphStyle.Ordinal(orderedList.getMarkerStartNumber(), listItemInfo.index, Optional.ofNullable(orderedList.getMarkerDelimiter()), listItemInfo.markerIndent, Optional.of(listItemInfo.contentIndent)));
    }

    @Override
    public void visit(BulletList bulletList) {
        super.visit(bulletList);
        // Bullet lists carry the marker character as an Optional, since the marker may be null.
        visitListBlock(bulletList, listItemInfo -> new ParagraphStyle.Bullet(Optional.ofNullable(bulletList.getMarker()), listItemInfo.markerIndent, Optional.of(listItemInfo.contentIndent)));
    }

    /**
     * On each line of the item, everything from the item's start column up to the earliest child
     * span on that line is marked as a delimiter. Example: "- foo" at column 0 with paragraph
     * content at column 2 gives the range 0–2. A line with no child span has its whole item span
     * marked.
     */
    @Override
    public void visit(ListItem listItem) {
        super.visit(listItem);
        List<SourceSpan> sourceSpans = listItem.getSourceSpans();
        for (var sourceSpan : sourceSpans) {
            int paragraph = sourceSpan.getLineIndex();
            List<SourceSpan> childSourceSpan = getChildSourceSpan(listItem, paragraph);

            int start = sourceSpan.getColumnIndex();
            int end = sourceSpan.getColumnIndex() + sourceSpan.getLength();
            for (var span : childSourceSpan) {
                end = Math.min(end, span.getColumnIndex());
            }
            // Keeps the range non-negative if a child span begins before the item's column.
            end = Math.max(end, start);
            this.changeBuilder.processDelimiter(Range.relative(paragraph, start, end), MarkdownChangeBuilder.DelimiterType.NONE);
        }
    }

    /**
     * idx is the column of input within the paragraph. Span offsets are shifted by it, so the URL
     * ranges are absolute columns, and spans that are not links are skipped.
     */
    private void visitLink(int paragraph, int idx, String input) {
        for (var span : linkExtractor.extractSpans(input)) {
            if (span instanceof LinkSpan) {
                String url = input.substring(span.getBeginIndex(), span.getEndIndex());
                int start = idx + span.getBeginIndex();
                int end = idx + span.getEndIndex();
                Range range = Range.relative(paragraph, start, end);
                this.changeBuilder.addUrl(range, url);
            }
        }
    }

    /**
     * Link detection is on if either configuration flag is set.
     */
    private boolean enableLinkDetection() {
        if (this.configuration.enableLinkDetection()) return true;
        if (this.configuration.applyStyle()) return true;
        return false;
    }

    @Override
    public void visit(Text text) {
        super.visit(text);
        if (!enableLinkDetection()) return;
        var sourceSpans = text.getSourceSpans();
        if (sourceSpans.isEmpty()) return;
        var sourceSpan = sourceSpans.get(0);
        var literal = text.getLiteral();
        // The literal is shorter than the source when escapes or entities were decoded, for
        // example "a\_b" becomes "a_b". The raw slice of the paragraph is then used so that URL
        // columns match the paragraph text.
        if (literal.length() != sourceSpan.getLength()) {
            literal = this.changeBuilder.getParagraphText(sourceSpan.getLineIndex())
                    .substring(sourceSpan.getColumnIndex(), sourceSpan.getColumnIndex() + sourceSpan.getLength());
        }
        visitLink(sourceSpan.getLineIndex(), sourceSpan.getColumnIndex(), literal);
    }

    @Override
    public void visit(Link link) {
        super.visit(link);
        if (!enableLinkDetection()) return;
        var sourceSpans = link.getSourceSpans();
        if (sourceSpans.isEmpty()) return;
        var sourceSpan = sourceSpans.get(0);
        var destination = link.getDestination();
        Optional<IndexRange> textIndexRange = firstTextIndexRange(link);
        if (textIndexRange.isEmpty()) return;
        var range = textIndexRange.get();
        var paragraphText = this.changeBuilder.getParagraphText(sourceSpan.getLineIndex());
        var indexOfDestination = paragraphText.indexOf(destination, range.getStart());
        if (indexOfDestination < 0) return;
        visitLink(sourceSpan.getLineIndex(), indexOfDestination, destination);
    }

    /**
     * Direct children only, in document order.
     */
    private static List<Node> getChildren(Node node) {
        List<Node> children = new ArrayList<>();
        Node child = node.getFirstChild();
        while (child != null) {
            children.add(child);
            child = child.getNext();
        }
        return children;
    }

    private static List<SourceSpan> getSourceSpan(List<SourceSpan> sourceSpans, int line) {
        List<SourceSpan> result = new ArrayList<>();
        for (SourceSpan sourceSpan : sourceSpans) {
            if (sourceSpan.getLineIndex() == line) {
                result.add(sourceSpan);
            }
        }
        return result;
    }

    /**
     * Collects the spans of direct children that lie on the given line; grandchildren are not
     * searched.
     */
    private static List<SourceSpan> getChildSourceSpan(Node node, int line) {
        List<SourceSpan> result = new ArrayList<>();
        List<Node> children = getChildren(node);
        for (Node child : children) {
            List<SourceSpan> sourceSpans = child.getSourceSpans();
            result.addAll(getSourceSpan(sourceSpans, line));
        }
        return result;
    }

    /**
     * Follows only the first-child chain and never siblings. If a link's first child is an
     * Emphasis that contains Text, the Text is found, but a first child of Code leads to empty.
     */
    private static Optional<IndexRange> firstTextIndexRange(Node node) {
        if (node == null) return Optional.empty();
        if (node instanceof Text text) {
            List<SourceSpan> sourceSpans = text.getSourceSpans();
            if (sourceSpans.isEmpty()) return Optional.empty();
            SourceSpan sourceSpan = sourceSpans.get(0);
            return Optional.of(new IndexRange(sourceSpan.getColumnIndex(), sourceSpan.getColumnIndex() + sourceSpan.getLength()));
        }
        return firstTextIndexRange(node.getFirstChild());
    }

    private static final boolean debug = false;

    @Override
    protected void visitChildren(Node parent) {
        super.visitChildren(parent);
    }
}
