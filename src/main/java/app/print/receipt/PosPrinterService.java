/*
 * Entry point for sending rendered bitmaps to printers. Order receipts go through ReceiptPrinter
 * together with their recorded text. Reports, expenses and work-time records are rendered by their
 * receipt classes and sent through a PrinterConnector for the given setting, with connector
 * exceptions left to the caller. emailReport renders a report only to reuse its recorded rows as
 * mail text. A settlement slip is rebuilt as report rows and printed through printReport.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dormevo.printer.ReceiptPrinter;

import printer.PrinterConnector;

public class PosPrinterService {

    public PosPrinterService(Context context) {
        this.context = context;
    }

    /** The first attached USB device (the receipt printer), or null when none is attached. */
    public UsbDevice findUsbDevice(Context ctx) {
        // Returns whichever device the map yields first. With several devices attached, the map's
        // iteration order decides which one.
        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            return device;
        }
        return null;
    }

    /** Sends a rendered receipt to the receipt printer. */
    public void print(Bitmap receipt) {
        // A bitmap not made by render passes an empty text list.
        ReceiptPrinter.print(receipt, BaseReceiptPrinter.textOf(receipt));
    }

    /** Opens the cash drawer on the printer when the printer drives one (off the main thread). */
    public void openDrawer(final com.dormevo.pos.bean.POSPrinterSetting printer) {
        // Nothing happens when the setting has no drawer.
        if (printer.isEnableDrawer()) {
            // Runs on the shared pool, so the caller does not wait. A PrinterException is only
            // logged, and the caller is not told.
            android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    new PrinterConnector(context, printer).openDrawer();
                } catch (com.dormevo.printer.PrinterException e) {
                    util.ErrorLogger.log(e);
                }
            });
        }
    }

    // Reports, expenses and punch records: sent to the printer the setting names.

    private Context context;

    public void printReport(com.dormevo.pos.bean.POSPrinterSetting setting, java.util.List<com.dormevo.pos.bean.Report> reports,
                            String title, String fromDate, String toDate, String printDate, String staffName)
            throws com.dormevo.printer.PrinterException {
        // A PrinterException reaches the caller.
        new printer.PrinterConnector(context, setting).print(
                ReportReceipt.print(context, setting, reports, title, fromDate, toDate, printDate, staffName));
    }

    /** Mails the report's rows (the rows the printed report holds) to the given address. */
    public void emailReport(String email, com.dormevo.pos.bean.POSPrinterSetting setting,
                            java.util.List<com.dormevo.pos.bean.Report> reports, String title, String fromDate,
                            String toDate, String printDate, String staffName) {
        // The bitmap is rendered only for its recorded rows. The image itself is not attached.
        Bitmap receipt = ReportReceipt.print(context, setting, reports, title, fromDate, toDate, printDate, staffName);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email})
                .putExtra(android.content.Intent.EXTRA_SUBJECT, title)
                .putExtra(android.content.Intent.EXTRA_TEXT, android.text.TextUtils.join("\n", BaseReceiptPrinter.textOf(receipt)));
        // NEW_TASK is required when the context is not an activity.
        context.startActivity(android.content.Intent.createChooser(intent, title)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void printExpense(com.dormevo.pos.bean.POSPrinterSetting setting, com.dormevo.pos.bean.Expense expense,
                             String account) throws com.dormevo.printer.PrinterException {
        // A null account prints as an empty string.
        new printer.PrinterConnector(context, setting).print(ExpenseReceipt.print(context, setting, expense,
                account == null ? "" : account));
    }

    public void printWorkTime(com.dormevo.pos.bean.POSPrinterSetting setting, com.dormevo.pos.bean.WorkTime workTime)
            throws com.dormevo.printer.PrinterException {
        new printer.PrinterConnector(context, setting).print(WorkTimeReceipt.print(context, setting, workTime));
    }

    /** A settlement slip: its batch, transactions, tips and total. */
    public void printReceipt(com.dormevo.pos.bean.POSPrinterSetting setting, com.dormevo.pos.bean.PaymentSettlement ps)
            throws com.dormevo.printer.PrinterException {
        // The labels below are fixed English strings. Tip and total use the dialog money format.
        java.text.NumberFormat money = app.dialog.BaseDialog.moneyFormat();
        java.util.List<com.dormevo.pos.bean.Report> rows = new java.util.ArrayList<>();
        rows.add(new com.dormevo.pos.bean.Report(0, "Batch " + ps.getReferenceNumber()));
        rows.add(new com.dormevo.pos.bean.Report(1, "Transactions " + ps.getPaymentCount()));
        rows.add(new com.dormevo.pos.bean.Report(2, "Tips " + money.format(ps.getTipAmt())));
        rows.add(new com.dormevo.pos.bean.Report(3, "Total " + money.format(ps.getAmount())));
        // The settle time fills the from, to and print dates, so the slip can show it three times.
        printReport(setting, rows, "Settlement", ps.getSettleTime(), ps.getSettleTime(), ps.getSettleTime(),
                ps.getStaffName());
    }
}
