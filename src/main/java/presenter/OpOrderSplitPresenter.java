package presenter;

import android.app.Activity;
import android.content.Intent;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderSplitActivity;

import java.util.List;

import app.db.OrderStore;

/**
 * Saves the split bills (app.db.OrderStore.saveSplit) and answers the payment screen with the
 * first bill to pay; the others wait among the unpaid orders.
 */
public class OpOrderSplitPresenter {
    private final Activity activity;

    public OpOrderSplitPresenter(OpOrderSplitActivity activity) {
        this.activity = activity;
    }

    protected OpOrderSplitPresenter(Activity activity, boolean older) {
        this.activity = activity;
    }

    public void saveSplitOrders(List<Order> orders) {
        Order original = activity.getIntent().getParcelableExtra("bundleOrder");
        new OrderStore(activity).saveSplit(original, orders);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("bundleOrder", orders.get(0)));
        activity.finish();
    }
}
