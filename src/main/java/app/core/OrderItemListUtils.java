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
}
