package input;

import filter.DecimalInputFilter;

/** Amount fields: digits with at most the given count of decimals (see {@link DecimalInputFilter}). */
public class DigitsInputFilter extends DecimalInputFilter {

    public DigitsInputFilter(int decimals) {
        super(decimals);
    }
}
