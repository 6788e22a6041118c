package dialog;

import android.content.Context;

/** Multiple choice from a list of names, for the callers that use these listener and title names. */
public class MultiChoiceDialog extends BaseMultiChoiceDialog {

    public MultiChoiceDialog(Context context, String[] items, boolean[] checked) {
        super(context, items, checked);
    }

    public void setOnMultiChoiceListener(MultiSelectDialog.OnMultiChoiceListener<boolean[]> listener) {
        setListener(listener::onChoicesConfirmed);
    }

    public void setTitleId(int titleId) {
        setTitle(titleId);
    }

    public void showDialog() {
        show();
    }
}
