/*
 * Text helpers for display names, plural strings, emptiness checks, accent removal and search
 * highlighting, plus sanitizers for rich text and file names. highlightString ties normalize and
 * PositionsMapping together. It searches a normalized copy of the input, maps each hit back to
 * input positions, and merges the hits into ranges.
 */
package io.olvid.windows.messenger.misc;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.text.ChoiceFormat;
import java.text.Collator;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * "\r\n" is tried first, so a CRLF pair matches as one terminator rather than two.
     */
    public static final Pattern LINE_TERMINATOR = Pattern.compile("\r\n|\r|\n");
    private static final Pattern unAccentPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    /**
     * Each thread gets its own Collator for the default locale.
     */
    private static final ThreadLocal<Collator> DISPLAY_NAME_COLLATOR = ThreadLocal.withInitial(Collator::getInstance);

    public static int compareDisplayNames(String left, String right) {
        // Null names compare as empty strings, so they sort together with the empty name.
        return DISPLAY_NAME_COLLATOR.get().compare(left == null ? "" : left, right == null ? "" : right);
    }

    public static final Comparator<String> DISPLAY_NAME_COMPARATOR = StringUtils::compareDisplayNames;

    private StringUtils() {
    }

    /**
     * zero, one and multiple are resource bundle keys. ChoiceFormat chooses by the limits 0, 1 and
     * 2: quantity 0 gives the zero text, 1 gives the one text, and 2 or more gives the multiple
     * text. A negative quantity falls back to the first, zero, text.
     */
    public static String localizePlurals(String zero, String one, String multiple, long quantity) {
        MessageFormat messageFormat = new MessageFormat("{0}");
        ResourceBundle bundle = ViewControllerHelper.RESOURCE_BUNDLE;
        double[] limits = new double[]{0, 1, 2};
        String[] strings = new String[]{
                bundle.getString(zero),
                bundle.getString(one),
                bundle.getString(multiple)
        };
        ChoiceFormat choiceFormat = new ChoiceFormat(limits, strings);
        messageFormat.setFormatByArgumentIndex(0, choiceFormat);
        return messageFormat.format(new Object[]{quantity});
    }

    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as empty, since trim drops every char up to the space.
        return string == null || string.isEmpty() || string.trim().isEmpty();
    }

    public static boolean isEmpty(Optional<String> string) {
        if (string.isEmpty()) return true;
        return isEmpty(string.get());
    }

    public static String ifEmptyThenNull(String string) {
        if (isEmpty(string)) {
            return null;
        }
        return string;
    }

    /**
     * NFD splits an accented letter into a base letter plus combining marks, which the pattern
     * then removes, so "É" becomes "e".
     */
    public static String unAccent(CharSequence source) {
        return unAccentPattern.matcher(Normalizer.normalize(source, Normalizer.Form.NFD))
                .replaceAll("").toLowerCase(Locale.getDefault());
    }

    public static Optional<Character> firstChar(String s) {
        if (s == null || s.isEmpty()) return Optional.empty();
        return Optional.of(s.charAt(0));
    }

    public static String sanitizeForRichText(String input) {
        // Null and empty input come back unchanged.
        if (input == null || input.isEmpty()) return input;

        int len = input.length();
        int firstDirty = -1;
        for (int i = 0; i < len; i++) {
            if (needsSanitizing(input.charAt(i))) {
                firstDirty = i;
                break;
            }
        }

        // When there is nothing to change, the same string instance is returned without copying.
        if (firstDirty < 0) {
            return input;
        }

        StringBuilder sb = new StringBuilder(len);
        sb.append(input, 0, firstDirty);

        for (int i = firstDirty; i < len; i++) {
            char c = input.charAt(i);
            // CR and CRLF both become a single LF. Other control chars below 0x20, except tab and
            // LF, are dropped, and so is DEL. For example, "a\r\nb" followed by char 0x01 becomes
            // "a\nb".
            if (c == '\r') {
                sb.append('\n');
                if (i + 1 < len && input.charAt(i + 1) == '\n') i++;
            } else if (c >= 0x20 || c == '\t' || c == '\n') {
                if (c != 0x7F) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static boolean needsSanitizing(char c) {
        return c == '\r'
                || (c < 0x20 && c != '\t' && c != '\n')
                || c == 0x7F;
    }

    /**
     * Matches device names such as CON or COM1, case-insensitively, either alone or followed by
     * any dot suffixes, so "con.txt" matches.
     */
    private static final Pattern windowsReserved = Pattern.compile("^(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(?:\\.[^.]*)*?$", Pattern.CASE_INSENSITIVE);

    public static String sanitizeFilename(boolean isWindows, String filename) {
        String name = filename;
        if (isWindows) {
            // Chars that Windows forbids in file names, and control chars 0x00 to 0x1F, become
            // underscores.
            name = name.replaceAll("[:\\\\/*?|<>\"\\x00-\\x1F]", "_");
            // Trailing dots and spaces are stripped before the reserved check. A name made only of
            // dots or spaces becomes "".
            name = name.replaceAll("[. ]*$", "");
            // A reserved name gets a leading underscore, so "aux.log" becomes "_aux.log".
            if (windowsReserved.matcher(name).matches()) {
                name = "_" + name;
            }
        } else {
            name = name.replaceAll("[/\\x00]", "_");
        }

        // The cap counts UTF-16 chars. The suffix from the first dot is kept whenever it fits. A
        // 300-char name whose first dot is at 290 keeps its first 245 chars plus the 10-char
        // suffix, 255 in all. For "a.tar.gz" the kept suffix is ".tar.gz".
        if (name.length() > 255) {
            int extIndex = name.indexOf(".");
            if (extIndex == -1) {
                name = name.substring(0, 255);
            } else {
                int extLen = name.length() - extIndex;
                if (extLen > 255) {
                    name = name.substring(0, 255);
                } else {
                    name = name.substring(0, 255 - extLen) + name.substring(extIndex);
                }
            }
        }
        return name;
    }

    /**
     * The patterns run against the normalized input, so they must be written for that form; the
     * method returns true at the first pattern that finds a match.
     */
    public static boolean find(String input, List<Pattern> patterns) {
        var unAccented = normalize(input);
        for (var pattern : patterns) {
            var matcher = pattern.matcher(unAccented);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * NFKD also folds compatibility forms, so the result can be longer or shorter than the source;
     * PositionsMapping maps its positions back.
     */
    public static String normalize(CharSequence source) {
        return unAccentPattern.matcher(Normalizer.normalize(source, Normalizer.Form.NFKD))
                .replaceAll("").toLowerCase(Locale.getDefault());
    }

    /**
     * A half-open range of input chars, with end exclusive.
     */
    public record HighlightRange(int start, int end) {
    }

    public static List<HighlightRange> highlightString(String input, String searchText) {
        // Blank search text yields no patterns and so an empty result.
        var words = searchText.trim().split("\\s+");
        List<Pattern> patterns = new ArrayList<>();
        for (String word : words) {
            if (!word.trim().isEmpty()) {
                // Each word is matched literally, with accents removed and lowercased like the
                // normalized input.
                patterns.add(Pattern.compile(Pattern.quote(StringUtils.unAccent(word))));
            }
        }

        var s = normalize(input);
        var positions = new PositionsMapping(input, EnumSet.allOf(PositionsMapping.Kind.class));
        var highlighted = new BitSet(input.length());
        for (var pattern : patterns) {
            var matcher = pattern.matcher(s);
            while (matcher.find()) {
                // Match bounds are positions in the normalized text; getIndex turns them into
                // input positions, widened to whole units.
                var start = positions.getIndex(matcher.start(), true);
                var end = positions.getIndex(matcher.end(), false);
                // Setting bits merges overlapping hits, including hits from different words.
                highlighted.set(start, end);
            }
        }
        if (highlighted.isEmpty()) return List.of();
        List<HighlightRange> result = new ArrayList<>();
        var start = highlighted.nextSetBit(0);
        while (start != -1) {
            // Runs of set bits become ranges, so overlapping or touching hits [2,5) and [4,8) give
            // a single range [2,8).
            var end = highlighted.nextClearBit(start + 1);
            result.add(new HighlightRange(start, end));
            start = highlighted.nextSetBit(end);
        }
        return result;
    }
}
