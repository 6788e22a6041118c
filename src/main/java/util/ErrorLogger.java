package util;

import android.util.Log;

/**
 * Writes caught errors to the log, with optional name/value pairs for context.
 */
public final class ErrorLogger {

    private static final String TAG = "POS";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void log(Throwable e, String[][] details) {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : details) {
            sb.append(pair[0]).append(' ').append(pair[1]).append('\n');
        }
        Log.e(TAG, sb.toString(), e);
    }

    /** The print screens' names for {@link #log}. */
    public static void logError(Throwable e) {
        log(e);
    }

    public static void logError(Throwable e, String[][] details) {
        log(e, details);
    }

    /** An error with one name/value pair. */
    public static void logError(Throwable e, String[] detail) {
        log(e, new String[][]{detail});
    }
}
