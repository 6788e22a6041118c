/*
 * Shows the order lines as a multiple-choice list with every line ticked, and on Confirm collects
 * the ticked lines in list order. The base dialog stays open while the result is null.
 */
package app.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.dormevo.pos.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;

/** Picks lines of the order (all ticked at first) to print again; at least one. */
public class ResendItemsDialog extends OrderInputDialog {

    private final List<OrderItem> items;

    public ResendItemsDialog(Context context, List<OrderItem> items) {
        super(context);
        this.items = items;
        hideInput();
        List<String> rows = new ArrayList<>();
        for (OrderItem item : items) {
            // Row i stays aligned with items.get(i), which result() relies on when it maps checked
            // positions back to lines.
            rows.add(QuantityFormatter.format(item.getQty(), 2) + " x " + item.getItemName());
        }
        showList(rows, ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    @Override
    protected Object result() {
        List<OrderItem> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                picked.add(items.get(i));
            }
        }
        // An empty pick returns null, so unticking every line leaves the dialog open instead of
        // resending nothing.
        return picked.isEmpty() ? null : picked;
    }
}
