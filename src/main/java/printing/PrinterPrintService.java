/*
 * Prints kitchen tickets for a set of order lines on every enabled kitchen printer in the app's
 * list. For each enabled setting, KitchenTicket renders one or more ticket images, and
 * PrinterConnector sends each image in the setting's number of copies. A PrinterException from any
 * printer ends the loop, so the printers after it get nothing.
 */
package printing;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.POSApp;

import java.util.List;

import app.print.receipt.KitchenTicket;
import printer.PrinterConnector;

/** Prints order lines as kitchen tickets on the enabled kitchen printers. */
public class PrinterPrintService {

    private final Context context;

    public PrinterPrintService(Context context) {
        this.context = context;
    }

    /** Nothing is printed for no lines. */
    public void printCourseItems(Company company, User user, Order order, List<OrderItem> items, boolean reprint)
            throws PrinterException {
        // Returns before the printer list is read, so an empty list touches no printer; a null
        // list throws here.
        if (items.isEmpty()) {
            return;
        }
        for (POSPrinterSetting setting : POSApp.getInstance().getKitchenPrinterSettings()) {
            if (!setting.isEnable()) {
                continue;
            }
            for (Bitmap ticket : KitchenTicket.print(context, setting, order, items)) {
                new PrinterConnector(context, setting).print(ticket);
            }
        }
    }
}
