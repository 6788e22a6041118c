package common;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Index of the value, or 0 when absent. */
    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
