package app.dialog;

import android.content.Context;
import android.text.InputType;

import com.dormevo.retail.pos.st.R;

import app.util.number.QuantityFormatter;

/** A number for a line (its quantity or unit price): above 0 for a quantity, 0 or more for a price. */
public class ItemQtyDialog extends OrderInputDialog {

    public interface OnQtyListener extends OnResultListener<Double> {
    }

    private final boolean quantity;
    /** The line whose quantity is set (the restaurant cart pane), or null. */
    private com.dormevo.pos.bean.OrderItem line;

    public ItemQtyDialog(Context context, int titleId, double value) {
        super(context);
        quantity = titleId == R.string.lbQty;
        setTitle(titleId);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(QuantityFormatter.format(value, 2));
        hideList();
    }

    @Override
    protected Object result() {
        double value;
        try {
            value = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (line != null && value >= 0) {
            // 0 takes the line off (the restaurant cart pane removes it).
            line.setQty(value);
            return line;
        }
        if (value < 0 || (quantity && value == 0)) {
            input.setError(getContext().getString(quantity ? R.string.errorZero : R.string.errorEmpty));
            return null;
        }
        return value;
    }

    /** The quantity of a line; the result is the line with it set. */
    public ItemQtyDialog(Context context, com.dormevo.pos.bean.OrderItem line) {
        this(context, R.string.lbQty, line.getQty());
        this.line = line;
    }
}
