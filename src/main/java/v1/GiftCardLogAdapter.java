/*
 * Binds a gift card's log entries to rows and reveals them in pages of 50: getItemCount caps the
 * row count at the shown limit and loadMore raises it, so rows past the limit are never bound.
 * Each row maps the numeric transaction type to a label and signs the amount by that type.
 */
package v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;

/** The entries of a gift card: time, type, amount, balance, staff, note; shown 50 more at a time. */
public class GiftCardLogAdapter extends RecyclerView.Adapter<GiftCardLogAdapter.Holder> {

    private static final int PAGE = 50;

    private final Context context;
    private final List<GiftCardLog> logs;
    private final NumberFormat money = BaseDialog.moneyFormat();
    private int shown = PAGE;

    public GiftCardLogAdapter(Context context, List<GiftCardLog> logs) {
        this.context = context;
        this.logs = logs;
    }

    /** Shows the next page once the list is scrolled. */
    public void loadMore() {
        // With 120 logs the limit goes 50, 100, 150 and then stops growing, while the count stays
        // at 120 because getItemCount takes the smaller value.
        if (shown < logs.size()) {
            shown += PAGE;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return Math.min(shown, logs.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_gift_card_log, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        GiftCardLog log = logs.get(position);
        h.time.setText(log.getTransactionTime());
        int type = log.getTransactionType();
        // Type 1 is a top-up, 3 an undone payment and 5 a withdrawal; any other value is shown as
        // a gift card payment.
        h.type.setText(type == 1 ? R.string.lbTopUp : type == 3 ? R.string.lbUndoPayment
                : type == 5 ? R.string.lbWithdraw : R.string.lbGiftCardPayment);
        // Top-ups and undone payments show the amount as stored, and every other type shows it
        // negated, so a payment of 10 reads as -10.
        h.amount.setText(money.format(type == 1 || type == 3 ? log.getAmount() : -log.getAmount()));
        h.balance.setText(money.format(log.getBalance()));
        h.staff.setText(log.getOperator());
        h.note.setText(log.getNote());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time, type, amount, balance, staff, note;

        Holder(View v) {
            super(v);
            time = v.findViewById(R.id.tvTime);
            type = v.findViewById(R.id.tvType);
            amount = v.findViewById(R.id.tvAmount);
            balance = v.findViewById(R.id.tvBalance);
            staff = v.findViewById(R.id.tvStaff);
            note = v.findViewById(R.id.tvNote);
        }
    }
}
