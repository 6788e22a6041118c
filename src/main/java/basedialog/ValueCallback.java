package basedialog;

/**
 * Receives the value a dialog produced.
 */
public interface ValueCallback {

    interface ValueListener<T> {
        void onValue(T value);
    }
}
