package filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a field hold only a number with at most the given count of decimals, e.g. "12.34" for 2;
 * with 0 no decimal point. A leading minus is kept, so a stepper may go below zero.
 */
public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalInputFilter(int decimals) {
        pattern = Pattern.compile(decimals > 0 ? "-?\\d*(\\.\\d{0," + decimals + "})?" : "-?\\d*");
    }

    /** As many decimals as the money format shows. */
    public DecimalInputFilter(java.text.NumberFormat format) {
        this(format.getMaximumFractionDigits());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
