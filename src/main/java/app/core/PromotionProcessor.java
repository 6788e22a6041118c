/*
 * Runs each promotion of an order over its items, in list order, picking a PromotionStrategy by
 * promotion type and, for type 2, by discount item type. The item list is prepared once before the
 * loop. Unless the order is being split, the list is refreshed after every promotion, so later
 * promotions see the discounts set by earlier ones.
 */
package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * 计算折扣逻辑。</br>
 * 给符合折扣的OrderItem设置折扣金额</br>
 */
public class PromotionProcessor {
    /**
     * As a field, it keeps the last strategy chosen across loop iterations and across calls.
     */
    private PromotionStrategy strategy;

    /**
     * 给符合折扣的OrderItem设置折扣金额
     *
     * @param isSplit          true 拆单
     * @param promotionDiscounts promotionDiscounts
     * @param orderItems       orderItems
     */
    public void applyPromotions(boolean isSplit, List<PromotionDiscount> promotionDiscounts,
                                List<OrderItem> orderItems) {
        // A null list does nothing, and an empty one skips both the preparation and the loop.
        if (promotionDiscounts != null) {
            if (promotionDiscounts.size() > 0) {
                OrderItemListUtils.prepareForPromotion(isSplit, orderItems, 2);
            }

            // 根据优惠类型选择计算方式
            for (PromotionDiscount promotionDiscount : promotionDiscounts) {
                switch (promotionDiscount.getPromotionType()) {
                    case 1:
                        strategy = new BasePromotionStrategy();
                        break;
                    case 2:
                        // Discount item types 0 and 1 have their own strategies; type 2 and any
                        // other value use the fixed discount strategy.
                        if (promotionDiscount.getDiscountItemType() == 0) {
                            strategy = new ItemTypeZeroStrategy();
                        } else if (promotionDiscount.getDiscountItemType() == 1) {
                            strategy = new PercentDiscountStrategy();
                        } else if (promotionDiscount.getDiscountItemType() == 2) {
                            strategy = new FixedDiscountStrategy();
                        } else {
                            strategy = new FixedDiscountStrategy();
                        }
                        break;
                    case 3:
                        strategy = new ItemDiscountApplier();
                        break;
                }
                strategy.apply(orderItems, promotionDiscount);
                // Split orders are not refreshed here after each promotion.
                if (!isSplit) {
                    OrderItemListUtils.refreshItems(orderItems);
                }
            }
        }
    }
}
