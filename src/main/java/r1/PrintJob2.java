package r1;

/** A print job: runs off the main thread, then shows its error (if any) on it. */
public interface PrintJob2 {
    void runInBackground();

    void showError();
}
