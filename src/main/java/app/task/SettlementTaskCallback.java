package app.task;

/** Work of an {@link ImportExportAsyncTask}: read off the main thread, then report on it. */
public interface SettlementTaskCallback {
    void readInBackground();

    void onImportFinished();
}
