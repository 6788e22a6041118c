/*
 * Adapts two outside listener types onto BaseChoiceDialog's single position callback. Both setters
 * replace the same callback, so the one set last wins.
 */
package dialog;

import android.content.Context;

import app.choice.ChoiceDialogListeners;
import dialogs.ChoiceDialogListener;

/**
 * Single choice from a list of names.
 */
public class ChoiceDialog extends BaseChoiceDialog {

    public ChoiceDialog(Context context, String[] items) {
        // -1 opens the dialog with no row checked.
        this(context, items, -1);
    }

    public ChoiceDialog(Context context, String[] items, int checked) {
        super(context, items, checked);
    }

    public void setOnChoiceSelectedListener(ChoiceDialogListeners.OnChoiceSelectedListener<Integer> listener) {
        setOnItemSelectedListener(listener);
    }

    public void setOnChoiceListener(ChoiceDialogListener.OnChoiceListener<Integer> listener) {
        // The method reference forwards the tapped position to onChoice.
        setOnItemSelectedListener(listener::onChoice);
    }
}
