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
}
