package manager;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.CustomerTakeOrderActivity;

import app.db.OrderStore;
import app.db.seed.ListUtils;

/** The customer's order on the customer order screen: lines added, the order saved. */
public class OrderManager {

    private final CustomerTakeOrderActivity activity;

    public OrderManager(CustomerTakeOrderActivity activity) {
        this.activity = activity;
    }

    /** One unit of the item as a new line of the order (one line per item: its qty grows). */
    public OrderItem addItem(Item item) {
        Order order = activity.getOrder();
        for (OrderItem line : order.getOrderingItems()) {
            if (line.getItemId() == item.getId()) {
                line.setQty(line.getQty() + 1);
                return line;
            }
        }
        OrderItem line = new OrderItem();
        line.setPrice(item.getPrice());
        line.setQty(1);
        ListUtils.setupOrderItem(line, item);
        order.getOrderingItems().add(line);
        return line;
    }

    /** Saves the order with its new lines (they join the order's lines). */
    public void sendOrder() {
        Order order = activity.getOrder();
        order.getOrderItems().addAll(order.getOrderingItems());
        order.getOrderingItems().clear();
        new OrderStore(activity).saveOrder(order);
    }
}
