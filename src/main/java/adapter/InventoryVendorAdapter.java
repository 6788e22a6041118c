/*
 * Binds vendors to rows of the built-in two-line layout, with the company name above the contact
 * and phone. Taps are passed with their position to an optional listener. Every vendor in the list
 * is shown, and setItems swaps the list without notifying.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.List;

/** Vendor rows: company, then contact and phone. */
public class InventoryVendorAdapter extends RecyclerView.Adapter<InventoryVendorAdapter.Holder> {

    public interface OnVendorClickListener {
        void onItemClick(View v, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(View v) {
            super(v);
            // These ids belong to the built-in two-line layout inflated in onCreateViewHolder.
            name = v.findViewById(android.R.id.text1);
            detail = v.findViewById(android.R.id.text2);
        }
    }

    private List<InventoryVendor> vendors;
    private final Context context;
    private OnVendorClickListener listener;

    public InventoryVendorAdapter(List<InventoryVendor> vendors, Context context) {
        this.vendors = vendors;
        this.context = context;
    }

    public void setOnItemClickListener(OnVendorClickListener listener) {
        this.listener = listener;
    }

    /**
     * No notify call here; the caller must refresh the view after swapping the list.
     */
    public void setItems(List<InventoryVendor> vendors) {
        this.vendors = vendors;
    }

    /** Nothing is loaded by page: the whole list is shown. */
    public void onListScrolled() {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        InventoryVendor v = vendors.get(position);
        holder.name.setText(v.getCompanyName());
        // Contact and phone are joined by two spaces; a null part is printed as "null" by string
        // concatenation.
        holder.detail.setText(v.getContactPerson() + "  " + v.getPhone());
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at tap time, so it reflects moves made since binding.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }
}
