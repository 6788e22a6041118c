/*
 * Prefills the line's current return quantity. Confirm checks the entry against the line's stock
 * analysis, writes quantity and amount into the passed item itself, hands that object to the
 * listener and closes. Other buttons go to the base class.
 */
package itemdialog;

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

/** The returned quantity of one item: more than 0 and not more than its stock on hand. */
public class InventoryItemDialog extends BaseConfirmDialog {

    private final InventoryOperationItem item;
    private final EditText qtyEdit;

    public InventoryItemDialog(Context context, InventoryOperationItem item) {
        super(context, R.layout.dialog_is_adjust_qty);
        this.item = item;
        setTitle(item.getItemName());
        qtyEdit = findViewById(R.id.etQty);
        // Input is capped at 9 characters with at most 2 decimals; a leading minus still passes
        // the filter, and the range checks reject it.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.format(item.getQuantity()));
        findViewById(R.id.etPrice).setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            double qty = BoolFormatter.parse(qtyEdit.getText().toString());
            // A line without analysis counts as zero on hand, so any positive entry fails the
            // range check and the line cannot be confirmed.
            double onHand = item.getAnalysis() == null ? 0 : item.getAnalysis().getQty();
            // Zero and negative entries are rejected with the errorEmpty message.
            if (qty <= 0) {
                qtyEdit.setError(context.getString(R.string.errorEmpty));
                return;
            }
            // An entry equal to the stock on hand passes. With 5 on hand, an entry of 6 shows the
            // range error formatted with 5.
            if (qty > onHand) {
                qtyEdit.setError(String.format(context.getString(R.string.error_range_over), onHand));
                return;
            }
            // The item is changed in place. The amount is quantity times unit price, e.g. 3 × 1.20
            // = 3.60.
            item.setQuantity(qty);
            item.setAmount(qty * item.getUnitPrice());
            if (listener != null) {
                listener.onResult(item);
            }
            dismiss();
        } else {
            super.onClick(v);
        }
    }
}
