package r1;

/** A print job of the older screens: run off the main thread, then onComplete on it. */
public interface PrintJob extends PrintJob2 {
    void run();

    void onComplete();

    @Override
    default void runInBackground() {
        run();
    }

    @Override
    default void showError() {
        onComplete();
    }
}
