/*
 * Shows the orders of the pre-order screen as one text row each and hands a tapped order to
 * PreOrderActivity.showOrderDetail. Loading goes through the activity's presenter on every resume.
 * The result arrives through setOrders, which stores it for click lookups and draws it when the
 * view exists. The static showOrders and bindList draw the same rows and wire taps for a list that
 * is not inside this fragment.
 */
package y1;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.PreOrderActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import app.dialog.BaseDialog;

/** The list of the pre-order screen: a tap shows the order's detail. */
public class OrderListFragment2 extends Fragment {

    /**
     * Starts empty rather than null; setOrders replaces it, and the click handler indexes it by
     * row position, which matches because showOrders builds rows in list order.
     */
    private List<Order> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_customer_app_order_list, container, false);
        ((ListView) root.findViewById(R.id.listView)).setOnItemClickListener((p, v, position, id) ->
                ((PreOrderActivity) requireActivity()).showOrderDetail(this, orders.get(position)));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list when the user returns from another screen.
        reload();
    }

    public void reload() {
        ((PreOrderActivity) requireActivity()).getPresenter().loadOrders();
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        // Before the view exists the list is only stored; onCreateView does not draw it.
        if (getView() != null) {
            showOrders(getView(), orders);
        }
    }

    /** The orders' rows (invoice, customer, amount) in the list of root. */
    public static void showOrders(View root, List<Order> orders) {
        List<String> rows = new ArrayList<>();
        for (Order o : orders) {
            // A null customer name becomes an empty string; each row is invoice number, customer
            // and amount, separated by two spaces.
            rows.add(o.getInvoiceNum() + "  " + (o.getCustomerName() == null ? "" : o.getCustomerName())
                    + "  " + BaseDialog.moneyFormat().format(o.getAmount()));
        }
        ListView list = root.findViewById(R.id.listView);
        // Each call sets a new adapter, replacing the previous rows.
        list.setAdapter(new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1, rows));
        // The empty view shows only when there are no orders.
        root.findViewById(R.id.emptyView).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A tap on a row of the activity's list runs onTap with its position. */
    public static void bindList(Activity activity, IntConsumer onTap) {
        ((ListView) activity.findViewById(R.id.listView)).setOnItemClickListener((p, v, position, id) ->
                onTap.accept(position));
    }
}
