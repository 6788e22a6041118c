/*
 * Lists an order's payments in the base list dialog and reports the tapped one to a typed
 * listener.
 */
package x1;

import android.content.Context;

import com.dormevo.pos.bean.OrderPayment;

import java.util.List;

import app.dialog.OrderPaymentListDialog;

/** The order's payments; the one tapped is to be undone. */
public class PaymentListDialog extends OrderPaymentListDialog {

    public interface OnPaymentSelected {
        void onPaymentSelected(OrderPayment payment);
    }

    public PaymentListDialog(Context context, List<OrderPayment> payments) {
        super(context, payments);
    }

    public void setOnPaymentSelectedListener(OnPaymentSelected listener) {
        // Wraps the typed listener in the base class's result listener, casting each result to
        // OrderPayment.
        setOnResultListener(payment -> listener.onPaymentSelected((OrderPayment) payment));
    }
}
