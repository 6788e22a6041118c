/*
 * Shows one card per split bill, listing its lines as rows that can be tapped, with the bill total
 * recomputed on every bind. A tap on a line opens a ChoiceDialog: the first entries move the line
 * to one of the other bills, and the rest share it among a number of guests through the
 * ItemSplitter. Moves are applied here to the shared orders list; sharing is left to the splitter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.OpOrderSplitActivity;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.MoneyMath;
import app.db.seed.OrderCalculator;
import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;
import dialog.ChoiceDialog;

/**
 * The split bills side by side, each with its lines and total. A tap on a line moves it to
 * another bill or shares it among several guests (the screen divides it).
 */
public class SplitOrderAdapter extends RecyclerView.Adapter<SplitOrderAdapter.Holder> {

    /** Divides a line among the guests (the screen's own method). */
    public interface ItemSplitter {
        void split(int guests, Order order, OrderItem item);
    }

    protected final Context context;
    protected final List<Order> orders;
    private final ItemSplitter splitter;
    private final NumberFormat money = BaseDialog.moneyFormat();

    public SplitOrderAdapter(OpOrderSplitActivity activity, List<Order> orders) {
        // This constructor routes sharing to the activity's splitItem; the protected one lets a
        // subclass supply another splitter.
        this(activity, orders, activity::splitItem);
    }

    protected SplitOrderAdapter(Context context, List<Order> orders, ItemSplitter splitter) {
        this.context = context;
        this.orders = orders;
        this.splitter = splitter;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyOrderAdded() {
        // Assumes the new bill has already been appended at the end of orders.
        notifyItemInserted(orders.size() - 1);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout items;
        final TextView total;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tvSplitTitle);
            items = view.findViewById(R.id.layoutSplitItems);
            total = view.findViewById(R.id.tvSplitTotal);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_split_order, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Order order = orders.get(position);
        holder.title.setText(context.getString(R.string.lbSplitNumber, position + 1));
        // Line rows are rebuilt on each bind, since a recycled card may still hold another bill's
        // rows.
        holder.items.removeAllViews();
        for (final OrderItem item : order.getOrderItems()) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_split_order_item,
                    holder.items, false);
            // The line amount is price times quantity, rounded, less the line discount: 2 at 4.00
            // with 1.00 off shows 7.00.
            row.setText(QuantityFormatter.formatQuantity(item.getQty()) + " x " + item.getItemName() + "  "
                    + money.format(MoneyMath.subtract2(MoneyMath.round(item.getPrice() * item.getQty()),
                    item.getDiscountAmt())));
            row.setOnClickListener(v -> showItemActions(order, item));
            holder.items.addView(row);
        }
        // Recalculates the order, writing its amount back into it, so the total reflects lines
        // moved since the last bind.
        OrderCalculator.calculateOrder(order, order.getOrderItems());
        holder.total.setText(money.format(order.getAmount()));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /** Move to another bill (one entry per bill), or share among 2 to n+1 guests. */
    private void showItemActions(final Order order, final OrderItem item) {
        final List<Integer> targets = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i) != order) {
                targets.add(i);
                rows.add(context.getString(R.string.lbMoveToSplit, i + 1));
            }
        }
        // Entries below this index are moves; entries from this index on are shares.
        final int shareFrom = rows.size();
        // The largest share is one more than the larger of the bill count and the person count,
        // and never below 2. With 3 bills and 4 persons, shares run from 2 to 5 guests.
        int maxGuests = Math.max(2, Math.max(orders.size(), order.getPersonNum()) + 1);
        for (int n = 2; n <= maxGuests; n++) {
            rows.add(context.getString(R.string.lbShareAmong, n));
        }
        ChoiceDialog dialog = new ChoiceDialog(context, rows.toArray(new String[0]));
        dialog.setTitle(item.getItemName());
        dialog.setOnItemSelectedListener(choice -> {
            if (choice < shareFrom) {
                order.getOrderItems().remove(item);
                // targets maps the chosen entry back to the bill's index, with the current bill
                // skipped.
                orders.get(targets.get(choice)).getOrderItems().add(item);
                notifyDataSetChanged();
            } else {
                // Entry shareFrom means 2 guests, shareFrom + 1 means 3, and so on.
                splitter.split(choice - shareFrom + 2, order, item);
            }
        });
        dialog.show();
    }
}
