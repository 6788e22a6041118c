/*
 * Lets the user edit the quantity of one stock-operation line, prefilled with the line's current
 * quantity and cost. On confirm, the entered quantity is checked against the on-hand stock of the
 * line's underlying item. A valid quantity is written back with a recomputed amount, the line is
 * passed to the listener, and the dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.retail.pos.st.R;

import filter.DecimalInputFilter;
import common.BoolFormatter;
import app.util.number.QuantityFormatter;

public class AdjustQtyDialog extends BaseConfirmDialog {

    private final EditText qtyEdit, priceEdit;
    private final InventorySIOperationItem item;

    public AdjustQtyDialog(Context context, InventorySIOperationItem item) {
        super(context, R.layout.dialog_is_adjust_qty);
        setTitle(R.string.inventoryAdjustQtyTitle);
        this.item = item;

        qtyEdit = (EditText) findViewById(R.id.etQty);
        priceEdit = (EditText) findViewById(R.id.etPrice);

        // Caps quantity input at nine characters and also runs the decimal filter built with 2.
        // Both filters apply to every edit.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.format(item.getQty()));
        priceEdit.setText(QuantityFormatter.formatAmount(item.getCost(), currencyFormat));
    }

    private boolean validateQty() {
        boolean valid = true;
        if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
            qtyEdit.setError(ownerContext.getString(R.string.errorEmpty));
            valid = false;
        } else {

            double qty = BoolFormatter.parse(qtyEdit.getText().toString());
            double oh = item.getItem().getQty();
            // Only a negative entry can fail, and only when on-hand stock is not negative. With 5
            // on hand, -5 passes but -6 shows the error with -5 as the limit.
            if (oh >= 0 && qty < 0 && Math.abs(qty) > oh) {
                qtyEdit.setError(String.format(ownerContext.getString(R.string.error_range_over), -oh));
                valid = false;
            }

        }
        return valid;
    }

    private void applyQty() {
        item.setQty(BoolFormatter.parse(qtyEdit.getText().toString()));
        // The amount is the new quantity times the underlying item's cost, so 3 at a cost of 2.50
        // gives 7.50.
        item.setAmount(item.getQty() * item.getItem().getCost());
    }

    @Override
    public void onClick(View v) {
        // Nothing is applied or returned unless validation passes and a listener is set.
        // super.onClick still runs for every click.
        if (v == confirmButton && validateQty()) {
            if (listener != null) {
                applyQty();
                listener.onResult(item);
                dismiss();
            }
        }
        super.onClick(v);
    }

}
