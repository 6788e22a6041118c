package dialogs;

/**
 * Listener of {@link dialog.ChoiceDialog}, by the name some callers use.
 */
public interface ChoiceDialogListener {

    interface OnChoiceListener<T> {
        void onChoice(T choice);
    }
}
