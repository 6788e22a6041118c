package app.common;

/** Lookups in parallel name/value arrays. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Position of the value, or -1. */
    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** The name at the value's position, or "" when the value is not listed. */
    public static String getNameForValue(String[] names, int[] values, int value) {
        int i = indexOf(values, value);
        return i < 0 ? "" : names[i];
    }
}
