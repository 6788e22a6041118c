/*
 * Checks MoneyMath rounding, tax, division and percentage results at a scale of 2 and at a scale
 * of 0.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MoneyMathTest {
    /**
     * The scale is static state. It is reset to 2 after each test, or the 0 set in one test would
     * change the results of the others.
     */
    @After
    public void resetScale() {
        MoneyMath.setScale2(2);
    }

    @Test
    public void roundsHalfUpFromTheDecimalText() {
        assertEquals(2.68, MoneyMath.round(2.675), 0);
        assertEquals(3.01, MoneyMath.netAmount(1.005, 2, 0, 0), 0);
        // Tax at 10: included in 110 it is 10, and added on top of 100 it is also 10.
        assertEquals(10.0, MoneyMath.calculateTax(110, 10, true), 0);
        assertEquals(10.0, MoneyMath.calculateTax(100, 10, false), 0);
    }

    @Test
    public void dividesHalfToEven() {
        // 1/8 is 0.125 and 3/8 is 0.375; rounding half to even gives 0.12 and 0.38.
        assertEquals(0.12, MoneyMath.divide2(1, 8), 0);
        assertEquals(0.38, MoneyMath.divide2(3, 8), 0);
    }

    @Test
    public void scaleChangesLaterCallsButNotPercentage() {
        MoneyMath.setScale2(0);
        assertEquals(3.0, MoneyMath.round(2.5), 0);
        assertEquals(33.33, MoneyMath.percentage(1, 3), 0);
        assertEquals(0, MoneyMath.percentage(1, 0), 0);
    }
}
