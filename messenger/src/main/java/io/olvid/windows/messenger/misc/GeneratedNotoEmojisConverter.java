package io.olvid.windows.messenger.misc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table from emoji string to the file name of its Noto image ("emoji_u" + the code points in
 * lowercase hex joined by "_", without FE0F, + ".png"), looked up under /images/noto-emoji/<size>/.
 * The table is generated when the class loads from the JDK emoji properties (single emojis,
 * keycaps, flags) and keeps only the emojis whose 32px image is bundled, so without the image set
 * it is empty and emojis stay plain text. Emojis with a text default presentation are keyed with
 * VS16 (U+FE0F). Iteration order is code point order, which the reaction palette uses as its
 * catalog order.
 */
public class GeneratedNotoEmojisConverter {
    private static final String IMAGE_DIRECTORY = "/images/noto-emoji/32/";
    private static final String VS16 = "\uFE0F";

    public static final Map<String, String> emojiNotoConverter;

    static {
        Map<String, String> map = new LinkedHashMap<>();
        for (char keycap : "#*0123456789".toCharArray()) {
            addIfBundled(map, keycap + VS16 + "\u20E3", keycap, 0x20E3);
        }
        for (int codePoint = 0xA9; codePoint <= 0x1FAFF; codePoint++) {
            if (!Character.isEmoji(codePoint) || Character.isEmojiComponent(codePoint)) {
                continue;
            }
            String emoji = Character.toString(codePoint);
            addIfBundled(map, Character.isEmojiPresentation(codePoint) ? emoji : emoji + VS16, codePoint);
        }
        // Flags are pairs of regional indicator letters (U+1F1E6..U+1F1FF); only bundled ones stay.
        for (int first = 0x1F1E6; first <= 0x1F1FF; first++) {
            for (int second = 0x1F1E6; second <= 0x1F1FF; second++) {
                addIfBundled(map, Character.toString(first) + Character.toString(second), first, second);
            }
        }
        emojiNotoConverter = Collections.unmodifiableMap(map);
    }

    private static void addIfBundled(Map<String, String> map, String emoji, int... codePoints) {
        StringBuilder fileName = new StringBuilder("emoji_u");
        for (int i = 0; i < codePoints.length; i++) {
            fileName.append(i == 0 ? "" : "_").append(String.format("%04x", codePoints[i]));
        }
        fileName.append(".png");
        if (GeneratedNotoEmojisConverter.class.getResource(IMAGE_DIRECTORY + fileName) != null) {
            map.put(emoji, fileName.toString());
        }
    }
}
