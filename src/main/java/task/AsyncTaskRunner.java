/*
 * onPreExecute shows an indeterminate, non-cancelable wait dialog on the UI thread. The callback's
 * doInBackground then runs off that thread. onPostExecute closes the dialog and runs the
 * callback's onPostExecute. progress is set only in onPreExecute, which AsyncTask always runs
 * before onPostExecute.
 */
package task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dormevo.retail.pos.st.R;

/** Runs a callback's background part with a wait indicator shown, then its UI part. */
public class AsyncTaskRunner extends AsyncTask<String, Void, Void> {

    private final AsyncTaskCallback callback;
    private final Context context;
    private ProgressDialog progress;

    public AsyncTaskRunner(AsyncTaskCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(context, null, context.getString(R.string.helperPleaseWait), true, false);
    }

    @Override
    protected Void doInBackground(String... params) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed only if it is still showing.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        callback.onPostExecute();
    }
}
