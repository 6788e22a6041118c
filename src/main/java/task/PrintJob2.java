package task;

/** A report print job: prints off the main thread, then shows its error (if any) as a toast. */
public interface PrintJob2 {
    void printReport();

    void showErrorToast();
}
