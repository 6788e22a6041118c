package print;

import android.graphics.Bitmap;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.BaseOrderActivity;

import java.util.List;

import app.db.seed.OrderCalculator;
import app.print.receipt.OrderReceiptRenderer;
import app.print.receipt.PosPrinterService;
import date.DateUtil;
import printer.PrinterConnector;

/**
 * Prints the screen's current sale on the receipt printer and opens its cash drawer. The receipt
 * is made from a copy of the order, so the order on screen is not changed.
 */
public class PrintOrderTask implements task.PrintJob {

    private final android.content.Context activity;
    private final POSPrinterSetting printer;
    private final Order order;
    private final List<OrderItem> items;

    public PrintOrderTask(BaseOrderActivity activity, POSPrinterSetting printer) {
        this.context = activity;
        this.activity = activity;
        this.printer = printer;
        this.order = activity.getOrder().clone();
        this.items = order.getOrderingItems();
    }

    /** The payment screen's order, all its lines. */
    public PrintOrderTask(com.dormevo.restpos.OpOrderPaymentActivity activity, POSPrinterSetting printer) {
        this.context = activity;
        this.activity = activity;
        this.printer = printer;
        this.order = activity.getOrder().clone();
        this.items = order.getOrderItems();
    }

    /** Renders and sends the receipt; runs off the main thread. */
    @Override
    public void print() {
        if (order == null) {
            new PosPrinterService(context).openDrawer(printer);
            return;
        }
        order.setPrintReceipt(true);
        order.setEndTime(DateUtil.getCurrentTime());
        OrderCalculator.calculate(order, items);
        Bitmap receipt = OrderReceiptRenderer.render(activity, order, items, printer, false);
        try {
            PrinterConnector connector = new PrinterConnector(activity, printer);
            connector.print(receipt);
            if (printer.isEnableDrawer()) {
                connector.openDrawer();
            }
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen with no order (cash close-out, expenses): the task opens the printer's cash drawer. */
    public PrintOrderTask(android.app.Activity activity, POSPrinterSetting printer) {
        this.context = activity;
        this.activity = null;
        this.printer = printer;
        this.order = null;
        this.items = null;
    }

    private final android.content.Context context;
}
