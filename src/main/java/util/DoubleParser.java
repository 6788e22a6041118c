package util;

import m1.NumberParser;

/** Numbers typed into fields; empty or unreadable text gives 0. */
public final class DoubleParser {

    private DoubleParser() {
    }

    public static double parse(String text) {
        return NumberParser.parseDouble(text);
    }

    public static double parseDouble(String text) {
        return NumberParser.parseDouble(text);
    }
}
