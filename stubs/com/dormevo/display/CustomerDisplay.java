package com.dormevo.display;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the customer-facing display (a pole display or second screen), which is not
 * attached here. It keeps the lines last shown, where a run or test can read them.
 */
public final class CustomerDisplay {

    private static List<String> lines = new ArrayList<>();

    private CustomerDisplay() {
    }

    public static void show(List<String> shown) {
        lines = new ArrayList<>(shown);
    }

    public static void clear() {
        lines = new ArrayList<>();
    }

    public static List<String> lines() {
        return lines;
    }
}
