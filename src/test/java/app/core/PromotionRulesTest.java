/*
 * Runs PromotionProcessor.applyPromotions on lines built for one promotion at a time. It then
 * checks each line's discount amount, and its quantity where lines are split. Promotion, item and
 * discount types are passed as bare codes. apply copies the lines into an ArrayList because the
 * processor can split a line into more entries, which a fixed-size Arrays.asList list could not
 * take.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The promotion rules of the retail sale screen, through PromotionProcessor. */
public class PromotionRulesTest {

    private static OrderItem line(long itemId, double price, double qty) {
        OrderItem item = new OrderItem();
        item.setItemId(itemId);
        item.setPrice(price);
        item.setQty(qty);
        return item;
    }

    private static PromotionDiscount promotion(int type, int itemType, int discountType, double rate,
                                               double require, Long... itemIds) {
        PromotionDiscount p = new PromotionDiscount();
        p.setId(1);
        p.setName("Deal");
        p.setPromotionType(type);
        p.setDiscountItemType(itemType);
        p.setDiscountType(discountType);
        p.setAmtRate(rate);
        p.setRequireQuantity(require);
        p.setItemIds(new ArrayList<>(Arrays.asList(itemIds)));
        return p;
    }

    private static List<OrderItem> apply(PromotionDiscount p, OrderItem... items) {
        List<OrderItem> list = new ArrayList<>(Arrays.asList(items));
        new PromotionProcessor().applyPromotions(false, Arrays.asList(p), list);
        return list;
    }

    @Test
    public void priceDiscountTakesFixedAmountOffEachUnitButNotBelowZero() {
        // Item 6 at 6 × 3 units with 2 off each unit gives 6. Item 7 is not in the promotion, so
        // it gets 0. The line at 1.5 would go below zero, so its discount stops at 1.5.
        List<OrderItem> items = apply(promotion(1, 0, 0, 2, 0, 6L), line(6, 6, 3), line(7, 5, 1),
                line(6, 1.5, 1));
        assertEquals(6.0, items.get(0).getDiscountAmt(), 0.001);
        assertEquals(0.0, items.get(1).getDiscountAmt(), 0.001);
        assertEquals(1.5, items.get(2).getDiscountAmt(), 0.001);
    }

    @Test
    public void quantityDiscountAllUnitsOnlyOnceRequiredQuantityReached() {
        // One unit is below the required 2, so no discount. With 3 units over two lines, 10% of 6
        // per unit gives 0.6 and 1.2.
        assertEquals(0.0, apply(promotion(2, 0, 1, 10, 2, 6L), line(6, 6, 1)).get(0).getDiscountAmt(), 0.001);
        List<OrderItem> items = apply(promotion(2, 0, 1, 10, 2, 6L), line(6, 6, 1), line(6, 6, 2));
        assertEquals(0.6, items.get(0).getDiscountAmt(), 0.001);
        assertEquals(1.2, items.get(1).getDiscountAmt(), 0.001);
    }

    @Test
    public void quantityDiscountOverRequiredSplitsTheLine() {
        // With 3 units and 2 required, the line splits. 2 units stay undiscounted, and 1 unit gets
        // 50% of 6, which is 3.
        List<OrderItem> items = apply(promotion(2, 1, 1, 50, 2, 6L), line(6, 6, 3));
        assertEquals(2, items.size());
        assertEquals(2.0, items.get(0).getQty(), 0.001);
        assertEquals(0.0, items.get(0).getDiscountAmt(), 0.001);
        assertEquals(1.0, items.get(1).getQty(), 0.001);
        assertEquals(3.0, items.get(1).getDiscountAmt(), 0.001);
    }

    @Test
    public void fixedPriceForEachFullGroupLeavesTheRestAndWorksAgainAfterAChange() {
        // Of 5 units, the 4 that make full groups of 2 move to a line with discount 4. The fifth
        // unit stays on its own line without discount.
        PromotionDiscount p = promotion(2, 2, 2, 5, 2, 6L);
        List<OrderItem> items = apply(p, line(6, 6, 5));
        assertEquals(1.0, items.get(0).getQty(), 0.001);
        assertEquals(0.0, items.get(0).getDiscountAmt(), 0.001);
        assertEquals(4.0, items.get(1).getQty(), 0.001);
        assertEquals(4.0, items.get(1).getDiscountAmt(), 0.001);
        // Worked out again (a line changed): the lines come back together first.
        items.get(1).setQty(1);
        // 1 + 1 units are left. The processor joins the lines back into one, and its single full
        // group gets discount 2.
        new PromotionProcessor().applyPromotions(false, Arrays.asList(p), items);
        assertEquals(2.0, items.get(0).getQty(), 0.001);
        assertEquals(2.0, items.get(0).getDiscountAmt(), 0.001);
        assertEquals(1, items.size());
    }

    @Test
    public void buyItemsDiscountOtherItemsAndSkipLinesDiscountedByHand() {
        // Buying item 1 discounts item 2 at rate 100 with no required quantity. The item 2 line
        // that has a discount name is expected to keep no promotion discount.
        PromotionDiscount p = promotion(3, 0, 1, 100, 0, 1L);
        p.setItemDiscountIds(new ArrayList<>(Arrays.asList(2L)));
        OrderItem byHand = line(2, 9, 1);
        byHand.setDiscountName("Staff");
        List<OrderItem> items = apply(p, line(1, 10, 1), byHand, line(2, 4, 3));
        assertEquals(0.0, items.get(1).getDiscountAmt(), 0.001);
        // One bought unit frees one unit of the discount item: the line of 3 is split.
        assertEquals(4, items.size());
        assertEquals(4.0, items.get(2).getDiscountAmt(), 0.001);
        assertEquals(1.0, items.get(2).getQty(), 0.001);
        assertEquals(2.0, items.get(3).getQty(), 0.001);
        assertEquals(0.0, items.get(3).getDiscountAmt(), 0.001);
    }
}
