package util;

/**
 * Tells which type a setting's text holds, for importing settings saved as text.
 */
public final class ValueTypeChecker {

    private ValueTypeChecker() {
    }

    public static boolean isBoolean(String s) {
        return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
    }

    public static boolean isInteger(String s) {
        return s != null && s.matches("-?\\d{1,9}");
    }

    public static boolean isFloat(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }
}
