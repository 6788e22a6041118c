/*
 * Checks each edit of a numeric field by building the text the edit would produce and parsing it
 * against bounds given as text.
 */
package common;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit only when the whole number that results lies in [min, max]. */
public class InputRangeFilter implements InputFilter {

    private final int min;
    private final int max;

    public InputRangeFilter(String min, String max) {
        // The bounds must be whole-number text; anything else throws NumberFormatException here.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text before the edit, the new characters, then the text after the replaced span: the
        // field as it would read afterwards.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // An empty result is allowed, so the user can clear the field.
            return null;
        }
        try {
            int v = Integer.parseInt(result);
            // With bounds 1 and 99, typing "9" after "9" gives 99, which passes; another "9" gives
            // 999, which is refused by returning an empty replacement. Text that is not a whole
            // number, or is too big for an int, is refused too.
            return v >= min && v <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
