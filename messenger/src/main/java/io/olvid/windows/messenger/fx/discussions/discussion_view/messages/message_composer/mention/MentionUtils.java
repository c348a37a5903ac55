package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers around mention extraction, FEFF protection character
 * handling and trimming.
 */
public final class MentionUtils {
    public static final char FEFF = '\ufeff';

    private MentionUtils() {}

    /**
     * Walks the editor's style spans and extracts every {@link Style.Mention}
     * chip in document order. Offsets are positions in the editor's text.
     *
     * @return the extracted mentions, or an empty list when {@code area} is
     *         {@code null} / empty
     */
    public static List<JsonUserMention> extractMentions(EditableStyledArea area) {
        var mentions = new ArrayList<JsonUserMention>();
        if (area == null || area.getLength() == 0) {
            return mentions;
        }
        var spans = area.getStyleSpans(0, area.getLength());
        int currentPosition = 0;
        for (var span : spans) {
            var length = span.getLength();
            var maybeMention = span.getStyle().styles().stream()
                    .filter(Style.Mention.class::isInstance)
                    .map(Style.Mention.class::cast)
                    .findFirst();
            if (maybeMention.isPresent()) {
                var mention = maybeMention.get();
                // Every span that carries a Mention style becomes an entry, whatever its length. A
                // span's offset is the sum of the earlier span lengths: spans of 3 and 5 with the
                // chip second give [3,8).
                var userMention = mention.mentionAll
                        ? JsonUserMention.everyone(currentPosition, currentPosition + length)
                        : new JsonUserMention(mention.userIdentifier, currentPosition, currentPosition + length);
                mentions.add(userMention);
            }
            currentPosition += length;
        }
        return mentions;
    }

    /**
     * Strips FEFF protection characters from the body and trims leading and
     * trailing whitespace, re-aligning every mention index so it still points
     * at the right location after the strip. Mentions that end up empty are
     * dropped.
     *
     * @return a record with the cleaned body and remapped mentions
     */
    public static StrippedBody removeProtectionFEFFsAndTrim(String original, List<JsonUserMention> mentions) {
        if (original == null) {
            // A null body passes the mentions through without remapping; only a null list is
            // turned into an empty one.
            return new StrippedBody(null, mentions == null ? List.of() : mentions);
        }

        // Fast path. No FEFF in the body and no mention to remap means the
        // outer trim is the only thing to do.
        boolean hasFeff = original.indexOf(FEFF) >= 0;
        boolean hasMentions = mentions != null && !mentions.isEmpty();
        if (!hasFeff && !hasMentions) {
            // With no mentions there is nothing to remap, so the result list is always empty here.
            return new StrippedBody(original.trim(), List.of());
        }

        var len = original.length();
        var feffsBefore = new int[len + 1];
        var sb = new StringBuilder(len);

        int feffCount = 0;
        for (int i = 0; i < len; i++) {
            feffsBefore[i] = feffCount;
            char c = original.charAt(i);
            if (c == FEFF) {
                feffCount++;
            } else {
                sb.append(c);
            }
        }
        feffsBefore[len] = feffCount;

        var sbString = sb.toString();

        int trimStart = 0;
        while (trimStart < sbString.length() && Character.isWhitespace(sbString.charAt(trimStart))) {
            trimStart++;
        }

        int trimEnd = sbString.length();
        // Stopping at trimStart means an all-whitespace body gives an empty string rather than a
        // reversed range.
        while (trimEnd > trimStart && Character.isWhitespace(sbString.charAt(trimEnd - 1))) {
            trimEnd--;
        }

        var finalText = trimStart != 0 || trimEnd != sbString.length()
                ? sbString.substring(trimStart, trimEnd)
                : sbString;

        var newMentions = new ArrayList<JsonUserMention>();
        if (mentions != null) {
            for (var mention : mentions) {
                int rs = mention.getRangeStart();
                int re = mention.getRangeEnd();

                // Clamping keeps both ends inside [0..len], so indexing feffsBefore cannot go out
                // of bounds whatever offsets the caller passes.
                rs = clampToBody(rs, len);
                re = clampToBody(re, len);

                // A start that sits on a FEFF lands on the next kept character, because
                // feffsBefore counts only the FEFFs before it.
                int newRs = rs - feffsBefore[rs] - trimStart;
                int newRe = re - feffsBefore[re] - trimStart;

                // A mention lying wholly inside trimmed whitespace collapses to newRe <= newRs
                // here and is dropped below.
                if (newRs < 0) {
                    newRs = 0;
                }
                if (newRe > finalText.length()) {
                    newRe = finalText.length();
                }
                if (newRe <= newRs) {
                    continue;
                }

                // Rebuilding keeps the "everyone" kind; otherwise the user identifier is carried
                // over with the new range.
                var newMention = JsonUserMention.isMentionEveryone(mention)
                        ? JsonUserMention.everyone(newRs, newRe)
                        : new JsonUserMention(mention.getUserIdentifier(), newRs, newRe);
                newMentions.add(newMention);
            }
        }
        return new StrippedBody(finalText, newMentions);
    }

    /** Constrains {@code idx} to {@code [0..len]}. */
    private static int clampToBody(int idx, int len) {
        if (idx < 0) {
            return 0;
        }
        if (idx > len) {
            return len;
        }
        return idx;
    }

    /**
     * Formats an {@code @displayName} mention text, falling back to
     * {@code @?} when the name is null or blank.
     */
    public static String formatMentionText(String displayName) {
        // A null or blank name gives "@?", so the chip text is never just "@".
        var safe = displayName == null ? "" : displayName.trim();
        return "@" + (safe.isEmpty() ? "?" : safe);
    }

    /**
     * Result of {@link #removeProtectionFEFFsAndTrim(String, List)}: the
     * cleaned body and the mentions whose offsets follow the cleaned body
     * coordinates.
     */
    public record StrippedBody(String body, List<JsonUserMention> mentions) {
    }
}
