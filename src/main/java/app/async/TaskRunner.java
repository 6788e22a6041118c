package app.async;

import android.content.Context;
import android.os.AsyncTask;

import app.task.BaseTask;

/** Runs a BaseTask in the background and finishes it on the main thread. */
public class TaskRunner extends AsyncTask<Void, Void, Void> {

    private final BaseTask task;

    public TaskRunner(BaseTask task, Context context) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        task.execute();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        task.finish();
    }
}
