package o1;

import app.core.MoneyMath;

/** Money rounding under the name the older screens use (see app.core.MoneyMath). */
public final class MoneyCalculator {

    private MoneyCalculator() {
    }

    /** Rounded half up to the app's money scale. */
    public static double roundMoney(double amount) {
        return MoneyMath.round(amount);
    }

    public static double add(double a, double b) {
        return roundMoney(java.math.BigDecimal.valueOf(a).add(java.math.BigDecimal.valueOf(b)).doubleValue());
    }

    public static double subtract(double a, double b) {
        return MoneyMath.subtract2(a, b);
    }
}
