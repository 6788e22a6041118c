package app.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.SettingPrinterActivity;

import java.util.Collections;
import java.util.List;

import app.db.seed.DefaultData;
import app.print.receipt.KitchenTicket;
import app.print.receipt.LabelTicket;
import app.print.receipt.OrderReceiptRenderer;
import app.service.PrinterSettingLoader;
import error.ErrorCodes;
import printer.PrinterConnector;
import service.ServiceNameProvider;
import task.AsyncTaskCallback;
import task.AsyncTaskRunner;
import util.ErrorLogger;

/**
 * Presenter of the printer setup screen: loads and saves a printer, renders its preview and
 * prints a test receipt on it. Results go back to {@link SettingPrinterActivity}.
 */
public class PrinterManager {

    private final SettingPrinterActivity activity;
    private final PrinterSettingLoader loader;

    public PrinterManager(SettingPrinterActivity activity) {
        this.activity = activity;
        this.loader = new PrinterSettingLoader(activity);
    }

    /** The stored printer, or a new default one of the print type under this id. */
    public POSPrinterSetting loadPrinter(int printType, int printerId) {
        POSPrinterSetting setting = loader.getPrinter(printerId);
        if (setting == null) {
            setting = DefaultData.createPrinterSetting(activity, printType);
            setting.setId(printerId);
        }
        if (!TextUtils.isEmpty(setting.getIp())) {
            setting.setServiceName(ServiceNameProvider.nameOf(setting.getPort()));
        }
        return setting;
    }

    public void savePrinter(POSPrinterSetting setting) {
        if (!TextUtils.isEmpty(setting.getServiceName())) {
            setting.setPort(ServiceNameProvider.portOf(setting.getServiceName()));
        }
        loader.save(setting);
        POSApp.getInstance().reloadPrinters();
        activity.onPrinterSaved(setting);
    }

    /** The sample order's receipt as this printer would print it (the first label or ticket). */
    public Bitmap preview(POSPrinterSetting setting) {
        Order order = DefaultData.createSampleOrder(activity);
        return render(setting, order, order.getOrderItems()).get(0);
    }

    /** What this printer prints for an order: labels, kitchen tickets or the receipt. */
    private List<Bitmap> render(POSPrinterSetting setting, Order order, List<OrderItem> items) {
        if (setting.getPrintType() == 9 || setting.getId() == 41) {
            return LabelTicket.print(activity, setting, order, items);
        } else if (setting.getPrintType() == 2) {
            return KitchenTicket.print(activity, setting, order, items);
        }
        return Collections.singletonList(OrderReceiptRenderer.render(activity, order, items, setting, false));
    }

    /** Prints the order on the printer off the UI thread; a failure is shown on the screen. */
    public void testPrint(Activity context, final POSPrinterSetting setting, final Order order,
                          final List<OrderItem> items) {
        new AsyncTaskRunner(new AsyncTaskCallback() {
            private int errorResId;

            @Override
            public void doInBackground() {
                try {
                    if (!TextUtils.isEmpty(setting.getServiceName())) {
                        setting.setPort(ServiceNameProvider.portOf(setting.getServiceName()));
                    }
                    for (Bitmap receipt : render(setting, order, items)) {
                        new PrinterConnector(activity, setting).print(receipt);
                    }
                    errorResId = 0;
                } catch (Exception e) {
                    errorResId = ErrorCodes.fromException(e);
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onPostExecute() {
                activity.onTestPrinted(errorResId);
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
    }
}
