/*
 * Drives the customer-app order history screen. Each call passes a piece of work on
 * CustomerAppOrderService to CustomerAppOrderService.request, together with a callback that pushes
 * the result back to the activity.
 */
package app.service;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppOrderHistoryActivity;

import java.util.List;

import service.CustomerAppOrderService;

/** The answered customer-app orders: loads them and deletes one. */
public class OrderService {

    private final CustomerAppOrderHistoryActivity activity;
    private final CustomerAppOrderService service;

    public OrderService(CustomerAppOrderHistoryActivity activity) {
        this.activity = activity;
        this.service = new CustomerAppOrderService(activity);
    }

    @SuppressWarnings("unchecked")
    public void loadOrders() {
        CustomerAppOrderService.request(activity, () -> service.getOrders("history"), result -> {
            // The list is read from the result's serviceData entry only when check accepts the
            // result; otherwise the screen keeps the orders it already shows.
            if (CustomerAppOrderService.check(activity, result)) {
                activity.setOrders((List<Order>) result.get("serviceData"));
            }
        });
    }

    public void deleteOrder(Order order) {
        CustomerAppOrderService.request(activity, () -> service.delete(order), result -> {
            // The outcome of check is ignored here, so the list is reloaded whether or not the
            // delete succeeded.
            CustomerAppOrderService.check(activity, result);
            loadOrders();
        });
    }
}
