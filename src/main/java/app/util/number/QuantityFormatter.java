package app.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Quantities and points as text: rounded half-up, trailing zeros dropped ("2.50" -> "2.5"). */
public final class QuantityFormatter {

    private QuantityFormatter() {
    }

    /** The value to at most the given decimal places, e.g. format(3.456, 2) is "3.46", format(7, 2) is "7". */
    public static String format(double value, int decimalPlaces) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(decimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    /** Reward points, shown to 2 decimal places at most. */
    public static String formatPoint(double point) {
        return format(point, 2);
    }

    /** A quantity or rate to 2 decimal places at most. */
    public static String format(double value) {
        return format(value, 2);
    }

    /** An amount to the given money decimal places, e.g. formatAmount(2.5, 2) is "2.50". */
    public static String formatAmount(double amount, int decimalPlaces) {
        return BigDecimal.valueOf(amount).setScale(decimalPlaces, RoundingMode.HALF_UP).toPlainString();
    }

    /** A quantity as shown on order lines: up to 2 decimals. */
    public static String formatQuantity(double qty) {
        return format(qty, 2);
    }

    public static String formatNumber(double value, int decimalPlaces) {
        return format(value, decimalPlaces);
    }

    /** Plain digits with the given decimals and no grouping, e.g. 150.5 at 2 gives "150.50". */
    public static String formatDecimal(double value, int decimals) {
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }

    /** An amount to the decimal places of the given money format, e.g. "2.50". */
    public static String formatNumber(double amount, java.text.NumberFormat format) {
        return formatAmount(amount, format.getMaximumFractionDigits());
    }

    /** An amount to the app's money decimal places. */
    public static String formatAmount(double amount) {
        return formatNumber(amount, app.dialog.BaseDialog.moneyFormat());
    }
}
