/*
 * Applies a promotion where buying trigger items lets the same number of units of discount items
 * be discounted, highest price first. apply scans the order lines, groups the eligible triggers
 * and discount lines, and lowers the triggers' remaining base promotion quantity. applyQuantity
 * then sets the discount on the discount lines, splitting one line when only part of its quantity
 * qualifies.
 */
package app.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 计算item折扣逻辑。</br>
 * 给符合折扣的orderitem设置折扣金额</br>
 */
public class ItemDiscountApplier implements PromotionStrategy {

    @Override
    public void apply(List<OrderItem> orderItems, PromotionDiscount promotionDiscount) {
        List<Long> promotionItemIds = promotionDiscount.getItemIds();
        List<Long> discountItemIds = promotionDiscount.getItemDiscountIds();

        List<OrderItem> discountItemList = new ArrayList<>();
        List<OrderItem> itemList = new ArrayList<>();

        double itemQtyPromot = 0;
        double itemQtyDiscount = 0;

        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem item = orderItems.get(i);
            Long id = item.getItemId();
            double price = item.getDiscountAmt();
            // A line that already has a discount amount or a discount name, or has a discount type
            // above 2, is skipped, so this promotion does not stack on a discount set earlier.
            boolean isWaivedPrice = !TextUtils.isEmpty(item.getDiscountName());
            if (price == 0 && !isWaivedPrice && item.getDiscountType() <= 2) {
                // An item id in both lists counts only as a trigger, and a trigger with no base
                // promotion quantity left is ignored.
                if (promotionItemIds.contains(id)) {
                    if (item.getBasePromotionQty() != 0) {
                        itemQtyPromot += item.getBasePromotionQty();
                        itemList.add(item);
                    }
                } else if (discountItemIds.contains(id)) {
                    itemQtyDiscount += item.getQty();
                    // The index is kept so that applyQuantity can insert a split copy right before
                    // this line in orderItems.
                    item.setPosition(i);
                    discountItemList.add(item);
                }
            }
        }

        if (itemQtyPromot > 0 && itemQtyDiscount > 0) {
            // Sorting by price, highest first, makes the dearest discount lines get the discount
            // before cheaper ones.
            Collections.sort(discountItemList, new PriceDescComparator());

            // Uses up the triggers' base quantity by the discount quantity, in list order. For
            // example, with triggers of 3 and 2 and a discount quantity of 4, the first trigger
            // drops to 0 with 1 left over, and the second drops to 1.
            for (OrderItem oi : itemList) {
                double tempQty = oi.getBasePromotionQty();
                if (itemQtyDiscount == tempQty) {
                    oi.setBasePromotionQty(0);
                    break;
                } else if (itemQtyDiscount < tempQty && itemQtyDiscount > 0) {
                    oi.setBasePromotionQty(tempQty - itemQtyDiscount);
                    break;
                } else if (itemQtyDiscount > tempQty) {
                    itemQtyDiscount -= tempQty;
                    oi.setBasePromotionQty(0);
                }
            }
            // The number of units to discount is the full trigger total, not a reduced figure.
            applyQuantity(orderItems, discountItemList, promotionDiscount, itemQtyPromot);
        }
    }

    private void applyQuantity(List<OrderItem> orderItems, List<OrderItem> discountItemList,
                               PromotionDiscount promotionDiscount, double promotionItemQty) {

        for (OrderItem oi : discountItemList) {
            double currentQty = oi.getQty();
            // When the units left equal this line's quantity, the whole line is discounted and the
            // loop stops.
            if (promotionItemQty == currentQty) {
                OrderItemDiscounts.applyDiscount(oi, promotionDiscount);
                break;
            }
            if (promotionItemQty < currentQty && promotionItemQty > 0) {
                // 只有部分数量参加优惠时拆分出新的item
                OrderItem splitItem = oi.clone();
                splitItem.setPosition(oi.getPosition());
                // The copy gets no modifiers, so they stay only on the original line.
                splitItem.setOrderModifiers(new ArrayList<>());
                splitItem.setQty(promotionItemQty);
                OrderItemDiscounts.applyDiscount(splitItem, promotionDiscount);
                // For example, with 2 units left and a line of 5 at index 3, a discounted copy of
                // 2 goes in at index 3 and the original, now 3 units, moves to index 4.
                orderItems.add(oi.getPosition(), splitItem);
                oi.setQty(currentQty - promotionItemQty);
                break;
            }
            // A line smaller than what is left is discounted whole and the rest carries on to the
            // next line; lines after the count runs out keep their price.
            if (promotionItemQty > currentQty) {
                promotionItemQty -= currentQty;
                OrderItemDiscounts.applyDiscount(oi, promotionDiscount);
            }
        }

    }

    /**
     * Orders lines by price, highest first, by comparing cs2 against cs1.
     */
    static class PriceDescComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem cs1, OrderItem cs2) {
            return Double.compare(cs2.getPrice(), cs1.getPrice());
        }
    }
}
