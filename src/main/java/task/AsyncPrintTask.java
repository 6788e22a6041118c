/*
 * Holds either a PrintJob or a SettlementTaskCallback, depending on which constructor ran.
 * doInBackground runs the callback's runInBackground when a callback is set, otherwise task.print.
 * A RuntimeException from either is logged and becomes false, and on the UI thread the callback
 * gets onFinish or a plain job failure shows a toast.
 */
package task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import util.ErrorLogger;

/** Runs a print task in the background and says on the screen when it failed. */
public class AsyncPrintTask extends AsyncTask<Object, Void, Boolean> {

    private final PrintJob task;
    private final Activity activity;

    public AsyncPrintTask(PrintJob task, Activity activity) {
        this.task = task;
        this.activity = activity;
        this.callback = null;
    }

    /** A screen's own job: its background step, then its result step. */
    public AsyncPrintTask(SettlementTaskCallback callback, Activity activity) {
        this.task = null;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A non-null callback selects callback mode; both constructors assign it, even though it is
     * declared after them.
     */
    private final SettlementTaskCallback callback;

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            if (callback != null) {
                callback.runInBackground();
                return true;
            }
            task.print();
            return true;
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean printed) {
        if (callback != null) {
            callback.onFinish();
            return;
        }
        // The toast appears only when the print failed and the screen is not finishing.
        if (!printed && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
