/*
 * Keeps one shared reply timer on the main thread: startTimer posts the task set by setTimeoutTask
 * after a delay, 30 seconds by default, and cancelTimer or stopTimer removes it.
 */
package com.cyvenia.mintegrate.chipandpin.driver.d;

import android.os.Handler;
import android.os.Looper;

/** The one reply timer of the driver: runs the timeout task unless cancelled first. */
public class TimerHelper {
    private static final int DEFAULT_MILLIS = 30 * 1000;
    private static Runnable timeoutTask;
    private static Runnable pending;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void setTimeoutTask(Runnable task) {
        timeoutTask = task;
    }

    public static void startTimer() {
        startTimer(DEFAULT_MILLIS);
    }

    public static synchronized void startTimer(int millis) {
        // Cancelling first keeps at most one post pending, so starting again restarts the
        // countdown.
        cancelTimer();
        final Runnable task = timeoutTask;
        // With no task set, no timer is started.
        if (task == null) return;
        pending = task;
        handler.postDelayed(task, millis);
    }

    public static synchronized void cancelTimer() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public static void stopTimer() {
        cancelTimer();
    }
}
