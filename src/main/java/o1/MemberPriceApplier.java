/*
 * Forwards every argument unchanged to OrderItemDiscounts.applyMemberPrice, giving package o1 a
 * static entry point to that logic without importing app.core.
 */
package o1;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import app.core.OrderItemDiscounts;

/** The member price on the order's lines (see OrderItemDiscounts.applyMemberPrice). */
public final class MemberPriceApplier {

    private MemberPriceApplier() {
    }

    public static void apply(boolean enabled, Order order, List<OrderItem> items, String label) {
        OrderItemDiscounts.applyMemberPrice(enabled, order, items, label);
    }
}
