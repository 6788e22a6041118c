/*
 * Edits the quantity and unit cost of one stock operation line, enabling only the inputs that the
 * given operation type uses. On confirm, it checks the quantity and stores quantity, cost and
 * amount in that same line object. It then passes the line to the result listener and closes.
 */
package x1;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseConfirmDialog;
import app.util.number.QuantityFormatter;
import common.BoolFormatter;
import filter.DecimalInputFilter;
import z1.InventoryPresenter;

/**
 * One line of a simple stock operation (InventoryPresenter's types): a purchase takes quantity
 * and unit cost, a return a quantity of at most what is on hand, a count the counted quantity, a
 * cost adjustment the new cost. A purchase or return quantity of 0 takes the line off.
 */
public class QtyCostDialog extends BaseConfirmDialog {

    private final EditText qtyEdit;
    private final EditText costEdit;
    private final InventorySIOperationItem line;
    private final int type;

    public QtyCostDialog(Context context, InventorySIOperationItem line, int type) {
        super(context, R.layout.dialog_is_adjust_qty);
        setTitle(line.getItem().getName());
        this.line = line;
        this.type = type;
        qtyEdit = findViewById(R.id.etQty);
        costEdit = findViewById(R.id.etPrice);
        // The quantity input takes at most 9 characters and also goes through a DecimalInputFilter
        // built with 2.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new DecimalInputFilter(2)});
        qtyEdit.setText(QuantityFormatter.format(line.getQty()));
        costEdit.setText(QuantityFormatter.formatAmount(line.getCost(), currencyFormat));
        // A cost adjustment keeps the quantity fixed. Cost can be entered only for a purchase or a
        // cost adjustment.
        qtyEdit.setEnabled(type != InventoryPresenter.ADJUST_COST);
        costEdit.setEnabled(type == InventoryPresenter.PURCHASE || type == InventoryPresenter.ADJUST_COST);
    }

    private boolean valid(double qty) {
        if (qty < 0) {
            qtyEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        double onHand = line.getItem().getQty();
        // A return may not exceed the item's on-hand quantity, which the error message shows; for
        // example, 5 on hand refuses 6. Zero and any other non-negative quantity pass.
        if (type == InventoryPresenter.RETURN && qty > onHand) {
            qtyEdit.setError(String.format(context.getString(R.string.error_range_over), onHand));
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            double qty = BoolFormatter.parse(qtyEdit.getText().toString());
            if (valid(qty)) {
                // A disabled cost field keeps the line's current cost. The amount is then qty
                // times cost, for example 4 × 2.5 = 10.
                if (costEdit.isEnabled()) {
                    line.setCost(BoolFormatter.parse(costEdit.getText().toString()));
                }
                line.setQty(qty);
                line.setAmount(qty * line.getCost());
                if (listener != null) {
                    listener.onResult(line);
                }
                dismiss();
            }
        }
        super.onClick(v);
    }
}
