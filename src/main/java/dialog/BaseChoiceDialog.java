/*
 * Shows a single-choice ListView as the dialog's content. A tap passes the row position to the
 * listener, then closes the dialog. The click lambda reads the listener field when the tap
 * happens, so the listener may be set after construction.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * A list of names; tapping one reports its position and closes the dialog.
 */
public class BaseChoiceDialog extends AlertDialog {

    public interface OnChoiceSelectedListener<T> {
        void onSelected(T choice);
    }

    private OnChoiceSelectedListener<Integer> choiceListener;

    /** checked marks the current choice; -1 marks none. */
    public BaseChoiceDialog(Context context, String[] items, int checked) {
        super(context);
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Any negative value, such as -1, leaves every row unchecked.
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        // The listener runs before the dialog is dismissed. With no listener set, a tap still
        // closes the dialog.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (choiceListener != null) {
                choiceListener.onSelected(position);
            }
            dismiss();
        });
        setView(list);
    }

    public void setOnItemSelectedListener(OnChoiceSelectedListener<Integer> listener) {
        choiceListener = listener;
    }
}
