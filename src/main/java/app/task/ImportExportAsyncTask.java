package app.task;

import android.content.Context;
import android.os.AsyncTask;

/** Runs a CSV import: {@link SettlementTaskCallback#readInBackground} off the main thread, then the report. */
public class ImportExportAsyncTask extends AsyncTask<Void, Void, Void> {
    private final SettlementTaskCallback callback;

    public ImportExportAsyncTask(SettlementTaskCallback callback, Context context) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        callback.readInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onImportFinished();
    }
}
