package app.report;

import android.content.Context;

import app.base.ReportHandler;

/** Hands uncaught exceptions to the report handler, then to the previous handler. */
public final class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static ReportHandler handler;
    private final Thread.UncaughtExceptionHandler previous;

    private ErrorReporter(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void setHandler(ReportHandler h) {
        handler = h;
    }

    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ErrorReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(current));
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (handler != null) {
            handler.report(t, e);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    /** A caught error, logged. */
    public static void report(Throwable e) {
        util.ErrorLogger.log(e);
    }

    /** A caught error, logged with the value it happened on. */
    public static void reportWithValue(Throwable e, String name, String value) {
        util.ErrorLogger.log(e, new String[][]{{name, value}});
    }
}
