/*
 * Maps character positions found in a transformed copy of the input back to positions in the input
 * itself. The first getIndex call fills two structures from the input. deltas is keyed by position
 * and holds the shift to add to every position at or after that key. gaps marks the positions
 * inside a multi-char unit that the transformed text counts differently. getIndex moves a position
 * out of any gap, then adds every applicable delta; kinds chooses which passes fill the
 * structures.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.fx.misc.EmojiHelper;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public final class PositionsMapping {
    public enum Kind {
        EmojiAndNewlines,
        Normalization
    }

    private final String input;
    /**
     * Null until the first getIndex call, which fills it together with gaps.
     */
    private Map<Integer, Integer> deltas = null;
    private final BitSet gaps;
    private final EnumSet<Kind> kinds;

    public PositionsMapping(String input, final EnumSet<Kind> kinds) {
        this.input = input;
        this.gaps = new BitSet(input.length());
        this.kinds = kinds;
    }

    public int getIndex(int pos, boolean start) {
        if (deltas == null) {
            deltas = new LinkedHashMap<>();
            compute();
        }

        int p = pos;
        // A position inside a gap moves to the unit's first char for a range start, and just past
        // the unit for a range end, so a mapped range never cuts a unit in two.
        if (gaps.get(pos)) {
            p = start ? gaps.previousClearBit(p) : gaps.nextClearBit(p);
        }

        int delta = 0;
        // Each call walks every recorded delta, so the cost grows with the number of recorded
        // units.
        for (int idx : deltas.keySet()) {
            if (idx <= p) {
                delta += deltas.get(idx);
            }
        }
        return p + delta;
    }

    private void compute() {
        if (kinds.contains(Kind.EmojiAndNewlines)) {
            Matcher m = StringUtils.LINE_TERMINATOR.matcher(input);

            while (m.find()) {
                var start = m.start();
                var end = m.end();
                var len = end - start;
                // Only the "\r\n" pair is longer than one char: later positions shift by -1 and
                // its second char becomes a gap.
                if (len > 1) {
                    deltas.put(start + 1, 1 - len);
                    gaps.set(start + 1, end);
                }
            }
        }
        if (kinds.contains(Kind.Normalization)) {
            int cur = 0;
            for (int i = 0; i < input.length(); i++) {
                // ch is a single UTF-16 char, so delta is 1 minus the normalized length. A char
                // that normalizes to two letters gives -1, recorded just after those letters, and
                // its second letter becomes a gap. A char that normalizes to nothing gives +1 at
                // cur.
                var ch = input.substring(i, i+1);
                var normalized = StringUtils.normalize(ch);
                var delta = ch.length() - normalized.length();
                if (delta != 0) {
                    deltas.put(cur + normalized.length(), delta);
                }
                if (delta < 0) {
                    gaps.set(cur + 1, cur + normalized.length());
                }
                cur += normalized.length();
            }
        }

        if (kinds.contains(Kind.EmojiAndNewlines)) {
            int cur = 0;
            while (cur < input.length()) {
                var nextEmoji = EmojiHelper.getNextEmoji(input, cur);
                // The emoji pass is the last one, so returning here ends compute.
                if (nextEmoji == null) return;

                cur = nextEmoji.end();
                if (nextEmoji.length() == 1) continue;

                // A multi-char emoji counts as one position: later positions shift by 1 minus its
                // length, and its remaining chars become a gap.
                var start = nextEmoji.start() + 1;
                deltas.put(start, 1 - nextEmoji.length());
                gaps.set(start, start + nextEmoji.length() - 1);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("deltas: ").append(deltas).append(System.lineSeparator());
        builder.append("gaps: ").append(gaps);

        return builder.toString();
    }
}
