/*
 * Lists orders as text rows. A tap, or select(), closes the dialog and hands the matching Order to
 * the listener. The rows and the orders list share the same order, so a row position is also a
 * list index.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.List;

/** The orders to go on with (after a split, or to combine into); a tap picks one. */
public class ChooseOrderDialog extends AppCompatDialog {

    public interface OnResultListener<T> {
        void onResult(T result);
    }

    private final List<Order> orders;
    private final ListView listView;
    private OnResultListener<Order> listener;

    public ChooseOrderDialog(Context context, List<Order> orders) {
        super(context);
        this.orders = orders;
        List<String> labels = new ArrayList<>();
        for (Order order : orders) {
            // For example, table T4 with id 17 is labelled "T4 #17", and an order without a table
            // is labelled "#17". The order's amount follows after two spaces.
            String name = order.getTableName() == null ? "#" + order.getId() : order.getTableName() + " #" + order.getId();
            labels.add(name + "  " + order.getAmount());
        }
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        // The dialog closes first, then the listener gets the order at the tapped position. With
        // no listener, a tap only closes the dialog.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onResult(this.orders.get(position));
            }
        });
        setContentView(listView);
    }

    public void setOnResultListener(OnResultListener<Order> listener) {
        this.listener = listener;
    }

    /** Picks the order at the position, as a tap does. */
    public void select(int position) {
        // performItemClick runs the same click listener as a tap, so select also closes the dialog
        // and reports the order. The listener does not use the null view or the id.
        listView.performItemClick(null, position, position);
    }
}
