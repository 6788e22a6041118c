// Stand-in for Google Play services' task runner that the sign-in and Drive clients use: runs the
// work on the given executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {

    private Tasks() {
    }

    public static <T> void call(Executor executor, Callable<T> work) {
        executor.execute(() -> {
            try {
                work.call();
            } catch (Exception e) {
                util.ErrorLogger.log(e);
            }
        });
    }
}
