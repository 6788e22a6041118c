/*
 * Asks for the order's delivery fee on a decimal keyboard, prefilled only when the current fee is
 * not 0.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;

import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;

/** The order's delivery fee (an amount, 0 for none); the result is a Float. */
public class DeliveryFeeDialog extends OrderInputDialog {

    public DeliveryFeeDialog(Context context, double deliveryFee, NumberFormat format) {
        super(context);
        setTitle(R.string.lbDeliveryFee);
        hideList();
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A zero fee leaves the field empty, and an empty field is read back as 0.
        if (deliveryFee != 0) {
            input.setText(m1.NumberUtil.formatNumber(deliveryFee));
        }
    }

    @Override
    protected Object result() {
        String text = input.getText().toString().trim();
        try {
            // "" gives 0f and "2.5" gives 2.5f; a negative number or unreadable text sets
            // msgInputInvalid and returns null.
            float fee = text.isEmpty() ? 0f : Float.parseFloat(text);
            if (fee >= 0) {
                return fee;
            }
        } catch (NumberFormatException ignored) {
            // shown below
        }
        input.setError(getContext().getString(R.string.msgInputInvalid));
        return null;
    }
}
