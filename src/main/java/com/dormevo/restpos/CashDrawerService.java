/*
 * Runs as an IntentService, so the work happens on a worker thread. It looks up the USB device
 * whose name came in the intent and, if it is found and permitted, sends KICK_COMMAND to it
 * through UsbCashDrawer. A missing name, an absent device or a lack of permission ends with an
 * error toast instead.
 */
package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.printer.UsbCashDrawer;
import com.dormevo.retail.pos.st.R;

/** Opens the USB cash drawer named by "bundleUsbName" (the drawer kick command). */
public class CashDrawerService extends IntentService {

    /** ESC p 0 25 250: pulse pin 2. */
    public static final String KICK_COMMAND = "1b,70,00,19,fa";

    public CashDrawerService() {
        super("CashDrawerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra("bundleUsbName");
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // getDeviceList is keyed by device name, so an unplugged drawer or a stale name gives null
        // here.
        UsbDevice device = name == null ? null : manager.getDeviceList().get(name);
        if (device == null || !manager.hasPermission(device)) {
            // The toast is posted to the main looper because onHandleIntent does not run on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(this, R.string.errorUsbCashDrawer, Toast.LENGTH_LONG).show());
            return;
        }
        UsbCashDrawer.open(device.getDeviceName(), KICK_COMMAND);
    }
}
