/*
 * Maps positions in a per-character normalized string back to positions in its input. The first
 * getIndex call runs compute, which records length changes in deltas and marks positions inside an
 * expansion or a multi-char emoji in gaps. getIndex then moves a gap position outward and adds
 * each delta keyed at or before it.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.fx.misc.EmojiHelper;

import java.util.BitSet;
import java.util.Map;
import java.util.TreeMap;

public final class NormalizationPositions {
    private final String input;
    private final BitSet gaps;
    /**
     * Stays null until the first getIndex call. It is a TreeMap so keys come in ascending order,
     * which lets getIndex stop at the first key past the index.
     */
    private Map<Integer, Integer> deltas = null;

    public NormalizationPositions(int length, String input) {
        this.input = input;
        this.gaps = new BitSet(length);
    }

    public int getIndex(int normalized, boolean isStart) {
        if (this.deltas == null) {
            this.deltas = new TreeMap<>();
            compute();
        }
        int index = normalized;
        if (gaps.get(normalized)) {
            // Starts move back to the nearest clear bit and ends move forward. For example, one
            // char that expands to two gives gap bit 1 and delta -1 at key 2, so getIndex(1,false)
            // moves to 2 and returns 2-1=1.
            index = isStart ? gaps.previousClearBit(index) : gaps.nextClearBit(index);
        }
        int delta = 0;
        for (int position : deltas.keySet()) {
            if (position > index) {
                break;
            }
            delta += deltas.get(position);
        }
        return index + delta;
    }

    private void compute() {
        int cur = 0;
        for (int i = 0; i < input.length(); i++) {
            String c = input.substring(i, i + 1);
            String normalized = StringUtils.normalize(c);
            int delta = c.length() - normalized.length();
            if (delta != 0) {
                this.deltas.put(cur + normalized.length(), delta);
            }
            if (delta < 0) {
                gaps.set(cur + 1, cur + normalized.length());
            }
            cur += normalized.length();
        }

        // multi-char emojis count as a single position
        int cursor = 0;
        while (cursor < input.length()) {
            EmojiHelper.EmojiInfo emoji = EmojiHelper.getNextEmoji(input, cursor);
            if (emoji == null) {
                break;
            }
            if (emoji.length() == 1) {
                cursor = emoji.end();
                continue;
            }
            // An emoji of length 2 gives -1, so the emoji counts as one position.
            int delta = 1 - emoji.length();
            this.deltas.put(emoji.start() + 1, delta);
            gaps.set(emoji.start() + 1, emoji.start() + emoji.length());
            cursor = emoji.end();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("deltas: ").append(deltas).append(System.lineSeparator());
        sb.append("gaps: ").append(gaps);
        return sb.toString();
    }
}
