package dialog;

/** Listener of a multiple-choice dialog, by the name some callers use. */
public interface MultiSelectDialog {

    interface OnMultiChoiceListener<T> {
        void onChoicesConfirmed(T checked);
    }
}
