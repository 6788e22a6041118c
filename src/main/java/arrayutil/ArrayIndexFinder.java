package arrayutil;

public final class ArrayIndexFinder {

    private ArrayIndexFinder() {
    }

    /** Index of the value, or 0 when absent. */
    public static int find(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
