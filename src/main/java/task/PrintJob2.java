package task;

/** A print job of {@link PrintJobTask}: printed in the background, its result shown after. */
public interface PrintJob2 {
    void runInBackground();

    void onFinished();
}
