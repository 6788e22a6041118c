/*
 * Collects a void reason from the notes list and a quantity prefilled with the line's full
 * quantity. Confirm checks both, reports the reason name and quantity to the void listener, and
 * returns the unchanged OrderItem so the base dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.ListView;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;

/** The void of a sent line: a reason (the notes) and how many of its units (all by default). */
public class VoidItemDialog extends OrderInputDialog {

    public interface OnVoidConfirmListener {
        void onConfirm(String reason, double qty);
    }

    private final List<Note> notes;
    private final OrderItem item;
    private OnVoidConfirmListener voidListener;

    public VoidItemDialog(Context context, List<Note> notes, OrderItem item) {
        super(context);
        this.notes = notes;
        this.item = item;
        showMessage(R.string.lbReason);
        List<String> rows = new ArrayList<>();
        for (Note note : notes) {
            rows.add(note.getName());
        }
        showList(rows, ListView.CHOICE_MODE_SINGLE);
        // This adapter, with the single-choice row layout, replaces the one showList just
        // installed, so the rows show radio buttons.
        listView.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(QuantityFormatter.format(item.getQty(), 2));
    }

    public void setOnVoidListener(OnVoidConfirmListener listener) {
        this.voidListener = listener;
    }

    @Override
    protected Object result() {
        int picked = listView.getCheckedItemPosition();
        // When no reason is picked the dialog stays open, with the error shown on the quantity
        // field because the list has none.
        if (picked < 0 || picked >= notes.size()) {
            input.setError(getContext().getString(R.string.lbReason));
            return null;
        }
        double qty;
        try {
            qty = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Unparsable text becomes 0, so the range check below rejects it.
            qty = 0;
        }
        // Accepted quantities are above 0 and up to the line's quantity; for a line of 3, 0 and
        // 3.5 are refused.
        if (qty <= 0 || qty > item.getQty()) {
            input.setError(getContext().getString(R.string.errorVoidQty));
            return null;
        }
        if (voidListener != null) {
            voidListener.onConfirm(notes.get(picked).getName(), qty);
        }
        return item;
    }
}
