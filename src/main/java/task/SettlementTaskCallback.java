package task;

/**
 * A job run by {@link AsyncPrintTask}: its background part (printing), then its result on the
 * screen's thread. The screens name the two steps in two ways; each step calls the other name.
 */
public interface SettlementTaskCallback {
    default void runInBackground() {
        printInBackground();
    }

    default void onFinish() {
        showError();
    }

    default void printInBackground() {
        printSettlement();
    }

    default void showError() {
        onShowError();
    }

    default void printSettlement() {
    }

    default void onShowError() {
    }
}
