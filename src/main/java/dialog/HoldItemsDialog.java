package dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** The held lines (status 2) to release to the kitchen: the ticked ones come back. */
public class HoldItemsDialog extends CheckItemsDialog {

    public HoldItemsDialog(Context context, List<OrderItem> items) {
        super(context, items);
    }

    @Override
    protected List<OrderItem> result(List<OrderItem> checked) {
        return checked;
    }
}
