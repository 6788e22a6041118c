package app.core;

import com.dormevo.pos.bean.OrderPayment;

import java.util.List;

/** Sums behind an order's discounts and payments. */
public final class OrderItemDiscounts {

    private OrderItemDiscounts() {
    }

    /** What the payments cover of the order (their amounts, change not counted). */
    public static double sumPaidAmount(List<OrderPayment> payments) {
        double paid = 0;
        for (OrderPayment payment : payments) {
            paid = MoneyMath.add2(paid, payment.getAmount());
        }
        return paid;
    }
}
