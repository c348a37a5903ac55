/*
 * An immutable value describing one paragraph of a rich text area. It holds a stack of nested
 * blocks (quote, code, bullet, ordinal), a heading level, a code-delimiter flag and a text
 * alignment. Every editing method returns a new instance, or this one when nothing changes. The
 * optional area reference lets next, copy and decrIndent return the area's initial style by
 * identity. applyToParagraph uses the same reference to find the paragraph's position through
 * BlocksInfo and then sets CSS classes, font-size bindings, padding and alignment on the rendered
 * TextFlow.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.style;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.BlocksInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.beans.binding.Bindings;

import org.fxmisc.richtext.StyleActions;

public class ParagraphStyle {

    /**
     * This is the only mutable field, set through setArea. Styles made by defaultStyle have no
     * area until it is set.
     */
    private Optional<StyleActions<ParagraphStyle, SegmentStyle>> area;
    /**
     * The last entry is the innermost block: it is the one that next, isCode, incrIndent and
     * replaceLastBlock examine or replace.
     */
    public final List<BlockStyle> blocks;
    public final Heading heading;
    public final boolean hasCodeDelimiter;
    public final TextAlignment textAlignment;


    private ParagraphStyle(Optional<StyleActions<ParagraphStyle, SegmentStyle>> area, List<BlockStyle> blocks, Heading heading, boolean hasCodeDelimiter, TextAlignment textAlignment) {
        this.blocks = blocks;
        this.area = area;
        this.heading = heading;
        this.hasCodeDelimiter = hasCodeDelimiter;
        this.textAlignment = textAlignment;
    }


    /**
     * constructors
     **/

    public static ParagraphStyle defaultStyle() {
        return new ParagraphStyle(Optional.empty(), List.of(), Heading.BODY, false, TextAlignment.LEFT);
    }

    public static ParagraphStyle of(StyleActions<ParagraphStyle, SegmentStyle> area, List<BlockStyle> blocks, Heading heading, boolean hasCodeDelimiter, TextAlignment textAlignment) {
        return new ParagraphStyle(Optional.of(area), blocks, heading, hasCodeDelimiter, textAlignment);
    }

    public void setArea(StyleActions<ParagraphStyle, SegmentStyle> area) {
        this.area = Optional.of(area);
    }

    /**
     * The given blocks go in front of the existing ones. For example, this [Quote] plus [Bullet]
     * gives [Bullet, Quote].
     */
    public ParagraphStyle addBlocks(List<BlockStyle> blocks) {
        List<BlockStyle> newBlocks = new ArrayList<>();
        newBlocks.addAll(blocks);
        newBlocks.addAll(this.blocks);
        return new ParagraphStyle(area, newBlocks, heading, hasCodeDelimiter, textAlignment);
    }

    /**
     * An empty Optional leaves the style as is and returns the same instance.
     */
    public ParagraphStyle setHeading(Optional<Heading> heading) {
        if (heading.isEmpty()) {
            return this;
        }
        return new ParagraphStyle(area, blocks, heading.get(), hasCodeDelimiter, textAlignment);
    }

    public ParagraphStyle setCodeDelimiter(boolean hasCodeDelimiter) {
        return new ParagraphStyle(area, blocks, heading, hasCodeDelimiter, textAlignment);
    }

    public ParagraphStyle setTextAlignment(TextAlignment textAlignment) {
        return new ParagraphStyle(area, blocks, heading, hasCodeDelimiter, textAlignment);
    }

    /**
     * Builds the style for the paragraph that follows this one. If this is the area's initial
     * style (compared by ==), it is returned as is, so plain paragraphs keep sharing it. Otherwise
     * the heading resets to BODY, and the last block is replaced by its next(). The code-delimiter
     * flag is cleared, except on the empty-blocks path, where it is kept.
     */
    public ParagraphStyle next() {
        if (area.isPresent() && (area.get().getInitialParagraphStyle() == this)) {
            return this;
        } else {
            if (blocks.isEmpty()) {
                return new ParagraphStyle(area, blocks, Heading.BODY, hasCodeDelimiter, textAlignment);
            }

            BlockStyle last = blocks.get(blocks.size() - 1);

            List<BlockStyle> blocksStyles = new ArrayList<>(blocks.subList(0, blocks.size() - 1));

            Optional<BlockStyle> next = last.next();
            if (next.isPresent()) {
                blocksStyles.add(next.get());
            }

            return new ParagraphStyle(area, blocksStyles, Heading.BODY, false, textAlignment);
        }
    }

    /**
     * Drops the innermost block and swaps the new last block for its copy(). For an Ordinal that
     * copy resets startIndex to 1 and clears the index and indents. For example, [Ordinal(3,…),
     * Bullet] becomes [Ordinal(1, empty, delimiter, 0, empty)].
     */
    public ParagraphStyle removeLastBlock() {
        if (blocks.isEmpty()) {
            return this;
        }
        List<BlockStyle> bs = new ArrayList<>();
        for (int i = 0; i < blocks.size() - 1; i++) {
            if (i == blocks.size() - 2) {
                bs.add(blocks.get(i).copy());
            } else {
                bs.add(blocks.get(i));
            }
        }
        return new ParagraphStyle(area, bs, heading, false, textAlignment);
    }

    /**
     * Keeps the heading and alignment but always clears the code-delimiter flag.
     */
    public ParagraphStyle replaceLastBlock(BlockStyle block) {
        if (blocks.isEmpty()) {
            return this;
        }
        List<BlockStyle> bs = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            if (i == blocks.size() - 1) {
                bs.add(block);
            } else {
                bs.add(blocks.get(i));
            }
        }
        return new ParagraphStyle(area, bs, heading, false, textAlignment);
    }

    public boolean isCode() {
        if (blocks.isEmpty()) {
            return false;
        }
        return blocks.get(blocks.size() - 1) instanceof Code;
    }

    /**
     * The result is previous followed by a copy of this style's innermost block, and this style's
     * outer blocks are discarded. For example, previous [Quote] with this [Bullet, Ordinal] gives
     * [Quote, Ordinal copy].
     */
    public ParagraphStyle incrIndent(List<BlockStyle> previous) {
        if (blocks.isEmpty()) {
            return this;
        }
        var last = blocks.get(blocks.size() - 1);
        List<BlockStyle> bs = new ArrayList<>(previous);
        bs.add(last.copy());
        return new ParagraphStyle(area, bs, heading, false, textAlignment);
    }

    /**
     * A single block falls back to the area's initial style, or to the default when there is no
     * area, so the heading and alignment are lost too. With several blocks the second-to-last is
     * removed: [Quote, Bullet] becomes [Bullet].
     */
    public ParagraphStyle decrIndent() {
        if (blocks.isEmpty()) {
            return this;
        } else if (blocks.size() == 1) {
            if (area.isEmpty()) {
                return ParagraphStyle.defaultStyle();
            } else {
                return area.get().getInitialParagraphStyle();
            }
        } else {
            // remove the second to last block
            var bs = new ArrayList<>(blocks);
            bs.remove(bs.size() - 2);
            return new ParagraphStyle(area, bs, heading, false, textAlignment);
        }
    }


    /**
     * The area's initial style is returned as itself so that the identity checks in next and copy
     * keep matching it.
     */
    public ParagraphStyle copy() {
        if (area.isPresent() && (area.get().getInitialParagraphStyle() == this)) {
            return this;
        } else {
            return new ParagraphStyle(area, blocks, heading, hasCodeDelimiter, textAlignment);
        }
    }

    private static final String CODE_CLASS_BASE = "block-code";
    private static final String CODE_CLASS_FIRST = "block-code--first";
    private static final String CODE_CLASS_MIDDLE = "block-code--middle";
    private static final String CODE_CLASS_LAST = "block-code--last";
    private static final String CODE_CLASS_SINGLE = "block-code--single";
    /**
     * Used to strip every code position class before the right one is added again.
     */
    private static final List<String> CODE_CLASSES = List.of(
            CODE_CLASS_BASE,
            CODE_CLASS_FIRST,
            CODE_CLASS_MIDDLE,
            CODE_CLASS_LAST,
            CODE_CLASS_SINGLE
    );
    /**
     * Passed to Values.toInsets for each side whose top or bottom flag is set.
     */
    public static final double padding = 8.0;
    private static final double CODE_FONT_SCALE = 1.1;
    /**
     * Returns without changing the TextFlow when there is no area, when the area is not a
     * RichStyledArea, or when BlocksInfo cannot find this style's paragraph.
     */
    public synchronized void applyToParagraph(TextFlow textFlow) {
        if (area.isEmpty() || !(area.get() instanceof RichStyledArea richStyledArea)) {
            return;
        }

        BlocksInfo blocksInfo = new BlocksInfo(richStyledArea);
        Optional<Integer> index = blocksInfo.findIndex(this);

        if (index.isEmpty()) {
            return;
        }

        BlocksInfo.Values values = new BlocksInfo.Values();
        List<BlocksInfo.Info> blockInfos = blocksInfo.getBlockInfos(index.get());
        Optional<BlocksInfo.CodeInfo> codeInfoOpt = blockInfos.stream()
                .filter(BlocksInfo.CodeInfo.class::isInstance)
                .map(BlocksInfo.CodeInfo.class::cast)
                .findAny();

        // The TextFlow may be styled again, so old position classes are removed first and a
        // paragraph that moved out of a code block does not keep them.
        textFlow.getStyleClass().removeAll(CODE_CLASSES);

        // Apply style classes based on the code block information
        switch (richStyledArea.getConfiguration().processDelimiter()) {
            case TOGGLEABLE, DELETE_AND_RICH_REPLACE -> {
                if (codeInfoOpt.isPresent()) {
                    BlocksInfo.CodeInfo codeInfo = codeInfoOpt.get();
                    // The shared Values object is passed to the code info before the heading and
                    // padding flags below are added to it.
                    codeInfo.update(values);
                    String positionModifier;
                    if (codeInfo.first() && codeInfo.last()) {
                        positionModifier = CODE_CLASS_SINGLE;
                    } else if (codeInfo.first()) {
                        positionModifier = CODE_CLASS_FIRST;
                    } else if (codeInfo.last()) {
                        positionModifier = CODE_CLASS_LAST;
                    } else {
                        positionModifier = CODE_CLASS_MIDDLE;
                    }
                    textFlow.getStyleClass().addAll(CODE_CLASS_BASE, positionModifier);
                }
            }
        }

        // apply dynamic text style
        final boolean upscaleCode = isCode();
        
        for (Node node : textFlow.getChildren()) {
            if (node instanceof Text text) {
                // The style is captured once, before binding, so each recomputation appends the
                // size to the same base instead of stacking declarations.
                final var style = text.getStyle();
                // Only the font size is observed, while the heading and the code upscale are fixed
                // when this method runs. For example, size 12 under a level-2 heading yields
                // "-fx-font-size: 15.0;" plus the bold Manrope rule.
                final var size = Bindings.createStringBinding(() -> {
                    final var headingExtra = (heading.level != 0) ?
                        " -fx-font-weight: bold; -fx-font-family: \"Manrope\";" : "";
                    var fontSize = richStyledArea.fontSizeProperty.get() *
                            heading.getScale() *
                            (upscaleCode ? ParagraphStyle.CODE_FONT_SCALE : 1.0);
                        return style + String.format("-fx-font-size: %s;", fontSize) + headingExtra;
                    }, richStyledArea.fontSizeProperty);
                    text.styleProperty().bind(size);
            } else if (node instanceof EmojiHelper.EmojiView emojiView) {
                // Emoji follow the heading scale but not the code scale factor.
                var size = richStyledArea.fontSizeProperty.multiply(heading.getScale());
                emojiView.configure(size);
            }
        }
        // Any heading paragraph gets bottom padding, on top of what BlocksInfo requests.
        if (heading.level != 0) {
            values.bottom = true;
        }
        if (blocksInfo.addBottomPadding(index.get())) {
            values.bottom = true;
        }
        if (blocksInfo.addTopPadding(index.get())) {
            values.top = true;
        }
        textFlow.setPadding(values.toInsets(ParagraphStyle.padding));
        textFlow.setTextAlignment(textAlignment);
    }

    /**
     * The area and the text alignment are left out of the string.
     */
    @Override
    public String toString() {
        return "ParagraphStyle{" +
                "blocks=" + blocks +
                ", heading=" + heading +
                ", hasCodeDelimiter=" + hasCodeDelimiter +
                '}';
    }

    /**
     * block styles
     **/

    public sealed interface BlockStyle permits Quote, Code, Bullet, Ordinal {
        /**
         * Code does not override this no-argument version; it only offers delimiter(boolean), so
         * for Code this returns an empty string.
         */
        default String delimiter() {
            return "";
        }

        Optional<BlockStyle> next();

        BlockStyle copy();
    }

    /**
     * The default is a visible marker with no space before and one space after, which renders as
     * "> ".
     */
    public record Quote(boolean visible, int spaceBefore, int spaceAfter) implements BlockStyle {
        public Quote() {
            this(true, 0, 1);
        }

        /**
         * For example, Quote(false, 2, 1) yields three spaces and no ">".
         */
        public String delimiter() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" ".repeat(spaceBefore));
            if (visible) {
                stringBuilder.append(">");
            }
            stringBuilder.append(" ".repeat(spaceAfter));
            return stringBuilder.toString();
        }

        public Optional<BlockStyle> next() {
            return Optional.of(this.copy());
        }

        public BlockStyle copy() {
            return new Quote(visible, spaceBefore, spaceAfter);
        }
    }

    /**
     * The default fence is three backticks with no info string.
     */
    public record Code(String fenceCharacter, int openingFenceLength, int closingFenceLength, String info) implements BlockStyle {
        public Code() {
            this("`", 3, 3, "");
        }

        /**
         * For example, Code("~", 4, 3, "java") opens with "~~~~java" and closes with "~~~". The
         * info string is only added to the opening fence.
         */
        public String delimiter(boolean opening) {
            if (opening) {
                return fenceCharacter.repeat(openingFenceLength) + info;
            } else {
                return fenceCharacter.repeat(closingFenceLength);
            }
        }

        /**
         * Returns this same record, unlike Quote and Bullet, which return copies.
         */
        public Optional<BlockStyle> next() {
            return Optional.of(this);
        }

        public BlockStyle copy() {
            return new Code(fenceCharacter, openingFenceLength, closingFenceLength, info);
        }
    }

    public record Bullet(Optional<String> marker, int markerIndent, Optional<Integer> contentIndent) implements BlockStyle {
        public Bullet() {
            this(Optional.empty(), 0, Optional.empty());
        }

        /**
         * The marker defaults to "-". With contentIndent, spaces are added up to that column:
         * indent 2, marker "*" and contentIndent 5 give "  *  ". If the marker already reaches the
         * column, no space is added; without contentIndent, exactly one space follows.
         */
        public String delimiter() {
            var builder = new StringBuilder().append(" ".repeat(markerIndent)).append(marker.orElse("-"));
            if (contentIndent.isPresent()) {
                var trailing = contentIndent.get() - builder.length();
                if (trailing > 0) {
                    builder.append(" ".repeat(trailing));
                }
            } else {
                builder.append(" ");
            }
            return builder.toString();
        }

        public Optional<BlockStyle> next() {
            return Optional.of(this.copy());
        }

        public BlockStyle copy() {
            return new Bullet(marker, markerIndent, contentIndent);
        }
    }

    public record Ordinal(int startIndex, Optional<String> originalIndex, Optional<String> markerDelimiter,
                          int markerIndent, Optional<Integer> contentIndent) implements BlockStyle {
        public Ordinal() {
            this(1, Optional.empty(), Optional.empty(), 0, Optional.empty());
        }

        /**
         * The text comes from originalIndex, not startIndex, defaulting to "1" with ".". For
         * example, originalIndex "12" with ")" and no contentIndent gives "12) ".
         */
        public String delimiter() {
            var builder = new StringBuilder().append(" ".repeat(markerIndent)).append(originalIndex.orElse("1")).append(markerDelimiter.orElse("."));
            if (contentIndent.isPresent()) {
                var trailing = contentIndent.get() - builder.length();
                if (trailing > 0) {
                    builder.append(" ".repeat(trailing));
                }
            } else {
                builder.append(" ");
            }
            return builder.toString();
        }

        /**
         * Every field is kept, so the next item's delimiter text equals this one's.
         */
        public Optional<BlockStyle> next() {
            return Optional.of(new Ordinal(startIndex, originalIndex, markerDelimiter, markerIndent, contentIndent));
        }

        /**
         * Only the marker delimiter survives. The start index becomes 1, and the index text and
         * both indents are cleared.
         */
        public BlockStyle copy() {
            return new Ordinal(1, Optional.empty(), markerDelimiter, 0, Optional.empty());
        }
    }

    /*
     * Heading structure
     * */

    public record Heading(int level, int spacesBefore, int spacesAfter) {
        /**
         * Level 0 with no spaces, so its delimiter is an empty string.
         */
        public static final Heading BODY = new Heading(0, 0, 0);
        public static final int MAX_LEVEL = 3;

        /**
         * Positive levels get one trailing space: of(2).delimiter() is "## ".
         */
        public static Heading of(int level) {
            return new Heading(level, 0, level > 0 ? 1 : 0);
        }

        public static Heading of(int level, int spacesBefore, int spacesAfter) {
            return new Heading(level, spacesBefore, spacesAfter);
        }

        /**
         * Yields levels 1 to MAX_LEVEL in order, with BODY last.
         */
        public static List<Heading> values() {
            List<Heading> values = new ArrayList<>();
            for (int i = 1; i <= MAX_LEVEL; i++) {
                values.add(Heading.of(i));
            }
            values.add(BODY);
            return values;
        }

        public String delimiter() {
            return " ".repeat(spacesBefore).concat("#".repeat(level)).concat(" ".repeat(spacesAfter));
        }


        /**
         * Levels 0 and 3, and any other level, render at the base size.
         */
        public double getScale() {
            return switch (level) {
                case 1 -> 1.5;
                case 2 -> 1.25;
                default -> 1.0;
            };
        }

        /**
         * Any level other than 0, 1 or 2, negative or above MAX_LEVEL included, uses the h3 title.
         */
        public String title() {
            return switch (level) {
                case 0 -> ViewControllerHelper.getString("header_body_title");
                case 1 -> ViewControllerHelper.getString("header_h1_title");
                case 2 -> ViewControllerHelper.getString("header_h2_title");
                default -> ViewControllerHelper.getString("header_h3_title");
            };
        }

    }
}
