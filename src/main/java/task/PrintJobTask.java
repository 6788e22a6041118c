/*
 * Each constructor sets exactly one of job or connector. The background step runs
 * job.runInBackground or connector.openDrawer, and any exception is logged and turned into false.
 * Back on the UI thread, a job always gets onFinished whatever the outcome. A failed drawer
 * opening shows a toast unless the activity is finishing.
 */
package task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import printer.PrinterConnector;
import util.ErrorLogger;

/**
 * Runs a print job off the screen's thread: a {@link PrintJob2}, or for a bare connector the
 * opening of the cash drawer of its printer.
 */
public class PrintJobTask extends AsyncTask<Void, Void, Boolean> {

    private final PrintJob2 job;
    private final PrinterConnector connector;
    private final Activity activity;

    public PrintJobTask(PrintJob2 job, Activity activity) {
        this.job = job;
        this.connector = null;
        this.activity = activity;
    }

    public PrintJobTask(PrinterConnector connector, Activity activity) {
        this.job = null;
        this.connector = connector;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (job != null) {
                job.runInBackground();
            } else {
                connector.openDrawer();
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (job != null) {
            // The result flag is not passed to the job, so the job reports its own outcome.
            job.onFinished();
        } else if (!done && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
