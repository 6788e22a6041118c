/*
 * Builds a multiple-choice list from names and their starting flags, and keeps the protected
 * checked array in step with each tap. OK asks the subclass's result() for the chosen entries,
 * which it can build by reading checked, and passes them to the listener. Cancel only closes the
 * dialog.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Names with check boxes; OK hands the subclass's result (the chosen entries) to the listener. */
public abstract class BaseListDialog<T> extends AlertDialog {

    public interface OnListSelectedListener<T> {
        void onSelected(T list);
    }

    /** The result listener of the single-pick list dialogs (see app.dialog.OrderPaymentListDialog). */
    public interface OnResultListener<T> extends app.dialog.BaseDialog.OnResultListener<T> {
    }

    protected final boolean[] checked;
    private OnListSelectedListener<List<T>> listener;

    protected BaseListDialog(Context context, String[] names, boolean[] initial) {
        super(context);
        // The flags are cloned, so taps never change the caller's array. initial needs at least
        // names.length entries, or the loop below throws ArrayIndexOutOfBoundsException.
        checked = initial.clone();
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.length; i++) {
            list.setItemChecked(i, checked[i]);
        }
        // Copies the list's state for the tapped row into checked, so subclasses read the choices
        // from the array and never query the ListView.
        list.setOnItemClickListener((parent, view, position, id) -> checked[position] = list.isItemChecked(position));
        setView(list);
        // result() is called only when a listener is set, so a subclass's result() never runs
        // without one.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, which) -> {
            if (listener != null) {
                listener.onSelected(result());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> { });
    }

    /** The entries as chosen. */
    protected abstract List<T> result();

    public void setListener(OnListSelectedListener<List<T>> listener) {
        this.listener = listener;
    }
}
