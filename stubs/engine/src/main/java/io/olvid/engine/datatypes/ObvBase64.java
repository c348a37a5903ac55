/*
 * Stand-in for the engine library's base64 helper: the JDK's URL-safe base64 without padding;
 * decoding also accepts the standard alphabet and padding.
 */
package io.olvid.engine.datatypes;

import java.util.Base64;

public class ObvBase64 {
    public static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Throws IllegalArgumentException on text that is not base64. */
    public static byte[] decode(String text) {
        String urlSafe = text.trim().replace('+', '-').replace('/', '_');
        int end = urlSafe.length();
        while (end > 0 && urlSafe.charAt(end - 1) == '=') {
            end--;
        }
        return Base64.getUrlDecoder().decode(urlSafe.substring(0, end));
    }
}
