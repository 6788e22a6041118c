package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PromotionDiscount;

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

    /**
     * Gives the line the promotion's discount: discount type 0 takes amtRate off each unit (at
     * most its price), 1 takes amtRate percent, 2 sells each unit at amtRate (no rise).
     */
    public static void applyDiscount(OrderItem item, PromotionDiscount promotion) {
        double price = item.getPrice();
        double perUnit;
        if (promotion.getDiscountType() == 1) {
            perUnit = price * promotion.getAmtRate() / 100;
        } else if (promotion.getDiscountType() == 2) {
            perUnit = Math.max(0, price - promotion.getAmtRate());
        } else {
            perUnit = Math.min(price, promotion.getAmtRate());
        }
        item.setDiscountAmt(MoneyMath.round(perUnit * item.getQty()));
        item.setPromotionId(promotion.getId());
        item.setPromotionName(promotion.getName());
        item.setBasePromotionQty(0);
    }
}
