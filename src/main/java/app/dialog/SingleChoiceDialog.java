/*
 * Wraps ChoiceDialog with the listener, title and show method names some callers use. Both
 * listener setters forward to setOnItemSelectedListener with the listener's own callback, and
 * setTitleId and showDialog just call setTitle and show.
 */
package app.dialog;

import android.content.Context;

import dialog.ChoiceDialog;
import dialog.SelectDialog;

/**
 * Single choice from a list of names, for the callers that use these listener and title names.
 */
public class SingleChoiceDialog extends ChoiceDialog {

    public SingleChoiceDialog(Context context, String[] items) {
        super(context, items);
    }

    public SingleChoiceDialog(Context context, String[] items, int checked) {
        super(context, items, checked);
    }

    public void setOnChoiceListener(BaseDialog.ChoiceListener<Integer> listener) {
        setOnItemSelectedListener(listener::onSelected);
    }

    public void setOnChoiceSelectedListener(SelectDialog.OnChoiceSelectedListener<Integer> listener) {
        setOnItemSelectedListener(listener::onChoiceSelected);
    }

    public void setTitleId(int titleId) {
        setTitle(titleId);
    }

    public void showDialog() {
        show();
    }
}
