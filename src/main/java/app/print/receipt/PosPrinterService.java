package app.print.receipt;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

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
}
