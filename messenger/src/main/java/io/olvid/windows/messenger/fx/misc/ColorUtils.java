package io.olvid.windows.messenger.fx.misc;

import java.util.Locale;

import javafx.scene.paint.Color;

/**
 * Deterministic colour pair per identity: the same bytes always give the same hue. The dark
 * colour fills avatars and colours mention text; the light one is the matching background.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static Color getDarkColor(byte[] identity) {
        return Color.hsb(hue(identity), 0.55, 0.65);
    }

    public static Color getLightColor(byte[] identity) {
        return Color.hsb(hue(identity), 0.2, 0.96);
    }

    /**
     * "#rrggbb", without alpha, for inline CSS.
     */
    public static String toHex(Color color) {
        return String.format(Locale.ROOT, "#%02x%02x%02x",
                Math.round(color.getRed() * 255), Math.round(color.getGreen() * 255), Math.round(color.getBlue() * 255));
    }

    /**
     * A hue in [0, 360) spread from all the bytes.
     */
    private static double hue(byte[] identity) {
        int hash = 7;
        for (byte b : identity) {
            hash = 31 * hash + (b & 0xff);
        }
        return Math.floorMod(hash * 0x9E3779B1, 360);
    }
}
