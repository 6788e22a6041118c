/*
 * Wraps app.dialog.DeliveryFeeDialog so that its result reaches a listener typed on a double fee.
 */
package x1;

import android.content.Context;

import java.text.NumberFormat;

/** app.dialog.DeliveryFeeDialog telling the fee as a double. */
public class DeliveryFeeDialog extends app.dialog.DeliveryFeeDialog {

    public interface OnDeliveryFeeChanged {
        void onDeliveryFeeChanged(double deliveryFee);
    }

    public DeliveryFeeDialog(Context context, double deliveryFee, NumberFormat format) {
        super(context, deliveryFee, format);
    }

    public void setOnDeliveryFeeChangedListener(OnDeliveryFeeChanged listener) {
        // The result is read as a Number and converted, so 5 and 5.0 both arrive as 5.0; a result
        // that is not a Number throws ClassCastException.
        setOnResultListener(fee -> listener.onDeliveryFeeChanged(((Number) fee).doubleValue()));
    }
}
