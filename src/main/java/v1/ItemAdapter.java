/*
 * Lists stock items in a RecyclerView, one row per list entry, and forwards row clicks to an
 * optional listener. The list can be swapped with setItems. Rows show the name, the on-hand
 * quantity, the purchase-unit conversion and the warning quantity, with every number formatted by
 * QuantityFormatter.
 */
package v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.number.QuantityFormatter;

/** Rows of stock items: name, quantity on hand with the stock unit, purchase unit and rate, warning quantity. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<InventoryItem> items;
    private final Context context;
    private ItemClickListener listener;

    public ItemAdapter(List<InventoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only replaces the reference; the rows show the new list after the adapter is next notified.
     */
    public void setItems(List<InventoryItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_inventory_stock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        InventoryItem item = items.get(position);
        holder.name.setText(item.getItemName());
        // A null stock unit becomes empty so the texts never read "null"; the quantity still gets
        // its trailing space.
        String stockUnit = item.getStockUnit() == null ? "" : item.getStockUnit();
        holder.qty.setText(QuantityFormatter.format(item.getQty()) + " " + stockUnit);
        // With purchase unit "box", rate 12 and stock unit "pcs" this reads "1 box = 12 pcs"; a
        // null or empty purchase unit leaves the field blank.
        holder.purchase.setText(item.getPurchaseUnit() == null || item.getPurchaseUnit().isEmpty() ? ""
                : "1 " + item.getPurchaseUnit() + " = " + QuantityFormatter.format(item.getPurchaseStockRate()) + " " + stockUnit);
        holder.warn.setText(QuantityFormatter.format(item.getWarmQty()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, so a row that moved since binding reports
                // its present index. The listener is also read then, so one set after binding is
                // still used.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView qty;
        final TextView purchase;
        final TextView warn;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tvName);
            qty = v.findViewById(R.id.tvQty);
            purchase = v.findViewById(R.id.tvPurchaseUnit);
            warn = v.findViewById(R.id.tvWarnQty);
        }
    }
}
