/*
 * Does money arithmetic through BigDecimal.valueOf, which starts from a double's shortest decimal
 * text, so 2.675 is taken as exactly 2.675. Most methods round once at the end, to the static
 * scale, which is 2 unless setScale2 changes it. percentage always uses 2 decimals, and add2 and
 * the multiple-rounding helpers don't round to scale. Because scale is one static field, setScale2
 * changes every later call.
 */
package app.core;

import java.math.BigDecimal;

/**
 * 货币类型的精确加减法运算类。<br>
 *
 * <p>可随时调用 {@link #setScale2}} 方法去设置精度。
 */
public class MoneyMath {
    // 精度 默认为两位
    private static int scale = 2;

    /**
     * doubles[0] is read before the loop, so the array must hold at least one element.
     */
    public static double max(double[] doubles) {
        double result = doubles[0];
        for (int i = 1; i < doubles.length; i++) {
            double e = doubles[i];
            if (e > result) {
                result = e;
            }
        }
        return result;
    }

    /**
     * 将一个double数值转换成金额形式，将进行四舍五入。
     *
     * @param amount 要转换的数值
     * @return 转换后的数值
     */
    public static double round(double amount) {
        // For example, round(2.675) gives 2.68 at scale 2, because valueOf works from the decimal
        // text.
        return BigDecimal.valueOf(amount).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 计算 price * qty / 100，将进行四舍五入。
     *
     * @param price 单价
     * @param qty   数量
     * @return 单价和数量的乘积除以100
     */
    public static double percentOf(double price, double qty) {
        // Multiplies exactly and rounds only in the division: percentOf(19.99, 15) is 299.85 / 100
        // = 2.9985, which gives 3.0.
        return BigDecimal.valueOf(price)
                .multiply(BigDecimal.valueOf(qty))
                .divide(BigDecimal.valueOf(100), scale
                        , BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 计算 multiplicand + augend - minuend + version
     *
     * @param multiplicand multiplicand
     * @param augend       augend
     * @param minuend      minuend
     * @param version      version
     * @return (multiplicand + augend - minuend + version)
     */
    public static double netAmount(double multiplicand, double augend, double minuend, double version) {
        // Adds version before subtracting minuend and rounds once: (10, 2, 1.5, 0.255) gives
        // 10.755, then 10.76.
        return BigDecimal.valueOf(multiplicand)
                .add(BigDecimal.valueOf(augend))
                .add(BigDecimal.valueOf(version))
                .subtract(BigDecimal.valueOf(minuend))
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double addThenSubtract(double augend, double minuend, double minuend2) {
        // Returns augend + minuend - minuend2, rounded to scale.
        return BigDecimal.valueOf(augend)
                .add(BigDecimal.valueOf(minuend))
                .subtract(BigDecimal.valueOf(minuend2))
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double percentage(double minuend, double minuend2) {
        // A zero divisor returns 0 instead of throwing ArithmeticException.
        if (minuend2 == 0) {
            return 0;
        }
        // Uses 2 decimals whatever scale is set to: percentage(1, 3) gives 33.33.
        return BigDecimal.valueOf(minuend)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(minuend2), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double applyRate(double subTotal, double tip) {
        // Same computation as percentOf: applyRate(45.5, 18) is 819 / 100 = 8.19.
        return BigDecimal.valueOf(subTotal)
                .multiply(BigDecimal.valueOf(tip))
                .divide(BigDecimal.valueOf(100), scale
                        , BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double subtract2(double minuend, double subtrahend) {
        return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend))
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static int decimalPlaces(double value) {
        // stripTrailingZeros gives whole tens a negative scale, for example 100 becomes 1E+2 with
        // scale -2, so max clamps that to 0; 1.25 gives 2.
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }

    /**
     * 获取num1/num2的值，按精度四舍六入五成双
     *
     * @param multiplicand 被除数
     * @param multiplier   除数
     * @return 值为num1/num2
     */
    public static double divide2(double multiplicand, double multiplier) {
        // Half-even rounding differs from the half-up used elsewhere: 1/8 = 0.125 gives 0.12,
        // while 3/8 = 0.375 gives 0.38. A zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(multiplicand).divide(BigDecimal.valueOf(multiplier),
                scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    /**
     * 设置货币精度，默认为两位小数
     *
     * @param scale scale
     */
    public static void setScale2(int scale) {
        MoneyMath.scale = scale;
    }

    public static double netTotal(double subTotal, double discountTaxAmount, double surChargeAmount,
                                  double totalDeliveryFee, double totalAdjustAmount) {
        // Subtracts the discount and adds the three charges before a single rounding.
        return BigDecimal.valueOf(subTotal)
                .subtract(BigDecimal.valueOf(discountTaxAmount))
                .add(BigDecimal.valueOf(surChargeAmount))
                .add(BigDecimal.valueOf(totalDeliveryFee))
                .add(BigDecimal.valueOf(totalAdjustAmount))
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static double calculateTax(double numeratingTaxes, double taxRate2, boolean b) {
        // Tax-inclusive case: takes out the tax contained in the amount, for example 107 at rate 7
        // gives 107*7/107 = 7.0.
        if (b) {
            return BigDecimal.valueOf(numeratingTaxes)
                    .multiply(BigDecimal.valueOf(taxRate2))
                    .divide(BigDecimal.valueOf(taxRate2 + 100), scale
                            , BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

        } else {
            // Tax-exclusive case: tax on top of the amount, for example 100 at rate 7 gives 7.0.
            return BigDecimal.valueOf(numeratingTaxes)
                    .multiply(BigDecimal.valueOf(taxRate2))
                    .divide(BigDecimal.valueOf(100), scale
                            , BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
    }

    public static double roundToMultiple(double d, double i) {
        // Uses plain double arithmetic, so the result can carry binary error:
        // roundToMultiple(1.23, 0.05) rounds 24.6 to 25, giving about 1.25. Math.round sends
        // halves upward.
        double o = d / i;
        return Math.round(o) * i;
    }

    public static double ceilToMultiple(double d, double i) {
        // ceilToMultiple(1.21, 0.05) raises 24.2 to 25, giving about 1.25.
        double o = d / i;
        return Math.ceil(o) * i;
    }

    public static double floorToMultiple(double d, double i) {
        // With the same inputs, 24.2 goes down to 24, giving about 1.2.
        double o = d / i;
        return Math.floor(o) * i;
    }

    public static double ratio(double qty, double qtySum) {
        // Same half-even division as divide2; a zero qtySum throws ArithmeticException.
        return BigDecimal.valueOf(qty).divide(BigDecimal.valueOf(qtySum),
                scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static int countDigits(double qtySum) {
        // Truncates toward zero and counts characters, so a minus sign counts: -12.5 gives 3 and
        // 0.7 gives 1.
        long l = (long) qtySum;
        return Long.toString(l).length();
    }

    public static double add2(double v, double v1) {
        // No rounding to scale, only the exact decimal sum, so 0.1 + 0.2 gives 0.3.
        return BigDecimal.valueOf(v).add(BigDecimal.valueOf(v1)).doubleValue();
    }

    /** Cash expected in the drawer: start + paid in - paid out + cash sales. */
    public static double getExpectedCash(double startAmount, double inAmount, double outAmount, double cashSaleAmount) {
        // Sums in double first; round then removes the binary error, at scale.
        return round(startAmount + inAmount - outAmount + cashSaleAmount);
    }

    public static double subtract(double minuend, double subtrahend) {
        // Subtracts in double and then rounds, so 0.3 - 0.1 (0.19999999999999998) gives 0.2;
        // subtract2 subtracts exactly instead.
        return round(minuend - subtrahend);
    }
}
