package task;

import android.content.Context;
import android.os.AsyncTask;

/** Runs a report print job in the background and shows its error afterwards. */
public class PrintJobTask extends AsyncTask<Void, Void, Void> {

    private final PrintJob2 job;
    private final Context context;

    public PrintJobTask(PrintJob2 job, Context context) {
        this.job = job;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        job.printReport();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        job.showErrorToast();
    }
}
