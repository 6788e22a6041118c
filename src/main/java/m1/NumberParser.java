package m1;

/** Reads numbers typed into fields. */
public final class NumberParser {

    private NumberParser() {
    }

    /** The number in the text; a comma counts as decimal point; empty or unreadable text gives 0. */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
