/*
 * Builds a list of Info records for each paragraph of a RichStyledArea, once, at construction. The
 * records describe how each block of a paragraph renders: the ordinal number, the bullet level,
 * and whether a line starts or ends a run of the same block. Blocks are matched across
 * neighbouring paragraphs by their position in the blocks list and by object identity. One block
 * instance shared by consecutive paragraphs therefore counts as one run. The padding queries and
 * the Values helper turn these records into layout choices such as border widths, corner radii and
 * insets. The map is not recomputed, so later edits to the area are not seen.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;

import org.fxmisc.richtext.model.Paragraph;
import org.reactfx.util.Either;

public class BlocksInfo {

    private final RichStyledArea area;
    /**
     * Keyed by paragraph index. Each list holds one Info per block of that paragraph, in the same
     * order as ParagraphStyle.blocks, so position b here matches blocks index b.
     */
    private final Map<Integer, List<Info>> blockMap = new HashMap<>();


    public BlocksInfo(RichStyledArea area) {
        this.area = area;
        computeInfos();
    }

    /**
     * Paragraphs are handled in increasing order. getOrdinalInfo relies on this, because it reads
     * the previous paragraph's infos, already stored in blockMap.
     */
    private void computeInfos() {
        // iterate over all paragraphs and their blocks
        for (int p = 0; p < area.getParagraphs().size(); p++) {
            ParagraphStyle ps = area.getParagraph(p).getParagraphStyle();
            List<Info> infos = new ArrayList<>();
            for (int b = 0; b < ps.blocks.size(); b++) {
                ParagraphStyle.BlockStyle block = ps.blocks.get(b);
                if (block instanceof ParagraphStyle.Ordinal ordinal) {
                    OrdinalInfo ordinalInfo = getOrdinalInfo(p, b, ordinal);
                    infos.add(ordinalInfo);
                } else if (block instanceof ParagraphStyle.Bullet bullet) {
                    // A bullet starts a run when the previous paragraph does not hold this same
                    // instance at the same position; later lines of that item get a hidden
                    // delimiter.
                    Optional<ParagraphStyle.Bullet> previousSibling = getPreviousSibling(p, b, bullet);
                    boolean first = previousSibling.isEmpty();
                    // The level counts the bullets already placed at lower positions in this
                    // paragraph, so blocks [Bullet, Quote, Bullet] get levels 0 and 1.
                    int level = Math.toIntExact(infos.stream().filter(BulletInfo.class::isInstance).count());
                    infos.add(new BulletInfo(bullet, level, first));
                } else if (block instanceof ParagraphStyle.Code code) {
                    Optional<ParagraphStyle.Code> previousSibling = getPreviousSibling(p, b, code);
                    Optional<ParagraphStyle.Code> nextSibling = getNextSibling(p, b, code);
                    // A code block is checked against both neighbours. Consecutive paragraphs
                    // sharing one Code instance then draw as a single box, with top and bottom
                    // edges only at the ends.
                    infos.add(new CodeInfo(code, previousSibling.isEmpty(), nextSibling.isEmpty()));
                } else {
                    infos.add(new BlockInfo(block));
                }
            }
            blockMap.put(p, infos);
        }
    }

    /**
     * Numbers an ordinal from the Info at the same position in the previous paragraph. Take
     * distinct ordinals A and B with the same delimiter, A starting at 1: paragraphs A, A, B get
     * indices 1, 1, 2, and the second A is marked not first because it continues the same item.
     */
    private OrdinalInfo getOrdinalInfo(int p, int b, ParagraphStyle.Ordinal ordinal) {
        Optional<Info> previousInfoOpt = getPreviousInfo(p, b);
        if (previousInfoOpt.isEmpty()) {
            return new OrdinalInfo(ordinal, ordinal.startIndex(), true);
        }

        // here, there is a previous info. If it is the same ordinal, we keep the index; if it is an ordinal with the same delimiter, we increment the index
        Info previousInfo = previousInfoOpt.get();
        if (previousInfo instanceof OrdinalInfo previousOrdinalInfo) {
            ParagraphStyle.Ordinal previousOrdinal = previousOrdinalInfo.ordinal();
            // This compares identity, not equality: the same instance means a continuation line of
            // the same item, so the number is kept and the marker is hidden.
            if (previousOrdinal == ordinal) {
                return new OrdinalInfo(ordinal, previousOrdinalInfo.index(), false);
            } else {
                if (previousOrdinal.markerDelimiter().equals(ordinal.markerDelimiter())) {
                    return new OrdinalInfo(ordinal, previousOrdinalInfo.index() + 1, true);
                }
                // A different delimiter, a non-ordinal predecessor, or no predecessor restarts
                // numbering at the ordinal's own startIndex.
                return new OrdinalInfo(ordinal, ordinal.startIndex(), true);
            }
        } else {
            return new OrdinalInfo(ordinal, ordinal.startIndex(), true);
        }
    }

    /**
     * Returns null for an index with no entry, such as a negative index or one past the last
     * paragraph.
     */
    public List<Info> getBlockInfos(int paragraphIndex) {
        return blockMap.get(paragraphIndex);
    }

    /**
     * Check if we need to add a bottom padding to the paragraph. It will be added only if the next paragraph exists
     * and its blocks are not equivalent to the blocks of this paragraph.
     *
     * @param paragraphIndex                                the index of the paragraph to check
     * @return true if we need to add a bottom padding to the paragraph, false otherwise
     */
    public boolean addBottomPadding(int paragraphIndex) {
        List<Info> blocks = getBlockInfos(paragraphIndex);
        List<Info> blocksAfter = getBlockInfos(paragraphIndex + 1);
        // A null here means the index is the last paragraph or out of range, so no padding is
        // added after it.
        if (blocks == null || blocksAfter == null) {
            return false;
        }

        // The element test is Info::equiv. Paragraphs whose blocks are the same kinds, with
        // matching ordinal delimiters and bullet markers, count as one group and get no gap
        // between them.
        if (CollectionUtils.equals(blocks, blocksAfter, Info::equiv)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check if we need to add a top padding to the paragraph. It will be added only to a paragraph without blocks after a paragraph with a quote block.
     *
     * @param paragraphIndex                                the index of the paragraph to check
     * @return true if we need to add a top padding to the paragraph, false otherwise
     */
    public boolean addTopPadding(int paragraphIndex) {
        List<Info> blocks = getBlockInfos(paragraphIndex);
        // paragraphIndex must be a paragraph that existed at construction. Only a paragraph with
        // no blocks at all can get top padding.
        if (!blocks.isEmpty()) {
            return false;
        }

        // For paragraph 0 this looks up -1, which has no entry, so the result is false.
        List<Info> blocksBefore = getBlockInfos(paragraphIndex - 1);
        if (blocksBefore == null || blocksBefore.isEmpty()) {
            return false;
        }

        // A Quote at any position of the previous paragraph is enough, whatever blocks surround
        // it.
        for (Info block : blocksBefore) {
            if (block.block() instanceof ParagraphStyle.Quote) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the area's current paragraphs rather than blockMap. It matches the style by identity
     * and returns the first paragraph holding that exact ParagraphStyle instance.
     */
    public Optional<Integer> findIndex(ParagraphStyle style) {
        List<Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> paragraphs = area.getParagraphs();
        for (int p = 0; p < paragraphs.size(); p++) {
            Paragraph<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> paragraph = paragraphs.get(p);
            if (paragraph.getParagraphStyle() == style) {
                return Optional.of(p);
            }
        }
        return Optional.empty();
    }

    private Optional<Info> getPreviousInfo(int p, int b) {
        // For p equal to 0 the key -1 is absent, so the result is empty.
        List<Info> previousInfos = blockMap.get(p - 1);
        if (previousInfos == null) {
            return Optional.empty();
        }
        // A previous paragraph with fewer blocks has nothing at this position, which counts as no
        // predecessor.
        if (b >= previousInfos.size()) {
            return Optional.empty();
        }
        Info previous = previousInfos.get(b);
        return Optional.of(previous);
    }

    /**
     * Reads the area directly. It returns the block only when the previous paragraph holds the
     * identical instance at position b; equal but distinct instances count as no sibling.
     */
    private <B extends ParagraphStyle.BlockStyle> Optional<B> getPreviousSibling(int p, int b, B block) {
        if (p == 0) {
            return Optional.empty();
        }
        List<ParagraphStyle.BlockStyle> previousBlocks = area.getParagraph(p - 1).getParagraphStyle().blocks;
        if (b >= previousBlocks.size()) {
            return Optional.empty();
        }
        ParagraphStyle.BlockStyle previous = previousBlocks.get(b);
        if (previous == block) {
            return Optional.of(block);
        }
        return Optional.empty();
    }

    private <B extends ParagraphStyle.BlockStyle> Optional<B> getNextSibling(int p, int b, B block) {
        // The last paragraph has no next sibling, and this guard keeps getParagraph from being
        // asked for p + 1.
        if (p == area.getParagraphs().size() - 1) {
            return Optional.empty();
        }
        List<ParagraphStyle.BlockStyle> nextBlocks = area.getParagraph(p + 1).getParagraphStyle().blocks;
        if (b >= nextBlocks.size()) {
            return Optional.empty();
        }
        ParagraphStyle.BlockStyle next = nextBlocks.get(b);
        if (next == block) {
            return Optional.of(block);
        }
        return Optional.empty();
    }

    public sealed interface Info permits OrdinalInfo, BulletInfo, CodeInfo, BlockInfo {
        ParagraphStyle.BlockStyle block();
        boolean first();

        /**
         * By default only the class of both blocks is compared; the ordinal and bullet records
         * narrow the test further.
         */
        default boolean equiv(Info other) {
            return block().getClass().equals(other.block().getClass());
        }

        /**
         * Continuation lines get blanks of the delimiter's length so their text lines up under the
         * first line; a three-character delimiter becomes three spaces.
         */
        default String delimiter() {
            if (first()) {
                return this.block().delimiter();
            } else {
                return hiddenDelimiter();
            }
        }

        default String hiddenDelimiter() {
            String delimiter = this.block().delimiter();
            return " ".repeat(delimiter.length());
        }
    }

    /**
     * Used for any block that is not an ordinal, bullet or code block. It always reports first, so
     * its delimiter shows on every paragraph.
     */
    public record BlockInfo(ParagraphStyle.BlockStyle block) implements Info {
        @Override
        public boolean first() {
            return true;
        }
    };
    public record OrdinalInfo(ParagraphStyle.Ordinal ordinal, int index, boolean first) implements Info {

        @Override
        public ParagraphStyle.BlockStyle block() {
            return ordinal;
        }

        @Override
        public boolean equiv(Info other) {
            if (!Info.super.equiv(other)) return false;
            // The cast holds for infos built here. computeInfos wraps every Ordinal block in an
            // OrdinalInfo, so a matching block class means the other info is one too.
            OrdinalInfo otherOrdinalInfo = (OrdinalInfo) other;
            return this.ordinal.markerDelimiter().equals(otherOrdinalInfo.ordinal.markerDelimiter());
        }

        @Override
        public String toString() {
            // Prints only index and first, leaving out the ordinal itself.
            return "OrdinalInfo{" +
                    "index=" + index +
                    ", first=" + first+
                    '}';
        }
    }
    public record BulletInfo(ParagraphStyle.Bullet bullet, int level, boolean first) implements Info  {

        @Override
        public ParagraphStyle.BlockStyle block() {
            return this.bullet;
        }

        @Override
        public boolean equiv(Info other) {
            // Bullets are equivalent only when their markers match, so changing the marker between
            // consecutive paragraphs ends the group and adds padding.
            if (!Info.super.equiv(other)) return false;
            BulletInfo otherBulletInfo = (BulletInfo) other;
            return this.bullet.marker().equals(otherBulletInfo.bullet.marker());
        }
    }
    public record CodeInfo(ParagraphStyle.Code code, boolean first, boolean last) implements Info {
        @Override
        public ParagraphStyle.BlockStyle block() {
            return this.code;
        }

        /**
         * Sets which sides of the code box this line draws: left and right always, top only on the
         * run's first line, bottom only on its last. A one-line run sets all four.
         */
        public void update(Values values) {
            if (first) {
                values.top = true;
            }
            values.left = true;
            values.right = true;
            if (last) {
                values.bottom = true;
            }
        }
    }

    /**
     * Mutable side flags filled in by CodeInfo.update. Each converter maps a set side to v and an
     * unset side to 0.
     */
    public static class Values {
        public boolean top = false;
        public boolean bottom = false;
        public boolean right = false;
        public boolean left = false;

        public BorderWidths toBorderWidths(double v) {
            return new BorderWidths(
                    top ? v : 0,
                    right ? v : 0,
                    bottom ? v : 0,
                    left ? v : 0);
        }
        /**
         * CornerRadii takes top-left, top-right, bottom-right and bottom-left in that order. Both
         * top corners round only when top is set, and both bottom corners only when bottom is set;
         * false means v is in pixels, not a percentage.
         */
        public CornerRadii toCornerRadii(double v){
            return new CornerRadii(
                    top ? v : 0,
                    top ? v : 0,
                    bottom ? v : 0,
                    bottom ? v : 0,
                    false);
        }
        public Insets toInsets(double v) {
            return new Insets(
                    top ? v : 0,
                    right ? v : 0,
                    bottom ? v : 0,
                    left ? v : 0);
        }

        @Override
        public String toString() {
            return "Values{" +
                    "top=" + top +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    ", left=" + left +
                    '}';
        }
    }
}
