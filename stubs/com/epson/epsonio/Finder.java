package com.epson.epsonio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Epson printer finder (the vendor's I/O library is not served). A search lists
 * the USB devices attached to this machine (UsbManager) as Epson printers.
 */
public final class Finder {

    private static final List<DeviceInfo> found = new ArrayList<>();
    private static boolean running;

    private Finder() {
    }

    public static synchronized void start(Context context, int deviceType, String option) throws EpsonIoException {
        if (running) {
            throw new EpsonIoException(7);
        }
        running = true;
        found.clear();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            String name = device.getProductName() == null ? "TM printer" : device.getProductName();
            found.add(new DeviceInfo(deviceType, name, device.getDeviceName()));
        }
    }

    public static synchronized DeviceInfo[] getDeviceInfoList(int filter) throws EpsonIoException {
        return found.toArray(new DeviceInfo[0]);
    }

    public static synchronized void stop() throws EpsonIoException {
        running = false;
    }
}
