package util;

import android.widget.TextView;

import m1.NumberParser;

/** The plus and minus buttons beside number fields: step the field's value by one. */
public final class EditTextStepper {

    private EditTextStepper() {
    }

    /** Whole-number field (font size, copies, margins): one up. */
    public static void increase(TextView view) {
        view.setText(String.valueOf((long) NumberParser.parseDouble(view.getText().toString()) + 1));
    }

    /** Whole-number field: one down, not below 0. */
    public static void decrease(TextView view) {
        long value = (long) NumberParser.parseDouble(view.getText().toString()) - 1;
        view.setText(String.valueOf(Math.max(0, value)));
    }

    /** One up, shown with the given decimals. */
    public static void increment(TextView view, int decimals) {
        step(view, 1, decimals, false);
    }

    /** One down, may go below 0. */
    public static void decrement(TextView view, int decimals) {
        step(view, -1, decimals, false);
    }

    /** One down, not below 0. */
    public static void decrementLimited(TextView view, int decimals) {
        step(view, -1, decimals, true);
    }

    public static void decrementFloor(TextView view, int decimals) {
        decrementLimited(view, decimals);
    }

    private static void step(TextView view, int delta, int decimals, boolean floorAtZero) {
        double value = NumberParser.parseDouble(view.getText().toString()) + delta;
        if (floorAtZero && value < 0) {
            value = 0;
        }
        view.setText(NumberFormatter.format(value, decimals));
    }
}
