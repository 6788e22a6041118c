package com.cyvenia.mintegrate.chipandpin.driver.d;

import android.util.Log;

/** Debug log of the reader driver. */
public class DriverLog {
    public static void log(String tag, Object message) {
        if (Log.isLoggable("ReaderDriver", Log.DEBUG)) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
