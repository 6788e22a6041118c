/*
 * Strips from each edit any character a barcode field does not take.
 */
package common;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through what a barcode field takes: letters, digits and "-", "." and "*" (code*qty). */
public class BarcodeInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '*') {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null keeps the edit unchanged; otherwise only the kept characters go in, so pasting "AB
        // 12/3" inserts "AB123".
        return changed ? kept : null;
    }
}
