/*
 * Shows names with check boxes and keeps one boolean per name in step with the taps. OK hands that
 * same flags array to the listener, and Cancel only closes the dialog.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A list of names with check boxes; OK reports the checked flags (one per name). */
public class BaseMultiChoiceDialog extends AlertDialog {

    public interface OnMultiChoiceListener<T> {
        void onSelected(T checked);
    }

    private OnMultiChoiceListener<boolean[]> listener;

    public BaseMultiChoiceDialog(Context context, String[] items, boolean[] checked) {
        super(context);
        // The array takes the larger of the two lengths, so a short or null checked array leaves
        // the remaining names unchecked. For example, 3 items with checked {true} give {true,
        // false, false}.
        final boolean[] flags = new boolean[Math.max(items.length, checked == null ? 0 : checked.length)];
        if (checked != null) {
            System.arraycopy(checked, 0, flags, 0, checked.length);
        }
        android.widget.ListView list = new android.widget.ListView(context);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new android.widget.ArrayAdapter<>(context,
                android.R.layout.simple_list_item_multiple_choice, items));
        for (int i = 0; i < items.length; i++) {
            list.setItemChecked(i, flags[i]);
        }
        // flags is the exact array passed to the listener on OK, so the listener receives this
        // live array, not a copy.
        list.setOnItemClickListener((parent, view, position, id) -> flags[position] = list.isItemChecked(position));
        setView(list);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, which) -> {
            if (listener != null) {
                listener.onSelected(flags);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> { });
    }

    public void setListener(OnMultiChoiceListener<boolean[]> listener) {
        this.listener = listener;
    }
}
