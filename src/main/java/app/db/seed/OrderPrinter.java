package app.db.seed;

import android.content.Context;

import com.dormevo.display.CustomerDisplay;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** The order on the customer display, when one is set in the settings (enableCustomerDisplay). */
public final class OrderPrinter {

    private OrderPrinter() {
    }

    /** Shows the cart lines and the total. */
    public static void show(Context context, AppPreferences prefs, Order order) {
        if (!prefs.isCustomerDisplay()) {
            return;
        }
        NumberFormat money = BaseDialog.moneyFormat();
        List<String> lines = new ArrayList<>();
        for (OrderItem item : order.getOrderingItems()) {
            lines.add(QuantityFormatter.formatQuantity(item.getQty()) + " x " + item.getItemName() + "  "
                    + money.format(item.getAmount()));
        }
        lines.add(context.getString(R.string.lbTotal) + "  " + money.format(order.getAmount()));
        CustomerDisplay.show(lines);
    }

    /** The screen closes: the display is cleared. */
    public static void close(Context context, AppPreferences prefs, Order order) {
        if (prefs.isCustomerDisplay()) {
            CustomerDisplay.clear();
        }
    }

    /** The payment screen shows the order's total (with its payments) on the customer display. */
    public static void print(Context context, AppPreferences prefs, Order order) {
        if (!prefs.isCustomerDisplay()) {
            return;
        }
        NumberFormat money = BaseDialog.moneyFormat();
        List<String> lines = new ArrayList<>();
        lines.add(context.getString(R.string.lbTotal) + "  " + money.format(order.getAmount()));
        double paid = app.core.OrderItemDiscounts.sumPaidAmount(order.getOrderPayments());
        if (paid != 0) {
            lines.add(context.getString(R.string.lbPaid) + "  " + money.format(paid));
        }
        CustomerDisplay.show(lines);
    }

    /** The screen showing the order closes: the display is cleared. */
    public static void release(Context context, AppPreferences prefs, Order order) {
        close(context, prefs, order);
    }
}
