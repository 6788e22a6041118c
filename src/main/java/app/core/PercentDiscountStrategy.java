/*
 * Applies an item-type-1 quantity promotion: it sums the quantity of the lines freeLines picks
 * and, only when that passes the required quantity, hands the excess units to discountUnits.
 */
package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/** Quantity discount, item type 1: the units over the required quantity are discounted. */
class PercentDiscountStrategy extends BasePromotionStrategy {

    @Override
    public void apply(List<OrderItem> orderItems, PromotionDiscount promotion) {
        List<OrderItem> lines = freeLines(orderItems, promotion);
        // For example, required 3 and lines totalling 5 units give over = 2, so discountUnits gets
        // 2 units; 3 or fewer units give nothing.
        double over = MoneyMath.subtract2(sumQty(lines), promotion.getRequireQuantity());
        if (over > 0) {
            discountUnits(orderItems, lines, promotion.getRequireQuantity(), over, promotion);
        }
    }
}
