/*
 * Lists the order's payments, one row each as method name, two spaces and formatted amount, and
 * returns the tapped OrderPayment through the base dialog's result listener before closing.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** The order's payments (method and amount); the one tapped is the result (to undo it). */
public class OrderPaymentListDialog extends BaseDialog {

    @SuppressWarnings("unchecked")
    public OrderPaymentListDialog(Context context, final List<OrderPayment> payments) {
        super(context, R.layout.dialog_base_list);
        List<String> rows = new ArrayList<>();
        for (OrderPayment payment : payments) {
            rows.add(payment.getPaymentMethodName() + "  " + currencyFormatter.format(payment.getAmount()));
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // The position indexes both rows and payments because the rows are built in the same
        // order; the dialog dismisses even when no listener is set.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onResult(payments.get(position));
            }
            dismiss();
        });
    }
}
