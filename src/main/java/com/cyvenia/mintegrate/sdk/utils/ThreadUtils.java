package com.cyvenia.mintegrate.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs SDK callbacks on the main thread. */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
