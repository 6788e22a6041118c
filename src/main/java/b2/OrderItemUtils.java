package b2;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import app.db.seed.OrderCalculator;

/** Order totals under the names the older screens use (see app.db.seed.OrderCalculator). */
public final class OrderItemUtils {

    private OrderItemUtils() {
    }

    public static void recalculate(Order order, List<OrderItem> items) {
        OrderCalculator.calculateOrder(order, items);
    }

    public static void calculateOrder(Order order, List<OrderItem> items) {
        OrderCalculator.calculateOrder(order, items);
    }
}
