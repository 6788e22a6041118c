package com.cyvenia.mintegrate.core.operations;

import android.app.Activity;
import android.view.WindowManager;

import com.cyvenia.mintegrate.core.ErrorCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.sdk.utils.ThreadUtils;

/**
 * One SDK job run in a session. execute prepares it; each session.next runs its next step off the
 * main thread, and results reach the callback on the main thread until the session is closed.
 */
public abstract class Operation {
    protected final Session session;
    private final ErrorCallback errorCallback;
    private final Activity activity;
    private volatile boolean closed;
    private volatile boolean busy;

    protected Operation(Session session, ErrorCallback errorCallback, Activity activity) {
        this.session = session;
        this.errorCallback = errorCallback;
        this.activity = activity;
    }

    /** Keeps the screen on while a card job runs. */
    public void execute() {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public abstract void next(Object parameter);

    public void cancel() {
        fail(MintegrateError.newError(10027, 0, "Cancelled by the caller", 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER));
    }

    public void close() {
        closed = true;
        if (activity != null) {
            activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    protected interface Step<T> {
        T run() throws MintegrateException;
    }

    protected interface Result<T> {
        void accept(T value);
    }

    /** Runs a step off the main thread; a step already running makes this call a no-op. */
    protected <T> void runStep(final Step<T> step, final Result<T> onResult) {
        if (busy || closed)
            return;
        busy = true;
        ThreadUtils.runInBackground(() -> {
            try {
                final T value = step.run();
                deliver(() -> {
                    busy = false;
                    onResult.accept(value);
                });
            } catch (MintegrateException e) {
                busy = false;
                fail(e.getError() != null ? e.getError() : MintegrateError.newError(60001, 0, e.getMessage(), 0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER));
            } catch (RuntimeException e) {
                busy = false;
                fail(MintegrateError.newError(60001, 0, e.toString(), 0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER));
            }
        });
    }

    /** Runs on the main thread unless the session is closed by then. */
    protected void deliver(final Runnable task) {
        ThreadUtils.post(() -> {
            if (!closed) task.run();
        });
    }

    protected void fail(final MintegrateError.Error error) {
        deliver(() -> onFailed(error));
    }

    /** Hands the error to the callback; the operation stays in its step, so a step can be tried again. */
    protected void onFailed(MintegrateError.Error error) {
        errorCallback.onError(session, error);
    }

    protected static MintegrateError.Error missing(String what) {
        return MintegrateError.newError(20001, 0, what + " is missing", 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
    }
}
