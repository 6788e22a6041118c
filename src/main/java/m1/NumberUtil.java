package m1;

import util.NumberFormatter;

/** Number text for quantities, percentages and amounts (see {@link NumberFormatter}). */
public final class NumberUtil {

    private NumberUtil() {
    }

    /** Shortest form: 2.0 gives "2". */
    public static String formatNumber(double value) {
        return NumberFormatter.format(value);
    }

    /** Fixed decimals, to fit a field whose filter allows that many. */
    public static String formatNumber(double value, int decimals) {
        return NumberFormatter.format(value, decimals);
    }

    /** At most {@code decimals} decimals: 15.0 gives "15", 0.125 gives "0.13". */
    public static String format(double value, int decimals) {
        return NumberFormatter.formatWithScale(value, decimals);
    }

    /** A percentage with at most two decimals. */
    public static String formatPercent(double value) {
        return NumberFormatter.formatWithScale(value, 2);
    }

    /** An amount for an input field: two decimals. */
    public static String formatAmount(double value) {
        return NumberFormatter.format(value, 2);
    }

    public static String formatDecimal(double value, int decimals) {
        return NumberFormatter.format(value, decimals);
    }
}
