package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number text for fields and lists, always with a dot as decimal separator and no grouping, so
 * that the input filters and {@link m1.NumberParser} read it back.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** Exactly {@code decimals} decimals, rounded half up: 2.5 with 2 gives "2.50". */
    public static String format(double value, int decimals) {
        return round(value, decimals).toPlainString();
    }

    /** As short as the value allows: 2.0 gives "2", 2.50 gives "2.5". */
    public static String format(double value) {
        return strip(BigDecimal.valueOf(value));
    }

    /** At most {@code decimals} decimals, trailing zeros dropped: 1.256 with 2 gives "1.26", 1.5 gives "1.5". */
    public static String formatWithScale(double value, int decimals) {
        return strip(round(value, decimals));
    }

    public static String formatQty(double qty) {
        return format(qty);
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }

    private static BigDecimal round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
    }

    private static String strip(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
