/*
 * The contract each promotion type implements: applying one promotion to an order's item list.
 */
package app.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

interface PromotionStrategy {
    void apply(List<OrderItem> orderItems, PromotionDiscount promDiscount);

}
