package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Quantity discount, item type 2 (and any other type): the units of each full group of the
 * required quantity are discounted; the units left over are not.
 */
class FixedDiscountStrategy extends BasePromotionStrategy {

    @Override
    public void apply(List<OrderItem> orderItems, PromotionDiscount promotion) {
        double required = promotion.getRequireQuantity();
        if (required <= 0) {
            return;
        }
        List<OrderItem> lines = freeLines(orderItems, promotion);
        double groups = Math.floor(sumQty(lines) / required);
        if (groups > 0) {
            discountUnits(orderItems, lines, 0, groups * required, promotion);
        }
    }
}
