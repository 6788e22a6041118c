package dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** Holds lines back from the kitchen: the ticked lines get status 2; all lines come back. */
public class EditItemsDialog extends CheckItemsDialog {

    public EditItemsDialog(Context context, List<OrderItem> items) {
        super(context, items);
    }

    @Override
    protected List<OrderItem> result(List<OrderItem> checked) {
        for (OrderItem item : checked) {
            item.setStatus(2);
        }
        return items;
    }
}
