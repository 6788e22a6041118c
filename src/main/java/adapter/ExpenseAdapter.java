/*
 * Shows expenses in a RecyclerView 50 at a time. The field shown counts how many rows of the list
 * are exposed, and loadMore raises it by one page until the list ends. The date and time pattern
 * is read from preferences once, in the constructor, and amounts use the shared money format.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Expense;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.List;

import adapters.BaseRecyclerAdapter;
import app.core.AppPreferences;
import app.dialog.BaseDialog;
import app.util.date.DateFormatter;

/** Rows of the expense list: time, item, category, amount; shown a page at a time. */
public class ExpenseAdapter extends BaseRecyclerAdapter<ExpenseAdapter.Holder> {

    private static final int PAGE = 50;

    private final Context context;
    private final NumberFormat amountFormat = BaseDialog.moneyFormat();
    private final String dateTimeFormat;
    private List<Expense> items;
    private int shown;

    public ExpenseAdapter(Context context, List<Expense> items) {
        super(context);
        this.context = context;
        AppPreferences prefs = new AppPreferences(context);
        // The date pattern and the time pattern joined by a space. Preference changes made later
        // are not seen by this adapter.
        this.dateTimeFormat = prefs.getDateFormat() + " " + prefs.getTimeFormat();
        setItems(items);
    }

    public void setItems(List<Expense> items) {
        this.items = items;
        // A new list resets paging to the first page: 120 expenses show 50 rows, and an empty list
        // shows none. No change is notified here, so the caller must refresh the view.
        shown = Math.min(PAGE, items.size());
    }

    public void updateData(List<Expense> items) {
        setItems(items);
    }

    /** Shows the next page when rows are left. */
    public void loadMore() {
        if (shown < items.size()) {
            // Capped at the list size: with 120 rows, calls take shown from 50 to 100 to 120, and
            // any further call does nothing.
            shown = Math.min(shown + PAGE, items.size());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return shown;
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_op_expense_list, parent, false));
    }

    @Override
    protected void bindItem(Holder holder, int position) {
        Expense e = items.get(position);
        holder.date.setText(DateFormatter.format(e.getTime(), dateTimeFormat));
        holder.item.setText(e.getItemName());
        holder.category.setText(e.getCategoryName());
        holder.amount.setText(amountFormat.format(e.getAmount()));
        // The note view is visible only for entries whose isPayInOut is true.
        holder.note.setVisibility(e.isPayInOut() ? View.VISIBLE : View.GONE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView item;
        final TextView category;
        final TextView amount;
        final TextView note;

        Holder(View view) {
            super(view);
            date = view.findViewById(R.id.tvDate);
            item = view.findViewById(R.id.tvItem);
            category = view.findViewById(R.id.tvCategory);
            amount = view.findViewById(R.id.tvAmount);
            note = view.findViewById(R.id.tvNote);
        }
    }
}
