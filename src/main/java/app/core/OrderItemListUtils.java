package app.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers over an order's item and payment lists. */
public final class OrderItemListUtils {

    private OrderItemListUtils() {
    }

    /**
     * Items of the same item at the same price, with no remark, become one line with the summed
     * quantity; the first line's position is kept. The given list is left as it is.
     */
    public static List<OrderItem> groupItems(List<OrderItem> items) {
        Map<String, OrderItem> grouped = new LinkedHashMap<>();
        List<OrderItem> result = new ArrayList<>();
        for (OrderItem item : items) {
            if (!TextUtils.isEmpty(item.getRemark())) {
                result.add(item);
                continue;
            }
            String key = item.getItemId() + "/" + item.getPrice();
            OrderItem same = grouped.get(key);
            if (same == null) {
                same = new OrderItem();
                same.setItemId(item.getItemId());
                same.setItemName(item.getItemName());
                same.setPrice(item.getPrice());
                grouped.put(key, same);
                result.add(same);
            }
            same.setQty(same.getQty() + item.getQty());
        }
        return result;
    }

    /** The payments made by card: those with the card's last four digits. */
    public static List<OrderPayment> filterCardPayments(List<OrderPayment> payments) {
        List<OrderPayment> cards = new ArrayList<>();
        for (OrderPayment payment : payments) {
            if (!TextUtils.isEmpty(payment.getAcntLast4())) {
                cards.add(payment);
            }
        }
        return cards;
    }

    /** The number of item lines. */
    public static int countItems(List<OrderItem> items) {
        return items.size();
    }

    /** The summed quantity of all lines. */
    public static double sumQty(List<OrderItem> items) {
        double qty = 0;
        for (OrderItem item : items) {
            qty = MoneyMath.add2(qty, item.getQty());
        }
        return qty;
    }

    /** The member type with this id, or null. */
    public static MemberType findMemberType(List<MemberType> memberTypes, int id) {
        for (MemberType type : memberTypes) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Takes earlier promotion discounts and member prices off the lines (those of discount type up to maxType) so
     * the promotions can be worked out again; unless the order is being split, a line that a
     * promotion split off goes back into the line before it. Every line's units count again.
     */
    public static void prepareForPromotion(boolean isSplit, List<OrderItem> items, int maxType) {
        for (int i = 0; i < items.size(); i++) {
            OrderItem item = items.get(i);
            if (item.getMemberPriceName() != null && item.getPromotionId() == 0) {
                clearMemberPrice(item);
            }
            if (item.getPromotionId() != 0 && item.getDiscountType() <= maxType) {
                item.setDiscountAmt(0);
                item.setPromotionId(0);
                item.setPromotionName(null);
                OrderItem before = i > 0 ? items.get(i - 1) : null;
                if (!isSplit && before != null && before.getItemId() == item.getItemId()
                        && before.getPrice() == item.getPrice() && before.getPromotionId() == 0
                        && TextUtils.equals(before.getRemark(), item.getRemark())
                        && item.getOrderModifiers().isEmpty() && before.getStatus() == item.getStatus()) {
                    before.setQty(MoneyMath.add2(before.getQty(), item.getQty()));
                    items.remove(i--);
                    continue;
                }
            }
        }
        for (OrderItem item : items) {
            item.setBasePromotionQty(item.getQty());
        }
    }

    /** After a promotion: an undiscounted line counts no more units than it holds. */
    public static void refreshItems(List<OrderItem> items) {
        for (OrderItem item : items) {
            if (item.getDiscountAmt() == 0 && item.getBasePromotionQty() > item.getQty()) {
                item.setBasePromotionQty(item.getQty());
            }
        }
    }

    /** Takes member prices off the lines. */
    public static void clearMemberPrice(List<OrderItem> items) {
        for (OrderItem item : items) {
            if (item.getMemberPriceName() != null) {
                clearMemberPrice(item);
            }
        }
    }

    private static void clearMemberPrice(OrderItem item) {
        item.setDiscountAmt(0);
        item.setMemberPrice(0);
        item.setMemberPriceName(null);
    }

    /** The name of the field (location) with the id; "" when none has it. */
    public static String getFieldName(long id, List<com.dormevo.pos.bean.Field> fields) {
        if (fields != null) {
            for (com.dormevo.pos.bean.Field field : fields) {
                if (field.getId() == id) {
                    return field.getName();
                }
            }
        }
        return "";
    }

    public static String getLocationName(int id, List<com.dormevo.pos.bean.Field> locations) {
        return getFieldName(id, locations);
    }

    public static String[] getDepartmentNames(List<com.dormevo.pos.bean.Department> departments) {
        String[] names = new String[departments.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = departments.get(i).getName();
        }
        return names;
    }

    /** "" when no department has the id. */
    public static String getDepartmentName(List<com.dormevo.pos.bean.Department> departments, int id) {
        for (com.dormevo.pos.bean.Department d : departments) {
            if (d.getId() == id) {
                return d.getName();
            }
        }
        return "";
    }

    /**
     * An order whose payments are kept on the screen until it is fully paid (delivery 1 and
     * online 8 orders, paid 1 and refund 4 orders; a pay-later 5 order never): its changes are
     * shown, not saved, one by one.
     */
    public static boolean isLocked(int orderType, int status) {
        return status != 5 && (orderType == 1 || orderType == 8 || status == 1 || status == 4);
    }

    /** Clear drops the payments only where they are kept on the screen. */
    public static boolean isClearable(int orderType, int status) {
        return isLocked(orderType, status);
    }

    /** Takes the line (this very object) off the list. */
    public static void removeItem(List<OrderItem> items, OrderItem item) {
        for (java.util.Iterator<OrderItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next() == item) {
                it.remove();
                return;
            }
        }
    }
}
