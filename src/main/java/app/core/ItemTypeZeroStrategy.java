package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/** Quantity discount, item type 0: once the required quantity is bought, every unit is discounted. */
class ItemTypeZeroStrategy extends BasePromotionStrategy {

    @Override
    public void apply(List<OrderItem> orderItems, PromotionDiscount promotion) {
        List<OrderItem> lines = freeLines(orderItems, promotion);
        if (sumQty(lines) >= promotion.getRequireQuantity()) {
            for (OrderItem line : lines) {
                OrderItemDiscounts.applyDiscount(line, promotion);
            }
        }
    }
}
