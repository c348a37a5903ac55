/*
 * Stand-in for the engine library's logger: static logging calls go to the LogOutputter handed to
 * the Engine (or to standard error before that), plus the hex and UUID helpers the app uses.
 */
package io.olvid.engine;

import java.util.HexFormat;
import java.util.UUID;

public class Logger {
    private static final String TAG = "Engine";
    private static volatile LogOutputter outputter = new LogOutputter() {
        @Override public void d(String tag, String msg) { System.err.println("D/" + tag + ": " + msg); }
        @Override public void i(String tag, String msg) { System.err.println("I/" + tag + ": " + msg); }
        @Override public void w(String tag, String msg) { System.err.println("W/" + tag + ": " + msg); }
        @Override public void e(String tag, String msg) { System.err.println("E/" + tag + ": " + msg); }
        @Override public void x(String tag, Throwable throwable) { System.err.print("X/" + tag + ": "); throwable.printStackTrace(); }
    };

    public interface LogOutputter {
        void d(String tag, String msg);
        void i(String tag, String msg);
        void w(String tag, String msg);
        void e(String tag, String msg);
        void x(String tag, Throwable throwable);
    }

    /** Called by the Engine constructor with the outputter the app gives it; null is ignored. */
    public static void setOutputter(LogOutputter logOutputter) {
        if (logOutputter != null) {
            outputter = logOutputter;
        }
    }

    public static void d(String message) {
        outputter.d(TAG, message);
    }

    public static void i(String message) {
        outputter.i(TAG, message);
    }

    public static void w(String message) {
        outputter.w(TAG, message);
    }

    public static void e(String message) {
        outputter.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        outputter.e(TAG, message);
        outputter.x(TAG, throwable);
    }

    public static void x(Throwable throwable) {
        outputter.x(TAG, throwable);
    }

    /** Lower-case hex; null gives "null". */
    public static String toHexString(byte[] bytes) {
        return bytes == null ? "null" : HexFormat.of().formatHex(bytes);
    }

    /** Parses hex of either case; throws IllegalArgumentException on anything else. */
    public static byte[] fromHexString(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    /** The UUID in its canonical text form; null gives "null". */
    public static String getUuidString(UUID uuid) {
        return String.valueOf(uuid);
    }
}
