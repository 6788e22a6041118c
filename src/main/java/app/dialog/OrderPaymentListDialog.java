package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.List;

import dialog.BaseListDialog;

/** The order's payments (method and amount); the one tapped is the result (to undo it). */
public class OrderPaymentListDialog extends BaseListDialog {

    public OrderPaymentListDialog(Context context, List<OrderPayment> payments) {
        super(context);
        List<String> rows = new ArrayList<>();
        for (OrderPayment payment : payments) {
            rows.add(payment.getPaymentMethodName() + "  " + currencyFormatter.format(payment.getAmount()));
        }
        setRows(rows, new ArrayList<>(payments));
    }
}
