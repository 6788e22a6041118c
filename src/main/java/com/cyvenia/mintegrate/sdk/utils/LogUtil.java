package com.cyvenia.mintegrate.sdk.utils;

import android.util.Log;

/** Logs only in debug mode. */
public class LogUtil {
    public static void log(String tag, String message) {
        if (SdkSettings.isDebugMode()) {
            Log.d(tag, message);
        }
    }
}
