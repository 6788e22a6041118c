package money;

import app.core.MoneyMath;

/** The close-out sums under the names the older close-out screen uses. */
public final class MoneyCalculator {

    private MoneyCalculator() {
    }

    public static double calcExpected(double startAmount, double inAmount, double outAmount, double cashSaleAmount) {
        return MoneyMath.getExpectedCash(startAmount, inAmount, outAmount, cashSaleAmount);
    }

    /** What goes to the bank: the counted cash less the cash kept for the next start. */
    public static double calcDeposit(double endCash, double nextStartCash) {
        return MoneyMath.subtract(endCash, nextStartCash);
    }
}
