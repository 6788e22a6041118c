/*
 * Opens prefilled with the earlier count if the line was already counted, otherwise with its book
 * quantity. Confirm validates the entry, writes count, amount and the changed flag into the passed
 * item itself, hands that same object to the listener and closes. Every other button goes to the
 * base class.
 */
package dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseConfirmDialog;
import app.util.number.QuantityFormatter;
import common.BoolFormatter;
import filter.DecimalInputFilter;

/** The counted quantity of one item of a stock count (not below 0); the line is then marked changed. */
public class ItemDialog extends BaseConfirmDialog {

    private final InventoryOperationItem item;
    private final EditText qtyEdit;

    public ItemDialog(Context context, InventoryOperationItem item) {
        super(context, R.layout.dialog_is_adjust_qty);
        this.item = item;
        setTitle(item.getItemName());
        qtyEdit = findViewById(R.id.etQty);
        // Input is capped at 9 characters with at most 2 decimals. The decimal filter still lets a
        // leading minus through, which is why confirm checks for a negative count.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.format(item.isUpdate() ? item.getCheckNum() : item.getQuantity()));
        findViewById(R.id.etPrice).setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            double qty = BoolFormatter.parse(qtyEdit.getText().toString());
            // Negative and blank entries both get the errorEmpty message, and the dialog stays
            // open.
            if (qty < 0 || qtyEdit.getText().toString().trim().isEmpty()) {
                qtyEdit.setError(context.getString(R.string.errorEmpty));
                return;
            }
            // The item is changed in place, so the caller's list holds the new count even when no
            // listener is set. The amount is count times unit price, e.g. 4 × 2.50 = 10.00.
            item.setCheckNum(qty);
            item.setAmount(qty * item.getUnitPrice());
            item.setUpdate(true);
            if (listener != null) {
                listener.onResult(item);
            }
            dismiss();
        } else {
            super.onClick(v);
        }
    }
}
