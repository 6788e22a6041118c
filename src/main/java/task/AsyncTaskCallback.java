package task;

/**
 * Work for {@link AsyncTaskRunner}: one method runs off the UI thread, the other back on it.
 * Implementations override one of the two pairs of names.
 */
public interface AsyncTaskCallback {

    /** Background part; by default the device-search form of it. */
    default void doInBackground() {
        searchDevices();
    }

    /** UI-thread part after the background part; by default the device-search form of it. */
    default void onPostExecute() {
        showFoundDevices();
    }

    default void searchDevices() {
    }

    default void showFoundDevices() {
    }
}
