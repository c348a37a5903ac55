/*
 * Adapts the engine's Logger.LogOutputter interface to Log4j 2 and adds convenience methods in two
 * flavors. Instance methods write to a Log4j logger named after the class passed to the
 * constructor. Static methods write to one shared logger that init must set before any of them is
 * called. The parameterized overloads build the message with String.format before handing it to
 * Log4j, and reconfigureLog can point Log4j at a properties file at runtime.
 */
package io.olvid.windows.messenger.logger;

import io.olvid.engine.Logger;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class AppLogger implements Logger.LogOutputter {
    private final org.apache.logging.log4j.Logger externalLogger;
    private static org.apache.logging.log4j.Logger externalStaticLogger;
    private static String LOG_CONFIG_FILE_NAME = "olvid_log4j2_conf.properties";

    public static void reconfigureLog(String logConfigDirUri) {
        // The directory string is concatenated as is, so it must end with a separator: "conf/"
        // yields "conf/olvid_log4j2_conf.properties", while "conf" yields
        // "confolvid_log4j2_conf.properties".
        File file = new File(logConfigDirUri + LOG_CONFIG_FILE_NAME);
        if (file.exists()) {
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            // Setting the config location makes Log4j reload its configuration from the file, so
            // loggers already obtained pick up the new settings.
            context.setConfigLocation(file.toURI());
        } else {
            System.err.println("AppLogger::reconfigureLog Couldn't find log configuration file, only standard output available");
        }
    }


    public <T> AppLogger(Class<T> logOriginator) {
        externalLogger = LogManager.getLogger(logOriginator);

    }

    public static <T> void init(Class<T> logOriginator) {
        // The no-argument getLogger names the shared logger after the class that calls init.
        externalStaticLogger = LogManager.getLogger();
    }

    /**
     * The tag is not passed to Log4j; only the message is logged, here at debug level.
     */
    @Override
    public void d(String tag, String msg) {
        externalLogger.debug(msg);
    }

    @Override
    public void i(String tag, String msg) {
        externalLogger.info(msg);
    }

    @Override
    public void w(String tag, String msg) {
        externalLogger.warn(msg);
    }

    @Override
    public void e(String tag, String msg) {
        externalLogger.error(msg);
    }

    @Override
    public void x(String tag, Throwable throwable) {
        // Throwables reported through x go out at warn level, not error.
        externalLogger.warn(throwable);
    }

    public void debug(String msg) {
        externalLogger.debug(msg);
    }

    public void debug(String msg, Object...  params) {
        // Formatting happens eagerly, even when debug is disabled; a placeholder without a
        // matching argument makes String.format throw.
        externalLogger.debug(String.format(msg, params));
    }

    public void info(String msg) {
        externalLogger.info(msg);
    }

    public void info(String msg, Object...  params) {
        externalLogger.info(String.format(msg, params));
    }

    public void warning(String msg) {
        externalLogger.warn(msg);
    }

    public void warning(String msg, Object... params) {
        externalLogger.warn(String.format(msg, params));
    }

    public void error(String msg) {
        externalLogger.error(msg);
    }

    public void error(String msg, Exception e) {
        externalLogger.error(msg, e);
    }

    public void error(String msg, Throwable e) {
        externalLogger.error(msg, e);
    }

    public void error(String msg, Object... params) {
        externalLogger.error(String.format(msg, params));
    }


    public void trace(String msg, Object...  params) {
        externalLogger.trace(String.format(msg, params));
    }

    public void trace(String msg) {
        externalLogger.trace(msg);
    }

    /**
     * Until init has run, externalStaticLogger is null, so every static logging method fails with
     * a NullPointerException.
     */
    public static void d(String msg) {
        externalStaticLogger.debug(msg);
    }

    public static void d(String msg, Object...  params) {
        externalStaticLogger.debug(String.format(msg, params));
    }

    public static void w(String msg) {
        externalStaticLogger.warn(msg);
    }

    public static void e(String msg) {
        externalStaticLogger.error(msg);
    }

    public static void e(String msg, Exception e) {
        externalStaticLogger.error(msg, e);
    }

    public static void i(String msg) {
        externalStaticLogger.info(msg);
    }

    public static void i(String msg, Object...  params) {
        externalStaticLogger.info(String.format(msg, params));
    }

    public static void t(String msg) {
        externalStaticLogger.trace(msg);
    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two uppercase hex digits, high nibble first: byte -1 masks to 255 and
     * gives "FF", {0x0A, 0x3C} gives "0A3C", and an empty array gives "".
     */
    public static String toHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
