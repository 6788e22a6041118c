package a2;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;

import printer.PrinterConnector;

/** Prints a ready image (such as a card receipt) on a printer. */
public class ActivityHelper {

    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    public void printBitmap(POSPrinterSetting setting, Bitmap bitmap) throws PrinterException {
        new PrinterConnector(context, setting).print(bitmap);
    }

    /** Prints the receipt of one gift card entry. */
    public void printGiftCardLog(POSPrinterSetting setting, com.dormevo.pos.bean.GiftCard card,
                                 com.dormevo.pos.bean.GiftCardLog log, String server) throws PrinterException {
        printBitmap(setting, app.print.receipt.GiftCardLogReceipt.print(context, setting, card, log, server));
    }

    /** Prints the expense slip on the printer (the older expense screen). */
    public void saveExpense(POSPrinterSetting setting, com.dormevo.pos.bean.Expense expense, String account)
            throws PrinterException {
        new app.print.receipt.PosPrinterService(context).printExpense(setting, expense, account);
    }

    /** Prints the delivery report: the orders with their customers and payment totals. */
    public void printDeliveryReport(POSPrinterSetting setting, java.util.List<com.dormevo.pos.bean.Order> orders,
                                    java.util.Map<String, Double> totals, String title, String startDate,
                                    String endDate, String printDate, String staff) throws PrinterException {
        printBitmap(setting, app.print.receipt.SalesSummaryReceipt.print(context, setting, title, orders, "",
                startDate, endDate, printDate, staff));
    }

    public void printGiftCard(POSPrinterSetting setting, com.dormevo.pos.bean.GiftCard card,
                              com.dormevo.pos.bean.GiftCardLog log, String server) throws PrinterException {
        printGiftCardLog(setting, card, log, server);
    }
}
