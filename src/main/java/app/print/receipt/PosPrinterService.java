package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dormevo.printer.ReceiptPrinter;

public class PosPrinterService {

    public PosPrinterService(Context context) {
    }

    /** The first attached USB device (the receipt printer), or null when none is attached. */
    public UsbDevice findUsbDevice(Context ctx) {
        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            return device;
        }
        return null;
    }

    /** Sends a rendered receipt to the receipt printer. */
    public void print(Bitmap receipt) {
        ReceiptPrinter.print(receipt, BaseReceiptPrinter.textOf(receipt));
    }

    /** Opens the cash drawer on the printer when the printer drives one. */
    public void openDrawer(com.dormevo.pos.bean.POSPrinterSetting printer) {
        if (printer.isEnableDrawer()) {
            ReceiptPrinter.openDrawer(printer.getCommDrawer());
        }
    }
}
