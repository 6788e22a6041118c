package task;

/**
 * A print job of {@link PrintJobTask}: printed in the background, its result shown after. Report
 * jobs name the two steps printReport and showErrorToast.
 */
public interface PrintJob2 {
    default void runInBackground() {
        printReport();
    }

    default void onFinished() {
        showErrorToast();
    }

    default void printReport() {
    }

    default void showErrorToast() {
    }
}
