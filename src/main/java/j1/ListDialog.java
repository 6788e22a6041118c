package j1;

import android.content.Context;

import dialog.ChoiceDialog;

/** A list to pick one entry from; the position (Integer) goes to the save listener. */
public class ListDialog extends ChoiceDialog {

    public ListDialog(Context context, String[] items) {
        super(context, items, -1);
    }

    /** A tap picks the entry: no buttons. */
    public void hideButtons() {
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        setOnItemSelectedListener(position -> listener.onSave(position));
    }
}
