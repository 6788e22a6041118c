/*
 * print makes one instance and one bitmap per order item. Each bitmap's texts come from that
 * instance's render alone. No title or header is drawn. The body starts at the top margin, draws
 * the item row with an optional amount, then optional customer rows. The footer adds the printer's
 * footer text.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Item labels: one label per order item (its name and quantity), with the customer and amount
 * when the label layout switches them on, and the label footer.
 */
public class LabelTicket extends BaseReceiptPrinter {

    private final Order order;
    private final OrderItem item;

    private LabelTicket(Context context, POSPrinterSetting setting, Order order, OrderItem item) {
        super(context, setting);
        this.order = order;
        this.item = item;
    }

    public static List<Bitmap> print(Context context, POSPrinterSetting setting, Order order, List<OrderItem> items) {
        List<Bitmap> labels = new ArrayList<>();
        for (OrderItem item : items) {
            labels.add(new LabelTicket(context, setting, order, item).render());
        }
        return labels;
    }

    /**
     * Only a stored Boolean.TRUE counts, as on kitchen tickets.
     */
    private boolean on(String key) {
        return Boolean.TRUE.equals(printerSetting.getDisplayOptions().get(key));
    }

    @Override
    protected void drawBody() {
        // The top margin is applied here because no title hook is overridden.
        y = y + topMargin + lineHeight;
        // For example, qty 2.0 prints "2 x " and the item name.
        canvas.drawText(KitchenTicket.QuantityText.of(item.getQty()) + " x " + item.getItemName(), left, y, itemPaint);
        if (on("displayKitchenAmount")) {
            canvas.drawText(amountFormatter.format(item.getQty() * item.getPrice()), right, y, amountPaint);
        }
        Customer customer = order.getCustomer();
        if (customer != null && on("displayCustomerName")) {
            y = y + lineHeight;
            canvas.drawText(customer.getName(), left, y, itemPaint);
        }
        // Only the phone is shown here, where the kitchen ticket adds the address.
        if (customer != null && on("displayCustomerDetail")) {
            y = y + lineHeight;
            canvas.drawText(customer.getTel(), left, y, itemPaint);
        }
    }

    @Override
    protected void drawFooter() {
        // An empty or null footer adds no row. No bottom margin is added, so the crop ends one
        // line height below the last row.
        if (!TextUtils.isEmpty(printerSetting.getFooter())) {
            y = y + lineHeight;
            canvas.drawText(printerSetting.getFooter(), left, y, itemPaint);
        }
    }
}
