/*
 * Asks for a new unit price for a line, prefilled with the current price, using a decimal number
 * keyboard and no list.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

/** A new unit price for a line; the result is the price (Float). */
public class ChangePriceDialog extends OrderInputDialog {

    public ChangePriceDialog(Context context, OrderItem item) {
        super(context);
        setTitle(R.string.lbPrice);
        hideList();
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(String.valueOf(item.getPrice()));
    }

    @Override
    protected Object result() {
        try {
            // Unreadable text and negative prices both fall through to the error below and a null
            // result. 0 is accepted, so "0" returns 0.0f.
            float price = Float.parseFloat(input.getText().toString().trim());
            if (price >= 0) {
                return price;
            }
        } catch (NumberFormatException ignored) {
        }
        input.setError(getContext().getString(R.string.errorEmpty));
        return null;
    }
}
