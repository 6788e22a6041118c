package dialog;

/**
 * Listener of a choice dialog, by the name some callers use.
 */
public interface SelectDialog {

    interface OnChoiceSelectedListener<T> {
        void onChoiceSelected(T choice);
    }
}
