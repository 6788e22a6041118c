package app.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;

/**
 * Price discount (promotion type 1): every free line of a promotion item is discounted. Also the
 * base of the quantity discounts, with the lines they count and the unit split they share.
 */
class BasePromotionStrategy implements PromotionStrategy {

    @Override
    public void apply(List<OrderItem> orderItems, PromotionDiscount promotion) {
        for (OrderItem item : freeLines(orderItems, promotion)) {
            OrderItemDiscounts.applyDiscount(item, promotion);
        }
    }

    /** Lines of the promotion's items with no discount yet, no named discount and no price set by hand. */
    static List<OrderItem> freeLines(List<OrderItem> orderItems, PromotionDiscount promotion) {
        List<OrderItem> lines = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item.getDiscountAmt() == 0 && TextUtils.isEmpty(item.getDiscountName())
                    && item.getDiscountType() <= 2 && !item.isGift()
                    && promotion.getItemIds().contains(item.getItemId())) {
                lines.add(item);
            }
        }
        return lines;
    }

    static double sumQty(List<OrderItem> lines) {
        double qty = 0;
        for (OrderItem item : lines) {
            qty = MoneyMath.add2(qty, item.getQty());
        }
        return qty;
    }

    /**
     * Discounts qty units of the lines, in their order, after skipping skipQty units. A line only
     * partly inside is split: the discounted part goes in right after it, with no modifiers.
     */
    static void discountUnits(List<OrderItem> orderItems, List<OrderItem> lines, double skipQty,
                              double qty, PromotionDiscount promotion) {
        for (OrderItem line : lines) {
            if (qty <= 0) {
                return;
            }
            double lineQty = line.getQty();
            double skip = Math.min(skipQty, lineQty);
            skipQty = MoneyMath.subtract2(skipQty, skip);
            double free = MoneyMath.subtract2(lineQty, skip);
            if (free <= 0) {
                continue;
            }
            double take = Math.min(free, qty);
            qty = MoneyMath.subtract2(qty, take);
            if (take == lineQty) {
                OrderItemDiscounts.applyDiscount(line, promotion);
            } else {
                OrderItem part = line.clone();
                part.setOrderModifiers(new ArrayList<>());
                part.setQty(take);
                OrderItemDiscounts.applyDiscount(part, promotion);
                orderItems.add(orderItems.indexOf(line) + 1, part);
                line.setQty(MoneyMath.subtract2(lineQty, take));
            }
        }
    }
}
