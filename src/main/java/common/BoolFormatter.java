package common;

/**
 * Conversions between stored text, booleans and the 0/1 integers the database keeps.
 */
public final class BoolFormatter {

    private BoolFormatter() {
    }

    /** Whole-number text to int; anything else gives 0. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    /** "true" (any case) and "1" are true. */
    public static boolean parseBoolean(String s) {
        s = s == null ? "" : s.trim();
        return "1".equals(s) || Boolean.parseBoolean(s);
    }

    /** A sequence column of an import: a whole number, 0 when unreadable. */
    public static int parseSequence(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Number text (whole or decimal) to int, cutting the fraction; anything else gives 0. */
    public static int parseInt(String s) {
        return (int) parseFloat(s);
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Decimal text to double; anything else gives 0. */
    public static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double toDouble(String s) {
        return parse(s);
    }

    /** A typed percentage rate; 0 when empty or unreadable. */
    public static float parseRate(String s) {
        return parseFloat(s);
    }

    /** An amount as text (0 when empty or not a number). */
    public static double parseAmount(String s) {
        return parse(s);
    }
}
