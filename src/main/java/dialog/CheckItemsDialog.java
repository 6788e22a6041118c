/*
 * Lists one row per order line, labelled with quantity and name, and puts an OK button below the
 * list. OK gathers the ticked lines in list order, closes the dialog, and passes them through the
 * subclass's result() to the listener. The subclass may change the lines it receives and return
 * either those lines or the whole list.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import com.dormevo.pos.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

/** Order lines to tick, confirmed with OK: the base of the hold, unhold and course dialogs. */
public abstract class CheckItemsDialog extends AppCompatDialog {

    public interface OnResultListener {
        void onResult(List<OrderItem> result);
    }

    /**
     * This is the caller's own list, kept without a copy, so any change a subclass's result()
     * makes to a line is visible to the caller.
     */
    protected final List<OrderItem> items;
    protected final ListView listView;
    private OnResultListener listener;

    protected CheckItemsDialog(Context context, List<OrderItem> items) {
        super(context);
        this.items = items;
        List<String> labels = new ArrayList<>();
        for (OrderItem item : items) {
            // For example, a line with quantity 2 and name Soup is shown as "2 x Soup". The labels
            // follow the order of items, so a row's position is also the line's index.
            labels.add(item.getQty() + " x " + item.getItemName());
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, labels));
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            List<OrderItem> checked = new ArrayList<>();
            // Row positions match item indices because the labels were built from items in the
            // same order.
            for (int i = 0; i < items.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(items.get(i));
                }
            }
            dismiss();
            // result() runs only when a listener is set, so without one the subclasses' changes to
            // status or course never happen.
            if (listener != null) {
                listener.onResult(result(checked));
            }
        });
        layout.addView(listView);
        layout.addView(ok);
        setContentView(layout);
    }

    /** What the listener gets for the ticked lines. */
    protected abstract List<OrderItem> result(List<OrderItem> checked);

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /** Ticks the line at the position, as a tap does. */
    public void check(int position) {
        // This only ticks the row; the result is still reported only when OK is pressed.
        listView.setItemChecked(position, true);
    }
}
