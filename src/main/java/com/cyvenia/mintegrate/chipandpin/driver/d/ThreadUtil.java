package com.cyvenia.mintegrate.chipandpin.driver.d;

import android.os.Handler;
import android.os.Looper;

/** Moves driver results from the reader thread to the main thread. */
public class ThreadUtil {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
