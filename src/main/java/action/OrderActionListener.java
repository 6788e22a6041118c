/*
 * Loads the customer-app orders whose status is "new" into the activity, and answers a batch of
 * them. Each service call goes through CustomerAppOrderService.request as a work lambda plus a
 * result callback. Result maps carry "serviceStatus", where "1" counts as success, and
 * "serviceData" holds the order list. After any answer batch the list is loaded again, whatever
 * the outcome.
 */
package action;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppOrderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import service.CustomerAppOrderService;

/** Customer-app orders waiting for an answer: loads them and accepts or refuses them. */
public class OrderActionListener {

    private final CustomerAppOrderActivity activity;
    private final CustomerAppOrderService service;

    public OrderActionListener(CustomerAppOrderActivity activity) {
        this.activity = activity;
        this.service = new CustomerAppOrderService(activity);
    }

    @SuppressWarnings("unchecked")
    public void loadOrders() {
        CustomerAppOrderService.request(activity, () -> service.getOrders("new"), result -> {
            if (CustomerAppOrderService.check(activity, result)) {
                activity.setOrders((List<Order>) result.get("serviceData"));
            }
        });
    }

    /** Accepted orders get customerOrderStatus 1, refused ones 2; the list is loaded again. */
    public void respondToOrders(List<Order> orders, boolean accept) {
        // Copied so that later changes to the caller's list can't alter the batch being answered.
        List<Order> list = new ArrayList<>(orders);
        CustomerAppOrderService.request(activity, () -> {
            Map<String, Object> result = null;
            for (Order order : list) {
                result = service.answer(order, accept ? 1 : 2);
                // Stops at the first answer whose status isn't "1", so the callback gets that
                // failure or else the last success. An empty batch returns null.
                if (!"1".equals(result.get("serviceStatus"))) {
                    break;
                }
            }
            return result;
        }, result -> {
            CustomerAppOrderService.check(activity, result);
            loadOrders();
        });
    }
}
