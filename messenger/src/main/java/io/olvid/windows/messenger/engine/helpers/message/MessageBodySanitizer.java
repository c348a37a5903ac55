package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;

import java.util.ArrayList;
import java.util.List;

/**
 * Sanitisation of message bodies and the user mentions indexed against them.
 * <p>
 * Removes the NUL control character ({@code U+0000}) from {@code body} and, optionally, its
 * leading/trailing whitespace. Since this changes the body's length, each {@link JsonUserMention}
 * range is re-anchored against the sanitised body; mentions that end up empty are dropped.
 */
public final class MessageBodySanitizer {

    private MessageBodySanitizer() {
    }

    /** Sanitised (body, mentions) pair. Mentions keep their relative order. */
    public record Result(String body, List<JsonUserMention> mentions) {
    }

    /** Removes NUL only, leaving the body verbatim (no whitespace processing). */
    public static Result stripNul(String body, List<JsonUserMention> mentions) {
        return sanitize(body, mentions, false);
    }

    /** Trims leading/trailing whitespace and removes NUL. */
    public static Result trimAndStripNul(String body, List<JsonUserMention> mentions) {
        return sanitize(body, mentions, true);
    }

    private static boolean hasNul(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u0000') {
                return true;
            }
        }
        return false;
    }

    private static Result sanitize(String body, List<JsonUserMention> mentions, boolean trim) {
        if (body == null) {
            return new Result(null, mentions);
        }

        final int len = body.length();

        // Contiguous region that is kept, after optional whitespace trimming.
        int lead = 0;
        int trail = len;
        if (trim) {
            while (lead < trail && body.charAt(lead) <= ' ') {
                lead++;
            }
            while (trail > lead && body.charAt(trail - 1) <= ' ') {
                trail--;
            }
        }

        if (lead == 0 && trail == len && !hasNul(body)) {
            return new Result(body, mentions); // Already clean: return inputs untouched.
        }

        // Drop NUL chars inside the kept region, recording an old-index -> new-index map so mention
        // ranges can be re-anchored. newIndexOf[len] is the new length.
        StringBuilder sb = new StringBuilder(trail - lead);
        int[] newIndexOf = new int[len + 1];
        int out = 0;
        for (int i = 0; i < len; i++) {
            newIndexOf[i] = out;
            if (i >= lead && i < trail && body.charAt(i) != '\u0000') {
                sb.append(body.charAt(i));
                out++;
            }
        }
        newIndexOf[len] = out;
        String newBody = sb.toString();

        if (mentions == null || mentions.isEmpty()) {
            return new Result(newBody, mentions);
        }

        // Re-anchor each mention against the sanitised body. Never mutate input mentions: build new
        // copies instead.
        List<JsonUserMention> adjusted = new ArrayList<>(mentions.size());
        for (JsonUserMention m : mentions) {
            int rs = clamp(m.getRangeStart(), len);
            int re = clamp(m.getRangeEnd(), len);
            int newStart = newIndexOf[rs];
            int newEnd = newIndexOf[re];
            if (newEnd <= newStart) {
                continue; // Entirely cut (whitespace-trimmed away or collapsed by NUL strips) -> drop.
            }
            JsonUserMention copy = new JsonUserMention();
            copy.setUserIdentifier(m.getUserIdentifier());
            copy.setType(m.getType());
            copy.setRangeStart(newStart);
            copy.setRangeEnd(newEnd);
            adjusted.add(copy);
        }
        return new Result(newBody, adjusted);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
