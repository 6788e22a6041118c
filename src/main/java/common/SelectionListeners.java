package common;

/** Listener of the selection dialogs. */
public final class SelectionListeners {

    private SelectionListeners() {
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item);
    }
}
