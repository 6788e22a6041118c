/*
 * Binds saved inventory purchases to RecyclerView rows showing date, vendor, amount in the money
 * format, and creator. Row taps go to an optional listener. The list is held by reference: setData
 * only swaps it, and refresh must then be called to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;

/** Rows of saved purchases: date, vendor, amount, who. */
public class InventoryPurchaseAdapter extends RecyclerView.Adapter<InventoryPurchaseAdapter.Holder> {

    /**
     * Receives the tapped row view and the row's current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private List<InventoryPurchase> data;
    private final Context context;
    private final NumberFormat money = BaseDialog.moneyFormat();
    private OnItemClickListener listener;

    public InventoryPurchaseAdapter(List<InventoryPurchase> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the held list itself, so changes to it change what the adapter shows.
     */
    public List<InventoryPurchase> getData() {
        return data;
    }

    public void setData(List<InventoryPurchase> data) {
        this.data = data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_inventory_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        InventoryPurchase p = data.get(position);
        h.date.setText(p.getPurchaseDate());
        h.vendor.setText(p.getVendorName());
        h.amount.setText(money.format(p.getAmount()));
        h.creator.setText(p.getCreator());
        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // The position is read then too, so it follows moves made since binding, and it is
        // NO_POSITION while the row is being removed.
        h.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, h.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the whole list; nothing here is paged.
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView vendor;
        final TextView amount;
        final TextView creator;

        Holder(View v) {
            super(v);
            date = v.findViewById(R.id.tvDate);
            vendor = v.findViewById(R.id.tvVendor);
            amount = v.findViewById(R.id.tvAmount);
            creator = v.findViewById(R.id.tvCreator);
        }
    }
}
