package com.dormevo.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the receipt printer device (USB or network), which is not attached here. It keeps
 * every receipt it is sent, the image and its text rows, where a run or test can read it, and
 * counts the cash drawer kicks sent through it.
 */
public final class ReceiptPrinter {

    /** One receipt as it reached the printer. */
    public static final class Printout {
        public final Bitmap image;
        public final List<String> lines;

        Printout(Bitmap image, List<String> lines) {
            this.image = image;
            this.lines = lines;
        }
    }

    private static final List<Printout> printed = Collections.synchronizedList(new ArrayList<>());

    private ReceiptPrinter() {
    }

    public static void print(Bitmap image, List<String> lines) {
        printed.add(new Printout(image, lines));
    }

    public static List<Printout> printed() {
        return printed;
    }

    /** The receipt printed last, or null. */
    public static Printout last() {
        return printed.isEmpty() ? null : printed.get(printed.size() - 1);
    }

    public static void clear() {
        printed.clear();
        drawerKicks = 0;
    }

    private static volatile int drawerKicks;

    /** The drawer-kick command (commDrawer) to the drawer on the printer's port. */
    public static void openDrawer(String command) {
        drawerKicks++;
    }

    /** How often the drawer was opened since clear. */
    public static int drawerKicks() {
        return drawerKicks;
    }
}
