/*
 * Lists held carts for recall or deletion, with no confirm step: the constructor builds one row
 * per hold and wires both list gestures, and the owning screen registers the two listeners
 * afterwards. A tap and a long press each dismiss the dialog first, then hand the listener the
 * hold at that position or its id. When a listener is missing, the dialog just closes and nothing
 * else happens.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dormevo.pos.bean.OrderHold;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The held carts: a tap recalls one, a long press asks to delete it. When the cart has lines a
 * note says that a recalled cart replaces them.
 */
public class OrderHoldListDialog extends OrderInputDialog {

    public interface OnHoldDeleteListener {
        void onDelete(long id);
    }

    public interface OnHoldSelectListener {
        void onSelect(OrderHold hold);
    }

    private OnHoldDeleteListener deleteListener;
    private OnHoldSelectListener selectListener;

    public OrderHoldListDialog(Context context, final List<OrderHold> holds, boolean cartHasItems) {
        super(context);
        setTitle(R.string.titleHeldOrders);
        hideInput();
        confirmButton.setVisibility(android.view.View.GONE);
        if (cartHasItems) {
            showMessage(R.string.msgRecallReplaces);
        }
        List<String> rows = new ArrayList<>();
        for (OrderHold hold : holds) {
            // A blank note adds nothing, so a row reads "note - hold time - cashier - amount" or
            // starts at the hold time.
            String note = TextUtils.isEmpty(hold.getNote()) ? "" : hold.getNote() + " - ";
            rows.add(note + hold.getHoldTime() + " - " + hold.getCashierName() + " - "
                    + currencyFormatter.format(hold.getAmount()));
        }
        showList(rows, ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onSelect(holds.get(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            dismiss();
            if (deleteListener != null) {
                deleteListener.onDelete(holds.get(position).getId());
            }
            // Returning true consumes the long press, so the tap listener does not also fire and
            // recall the hold being deleted.
            return true;
        });
    }

    public void setOnHoldDeleteListener(OnHoldDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnHoldSelectListener(OnHoldSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected Object result() {
        // Confirm is hidden, and a null result would keep the dialog open anyway, so every outcome
        // goes through the two listeners.
        return null;
    }
}
