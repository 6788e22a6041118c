/*
 * print decides between one ticket for all items and one per item, and gives each ticket a new
 * instance rendered once. Each render moves y through three steps. The title adds the top margin
 * and draws the printer name. The body draws the order rows switched on in the printer's display
 * options, a rule, and each item with its modifiers and note. The footer adds the bottom margin
 * before render crops.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.date.DateFormatter;

/**
 * A kitchen ticket (print type 2): the order's items by quantity, with the order fields the
 * printer's kitchen layout switches on; one ticket per item when "print separately" is on.
 */
public class KitchenTicket extends BaseReceiptPrinter {

    private final Order order;
    private final List<OrderItem> items;

    private KitchenTicket(Context context, POSPrinterSetting setting, Order order, List<OrderItem> items) {
        super(context, setting);
        this.order = order;
        this.items = items;
    }

    /**
     * Only a stored Boolean.TRUE switches a row on. A missing key or false leaves it off.
     */
    private boolean on(String key) {
        return Boolean.TRUE.equals(printerSetting.getDisplayOptions().get(key));
    }

    public static List<Bitmap> print(Context context, POSPrinterSetting setting, Order order, List<OrderItem> items) {
        List<Bitmap> tickets = new ArrayList<>();
        // Same rule as on, read straight from the setting because no instance exists yet.
        if (Boolean.TRUE.equals(setting.getDisplayOptions().get("displayPrintSeparate"))) {
            for (OrderItem item : items) {
                // For example, three items give three bitmaps, each listing one item under the
                // same order rows.
                tickets.add(new KitchenTicket(context, setting, order, Collections.singletonList(item)).render());
            }
        } else {
            tickets.add(new KitchenTicket(context, setting, order, items).render());
        }
        return tickets;
    }

    private void row(String text) {
        // Advances first because drawText's y is the text baseline.
        y = y + lineHeight;
        canvas.drawText(text, left, y, itemPaint);
    }

    @Override
    protected void drawTitle() {
        // The top margin is applied here because drawHeader draws nothing for tickets.
        y = y + topMargin + lineHeight;
        // A null printer name still takes a row and records an empty string.
        canvas.drawText(printerSetting.getPrinterName() == null ? "" : printerSetting.getPrinterName(),
                center, y, titlePaint);
        y = y + titleGap;
    }

    @Override
    protected void drawBody() {
        if (on("displayOrderNumber")) {
            // An empty or null order number falls back to the invoice number.
            row(context.getString(R.string.lbOrderNumM) + " " + (TextUtils.isEmpty(order.getOrderNum())
                    ? order.getInvoiceNum() : order.getOrderNum()));
        }
        if (on("displayTableName")) {
            row(context.getString(R.string.lbTableM) + " " + order.getTableId());
        }
        if (on("displayGuestNumber")) {
            row(context.getString(R.string.lbGuestsM) + " " + order.getPersonNum());
        }
        Customer customer = order.getCustomer();
        if (customer != null && on("displayCustomerName")) {
            row(context.getString(R.string.lbCustomerM) + " " + customer.getName());
        }
        if (customer != null && on("displayCustomerDetail")) {
            row(customer.getTel() + " " + customer.getAddress1());
        }
        if (on("displayStaffName")) {
            row(context.getString(R.string.lbStaffM) + " " + order.getWaiterName());
        }
        if (on("displayOrderTime")) {
            row(context.getString(R.string.lbPrintOrderTimeM) + " "
                    + DateFormatter.format(order.getEndTime(), dateFormat, timeFormat));
        }
        // Half a line down, then the rule separating the order rows from the items.
        y = y + lineHeight / 2;
        canvas.drawLine(left, y, right, y, linePaint);
        for (OrderItem item : items) {
            y = y + lineHeight;
            canvas.drawText(QuantityText.of(item.getQty()) + " x " + item.getItemName(), left, y, itemPaint);
            if (on("displayKitchenAmount")) {
                // amountPaint is right-aligned, so the amount ends at the right margin on the
                // item's row.
                canvas.drawText(amountFormatter.format(item.getQty() * item.getPrice()), right, y, amountPaint);
            }
            // The cook's lines: the modifiers, then the kitchen note.
            for (com.dormevo.pos.bean.OrderModifier modifier : item.getOrderModifiers()) {
                // Each modifier gets its own row below its item.
                row("  + " + modifier.getModifierName());
            }
            if (!TextUtils.isEmpty(item.getRemark())) {
                row("  * " + item.getRemark());
            }
        }
    }

    @Override
    protected void drawFooter() {
        y = y + bottomMargin;
    }

    /** Whole quantities without decimals. */
    static final class QuantityText {
        static String of(double qty) {
            // Whole values drop the decimals: 2.0 gives "2", and 1.5 stays "1.5".
            return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
        }
    }
}
