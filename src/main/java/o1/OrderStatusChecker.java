package o1;

import app.core.OrderItemListUtils;

/** A finalized order (paid or refunded) is changed on screen only, never saved again from here. */
public final class OrderStatusChecker {

    private OrderStatusChecker() {
    }

    public static boolean isFinalized(int orderType, int status) {
        return OrderItemListUtils.isLocked(orderType, status);
    }
}
