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

/**
 * Splits an order: each tap on a line moves one unit of it to the new order. Split hands both
 * lists (quantities 0 where nothing is left) to the listener; Split again does the same and keeps
 * the dialog for the order that stays.
 */
public class SplitOrderDialog extends AppCompatDialog {

    public interface OnSplitListener {
        void onSplit(List list1, List list2, boolean again);
    }

    private final ListView listView;
    private List<OrderItem> stay = new ArrayList<>();
    private List<OrderItem> move = new ArrayList<>();
    private OnSplitListener splitListener;
    private OnSplitListener altSplitListener;

    public SplitOrderDialog(Context context, List<OrderItem> items) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> moveOne(position));
        Button split = new Button(context);
        split.setId(android.R.id.button1);
        split.setText(com.dormevo.retail.pos.st.R.string.titleSplitOrder);
        split.setOnClickListener(v -> {
            if (splitListener != null) {
                splitListener.onSplit(stay, move, false);
            }
        });
        Button again = new Button(context);
        again.setId(android.R.id.button2);
        again.setText(com.dormevo.retail.pos.st.R.string.btnSplitAgain);
        again.setOnClickListener(v -> {
            if (altSplitListener != null) {
                altSplitListener.onSplit(stay, move, true);
            }
        });
        layout.addView(listView);
        layout.addView(split);
        layout.addView(again);
        setContentView(layout);
        setOrderItems(items);
    }

    /** Starts again on these lines (held lines are left out, nothing moved yet). */
    public void setOrderItems(List<OrderItem> items) {
        stay = new ArrayList<>();
        move = new ArrayList<>();
        for (OrderItem item : items) {
            if (item.getStatus() != 2) {
                OrderItem kept = item.clone();
                OrderItem moved = item.clone();
                moved.setId(0);
                moved.setQty(0);
                stay.add(kept);
                move.add(moved);
            }
        }
        showLines();
    }

    /** Moves one unit of the line at the position to the new order, as a tap does. */
    public void moveOne(int position) {
        OrderItem kept = stay.get(position);
        if (kept.getQty() >= 1) {
            kept.setQty(kept.getQty() - 1);
            move.get(position).setQty(move.get(position).getQty() + 1);
            showLines();
        }
    }

    private void showLines() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < stay.size(); i++) {
            labels.add(stay.get(i).getItemName() + "  " + stay.get(i).getQty() + " | " + move.get(i).getQty());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
    }

    public void setOnSplitListener(OnSplitListener listener) {
        splitListener = listener;
    }

    public void setOnAltSplitListener(OnSplitListener listener) {
        altSplitListener = listener;
    }
}
