package v1;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.SplitOrderActivity;

import java.util.List;

/** The split bills of the older split screen (see adapter.SplitOrderAdapter). */
public class SplitOrderAdapter extends adapter.SplitOrderAdapter {

    public SplitOrderAdapter(SplitOrderActivity activity, List<Order> orders) {
        super(activity, orders, activity::splitItemAmongGuests);
    }

    public void notifyItemAdded() {
        notifyOrderAdded();
    }
}
