/*
 * Renders an order as text: one line per order item, then a total line. The order comes from the
 * hosting activity when it implements OrderActionListener, and otherwise from the bundleOrder
 * argument. It is read again on every refresh, so the host calls refreshItems or refreshSummary
 * after changing the order. Both refresh methods write to views found in onCreateView and need it
 * to have run first.
 */
package y1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;

import app.dialog.BaseDialog;

/** The left pane of the older payment screen (two-pane): the order's lines and its totals. */
public class OrderDetailFragment extends Fragment {

    /**
     * One formatter per fragment, shared by both refresh methods.
     */
    private final NumberFormat money = BaseDialog.moneyFormat();
    private TextView tvItems, tvSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail_pa, container, false);
        tvItems = view.findViewById(R.id.tvItems);
        tvSummary = view.findViewById(R.id.tvSummary);
        refreshItems();
        refreshSummary();
        return view;
    }

    private Order order() {
        return getActivity() instanceof OrderActionListener
                ? ((OrderActionListener) getActivity()).getCurrentOrder()
                : (Order) requireArguments().getParcelable("bundleOrder");
    }

    public void refreshItems() {
        StringBuilder text = new StringBuilder();
        for (OrderItem item : order().getOrderItems()) {
            // Each line shows quantity, name and line total; a quantity of 2 at a price of 3.5
            // gives a line total of 7, formatted as money.
            text.append(util.NumberFormatter.formatQty(item.getQty())).append(" x ").append(item.getItemName())
                    .append("  ").append(money.format(item.getPrice() * item.getQty())).append('\n');
        }
        tvItems.setText(text);
    }

    public void refreshSummary() {
        Order order = order();
        // The total is the order's own amount, not a sum of the lines shown above it.
        tvSummary.setText(getString(R.string.lbTotal) + "  " + money.format(order.getAmount()));
    }

    /** No buttons on this pane. */
    public void refreshButtons() {
    }
}
