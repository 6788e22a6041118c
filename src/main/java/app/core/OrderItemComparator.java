package app.core;

import com.dormevo.pos.bean.OrderItem;

import java.util.Comparator;

/** Order lines by category, then by item name (the "sort items" setting). */
public class OrderItemComparator implements Comparator<OrderItem> {

    @Override
    public int compare(OrderItem a, OrderItem b) {
        int byCategory = Long.compare(a.getCategoryId(), b.getCategoryId());
        if (byCategory != 0) {
            return byCategory;
        }
        String x = a.getItemName() == null ? "" : a.getItemName();
        String y = b.getItemName() == null ? "" : b.getItemName();
        return x.compareToIgnoreCase(y);
    }
}
