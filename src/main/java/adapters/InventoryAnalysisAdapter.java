/*
 * Lists stock analysis entries in a RecyclerView, one inflated row per entry with six text fields.
 * Quantity goes through QuantityFormatter, and unit cost and value through a single money format
 * made with the adapter. Rows have no tap handling. updateData only swaps the held list, so the
 * caller must notify the view itself.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** Rows of the stock analysis: item, quantity, unit cost, value, category, location. */
public class InventoryAnalysisAdapter extends RecyclerView.Adapter<InventoryAnalysisAdapter.Holder> {

    private List<InventoryAnalysis> items;
    private final Context context;
    /**
     * Made once and reused for every bind on the main thread instead of once per row.
     */
    private final NumberFormat money = BaseDialog.moneyFormat();

    public InventoryAnalysisAdapter(List<InventoryAnalysis> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void updateData(List<InventoryAnalysis> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_inventory_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        // The position indexes straight into the held list, so the list must not shrink before the
        // view is told of the change.
        InventoryAnalysis a = items.get(position);
        h.name.setText(a.getItemName());
        h.qty.setText(QuantityFormatter.format(a.getQty()));
        h.cost.setText(money.format(a.getCost()));
        h.amount.setText(money.format(a.getAmount()));
        h.category.setText(a.getCategory());
        h.location.setText(a.getLocation());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView qty;
        final TextView cost;
        final TextView amount;
        final TextView category;
        final TextView location;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tvItemName);
            qty = v.findViewById(R.id.tvQty);
            cost = v.findViewById(R.id.tvCost);
            amount = v.findViewById(R.id.tvAmount);
            category = v.findViewById(R.id.tvCategory);
            location = v.findViewById(R.id.tvLocation);
        }
    }
}
