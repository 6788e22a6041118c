/*
 * Binds menu items to the buttons of the order screen, each showing name, price and the quantity
 * already in the cart. A tap passes the Item itself to the listener. setItems swaps the list and
 * redraws at once; a null list shows nothing.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Item;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** The item buttons of the order screen's item pane: name, price and how many are in the cart. */
public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(Item item);
    }

    private final NumberFormat money = BaseDialog.moneyFormat();
    private final OnItemClickListener listener;
    private List<Item> items = new ArrayList<>();

    public OrderItemAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Item> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // The font size is read from preferences once per created holder, so recycled holders keep
        // the size they were made with.
        holder.name.setTextSize(new AppPreferences(parent.getContext()).getItemFontSize());
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final Item item = items.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(money.format(item.getPrice()));
        // A null order quantity counts as zero.
        double inCart = item.getOrderQty() == null ? 0 : item.getOrderQty();
        // The label is empty when nothing is in the cart; otherwise it is "x" followed by the
        // formatted quantity.
        holder.qty.setText(inCart == 0 ? "" : "x" + QuantityFormatter.formatQuantity(inCart));
        // The item is captured at bind time. The listener is called without a null check, so the
        // constructor needs a non-null listener.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView qty;

        ItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvItemName);
            price = view.findViewById(R.id.tvItemPrice);
            qty = view.findViewById(R.id.tvItemQty);
        }
    }
}
