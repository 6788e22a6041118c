package com.dormevo.printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the USB cash drawer, which is not attached here. It keeps each opening (the USB
 * device name and the kick command sent) where a run or test can read it.
 */
public final class UsbCashDrawer {

    private static final List<String> openings = Collections.synchronizedList(new ArrayList<>());

    private UsbCashDrawer() {
    }

    /** The drawer on this USB device gets the kick command (hex bytes, "1b,70,00,19,fa"). */
    public static void open(String deviceName, String command) {
        openings.add(deviceName + " " + command);
    }

    public static List<String> openings() {
        return openings;
    }

    public static void clear() {
        openings.clear();
    }
}
