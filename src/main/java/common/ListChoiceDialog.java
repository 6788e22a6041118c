package common;

import android.content.Context;

import dialog.ChoiceDialog;

/**
 * Single choice from a list of names, with no preselected entry.
 */
public class ListChoiceDialog extends ChoiceDialog {

    public ListChoiceDialog(Context context, String[] items) {
        super(context, items);
    }
}
