/*
 * Shows saved inventory adjustments in a RecyclerView, one inflated row per entry holding four
 * text fields, and passes a row tap with that row's adapter position to a listener the screen
 * sets. The list is held by reference, so the adapter's contents are whatever the caller's list
 * holds when a row is bound.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.retail.pos.st.R;

import java.util.List;

/** Rows of saved adjustments: date, location, who, remark. */
public class InventoryAdjustAdapter extends RecyclerView.Adapter<InventoryAdjustAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<InventoryAdjust> items;
    private final Context context;
    private OnItemClickListener listener;

    public InventoryAdjustAdapter(List<InventoryAdjust> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the held list itself rather than a copy, so a change made through it shows up in the
     * adapter at the next bind.
     */
    public List<InventoryAdjust> getItems() {
        return items;
    }

    /**
     * Only replaces the reference; the view is not notified, so the caller must request a redraw
     * or the shown rows keep their old content and count.
     */
    public void updateData(List<InventoryAdjust> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_inventory_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        InventoryAdjust a = items.get(position);
        holder.date.setText(a.getAdjustDate());
        holder.location.setText(a.getLocation());
        holder.creator.setText(a.getCreator());
        holder.remark.setText(a.getRemark());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // rebound at another place reports where it is now.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView location;
        final TextView creator;
        final TextView remark;

        Holder(View v) {
            super(v);
            date = v.findViewById(R.id.tvDate);
            location = v.findViewById(R.id.tvLocation);
            creator = v.findViewById(R.id.tvCreator);
            remark = v.findViewById(R.id.tvRemark);
        }
    }
}
