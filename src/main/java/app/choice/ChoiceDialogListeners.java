/*
 * Gives the choice dialog's selection listener a name in this package.
 */
package app.choice;

import dialog.BaseChoiceDialog;

/**
 * Listeners of {@link dialog.ChoiceDialog}.
 */
public interface ChoiceDialogListeners {

    interface OnChoiceSelectedListener<T> extends BaseChoiceDialog.OnChoiceSelectedListener<T> {
    }
}
