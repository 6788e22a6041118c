/*
 * Binds the older split screen to the shared order split presenter. saveOrders passes the split
 * orders straight to saveSplitOrders.
 */
package z1;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.SplitOrderActivity;

import java.util.List;

/** The older split screen's helper (see presenter.OpOrderSplitPresenter). */
public class SplitOrderPresenter extends presenter.OpOrderSplitPresenter {

    public SplitOrderPresenter(SplitOrderActivity activity) {
        super(activity, true);
    }

    public void saveOrders(List<Order> orders) {
        saveSplitOrders(orders);
    }
}
