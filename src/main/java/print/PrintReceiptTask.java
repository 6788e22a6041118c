package print;

import android.content.Context;

import task.AsyncTaskCallback;
import task.AsyncTaskRunner;

/** Runs a printer job off the UI thread; the flag asks for the wait indicator (always shown). */
public class PrintReceiptTask extends AsyncTaskRunner {

    public PrintReceiptTask(AsyncTaskCallback callback, Context context, boolean showProgress) {
        super(callback, context);
    }
}
