/*
 * Runs as an async callback in two steps that share the printed flag. doInBackground reads the
 * receipt printer setting from the app instance and renders the order receipt. It sends the
 * receipt through one PrinterConnector once per copy. onPostExecute runs afterwards and reads the
 * flag to decide on the toast.
 */
package app.print.job;

import android.app.Activity;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.print.receipt.OrderReceiptRenderer;
import com.dormevo.printer.PrinterException;
import printer.PrinterConnector;
import task.AsyncTaskCallback;
import util.ErrorLogger;

/**
 * Prints an order's receipt on the receipt printer, copies times (reprint: marked as a copy);
 * a disabled printer or a failure is said on the screen.
 */
public class ReceiptPrintJob implements AsyncTaskCallback {

    private final Activity activity;
    private final Order order;
    private final List<OrderItem> items;
    private final int copies;
    private final boolean reprint;
    /**
     * Set only after every copy went out. It stays false when the printer is disabled or any copy
     * throws.
     */
    private boolean printed;

    public ReceiptPrintJob(Activity activity, Order order, List<OrderItem> items, int copies, boolean reprint) {
        this.activity = activity;
        this.order = order;
        this.items = items;
        this.copies = copies;
        this.reprint = reprint;
    }

    @Override
    public void doInBackground() {
        POSPrinterSetting printer = POSApp.getInstance().getReceiptPrinter();
        // Returning here leaves printed false, so onPostExecute still shows the failure toast.
        if (!printer.isEnable()) {
            return;
        }
        try {
            PrinterConnector connector = new PrinterConnector(activity, printer);
            // Zero or negative copies still print once: copies 0 gives max(1, 0) = 1 pass, and
            // copies 3 gives three passes.
            for (int i = 0; i < Math.max(1, copies); i++) {
                // The receipt is rendered again on each pass, so every copy is a fresh bitmap.
                connector.print(OrderReceiptRenderer.render(activity, order, items, printer, reprint));
            }
            printed = true;
        } catch (RuntimeException | PrinterException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPostExecute() {
        // The toast is skipped once the activity is finishing.
        if (!printed && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
