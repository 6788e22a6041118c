package app.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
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

    /**
     * With member prices on and a customer whose member type gives a discount, each line with no
     * discount yet is sold at the member price (its price less that percentage), named label.
     */
    public static void applyMemberPrice(boolean enabled, Order order, List<OrderItem> items, String label) {
        if (!enabled || order.getCustomer() == null) {
            return;
        }
        MemberType type = order.getCustomer().getMemberType();
        if (type == null || type.getDiscount() == 0) {
            return;
        }
        for (OrderItem item : items) {
            if (item.getDiscountAmt() == 0 && TextUtils.isEmpty(item.getDiscountName()) && !item.isGift()) {
                double memberPrice = MoneyMath.round(item.getPrice() * (100 - type.getDiscount()) / 100);
                item.setMemberPrice(memberPrice);
                item.setMemberPriceName(label);
                item.setDiscountAmt(MoneyMath.round((item.getPrice() - memberPrice) * item.getQty()));
            }
        }
    }

    /**
     * Before the order is held or sent: a line discounted by a promotion or member price keeps
     * that name as its discount name, and the order's discount is the sum of its lines'.
     */
    public static void applyDiscounts(Order order, List<OrderItem> items) {
        double discount = 0;
        for (OrderItem item : items) {
            if (item.getDiscountAmt() != 0 && TextUtils.isEmpty(item.getDiscountName())) {
                item.setDiscountName(item.getPromotionId() != 0 ? item.getPromotionName() : item.getMemberPriceName());
            }
            discount = MoneyMath.add2(discount, item.getDiscountAmt());
        }
        order.setDiscountAmt(discount);
    }

    public static double sumPaid(List<OrderPayment> payments) {
        return sumPaidAmount(payments);
    }

    public static double sumPayments(List<OrderPayment> payments) {
        return sumPaidAmount(payments);
    }
}
