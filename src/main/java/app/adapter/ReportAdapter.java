/*
 * Flattens the reports into one RecyclerView list when the adapter is built: each report adds its
 * name as a header string, then its items. Binding tells the two apart by type and leaves count
 * and amount blank on headers. Rows are built once, so later changes to the reports are not seen.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** The report's sections one after another: each section's name, then its rows (name, count, amount). */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Holder> {

    private final List<Object> rows = new ArrayList<>();
    private final NumberFormat amountFormat = BaseDialog.moneyFormat();

    public ReportAdapter(List<Report> reports) {
        for (Report report : reports) {
            rows.add(report.getName());
            for (ReportItem item : report.getReportItems()) {
                // Null entries and entries whose id is -2 are dropped here, so they never get a
                // row.
                if (item != null && item.getId() != -2) {
                    rows.add(item);
                }
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ReportItem) {
            ReportItem item = (ReportItem) row;
            holder.name.setText(item.getName());
            // A zero count shows blank rather than "0"; for example, a row with count 0 and amount
            // 12.5 shows only the formatted amount.
            holder.count.setText(item.getCount() == 0 ? "" : QuantityFormatter.format(item.getCount()));
            holder.amount.setText(amountFormat.format(item.getAmount()));
        } else {
            // Anything that is not a ReportItem was added as a report name, so the cast to String
            // holds.
            holder.name.setText((String) row);
            holder.count.setText("");
            holder.amount.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final TextView amount;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            count = view.findViewById(R.id.tvCount);
            amount = view.findViewById(R.id.tvAmount);
        }
    }
}
