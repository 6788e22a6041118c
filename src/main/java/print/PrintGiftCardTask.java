/*
 * Prints one gift card transaction as a receipt. The task keeps the context, printer setting,
 * card, log and server string it is given. print renders them into a receipt image with
 * GiftCardLogReceipt and sends it through PrinterConnector, which prints as many copies as the
 * setting's printNum, at least one.
 */
package print;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;

import app.print.receipt.GiftCardLogReceipt;

/** Prints a gift card transaction (payment or top-up) on the receipt printer. */
public class PrintGiftCardTask implements task.PrintJob {

    private final Context context;
    private final POSPrinterSetting printer;
    private final GiftCard card;
    private final GiftCardLog log;
    private final String server;

    public PrintGiftCardTask(Context context, POSPrinterSetting printer, GiftCard card, GiftCardLog log,
                             String server) {
        this.context = context;
        this.printer = printer;
        this.card = card;
        this.log = log;
        this.server = server;
    }

    @Override
    public void print() {
        try {
            new printer.PrinterConnector(context, printer).print(GiftCardLogReceipt.print(context, printer, card, log, server));
        } catch (com.dormevo.printer.PrinterException e) {
            // A printer failure reaches the caller as an unchecked IllegalStateException with the
            // PrinterException as its cause.
            throw new IllegalStateException(e);
        }
    }
}
