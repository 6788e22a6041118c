/*
 * Builds a grid with one button per character of KEYS, each routed to press. press keeps the typed
 * number in entry, the running value in total and the pending operator in operator; each operator
 * or = folds the entry into total through result(). Confirm calls result() once more, so a pending
 * operation is applied without pressing =. It then passes the value to whichever listeners are
 * set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dormevo.retail.pos.st.R;

import basedialog.ValueCallback;
import j1.DialogListeners;

/**
 * A four-function calculator. Operators apply left to right; Confirm hands over the result as a
 * Double.
 */
public class CalculatorDialog extends BaseConfirmDialog {

    /**
     * Each character becomes one button, added in this order and placed row by row by the grid;
     * the operator symbols here are the ones result() switches on.
     */
    private static final String KEYS = "789÷456×123−C0.+←=";

    private final TextView display;
    private ValueCallback.ValueListener<Double> valueListener;
    private DialogListeners.ItemSaveListener callback;
    private String entry = "";
    private double total;
    /**
     * 0 means no operator is pending, and result() then takes the entry as the new value.
     */
    private char operator;

    public CalculatorDialog(Context context) {
        super(context, R.layout.dialog_calculator);
        display = findViewById(R.id.tvDisplay);
        GridLayout grid = findViewById(R.id.gridKeys);
        for (char key : KEYS.toCharArray()) {
            Button button = new Button(context);
            button.setText(String.valueOf(key));
            button.setOnClickListener(v -> press(key));
            grid.addView(button);
        }
    }

    public void setValueListener(ValueCallback.ValueListener<Double> listener) {
        valueListener = listener;
    }

    public void setCallback(DialogListeners.ItemSaveListener callback) {
        this.callback = callback;
    }

    /** Handles one key, e.g. 1 2 + 3 = shows 15. */
    private void press(char key) {
        // A second '.' fails this test and also the last branch, so it is ignored.
        if (Character.isDigit(key) || (key == '.' && !entry.contains("."))) {
            entry += key;
            display.setText(entry);
        } else if (key == '←') {
            // Backspace on an empty entry leaves it empty and does not touch total.
            entry = entry.isEmpty() ? "" : entry.substring(0, entry.length() - 1);
            display.setText(entry.isEmpty() ? "0" : entry);
        } else if (key == 'C') {
            entry = "";
            total = 0;
            operator = 0;
            display.setText("0");
        } else if (key != '.') {
            // For example, 2 + 3 × 4 = gives 5 at × and then 20 at =, because no precedence is
            // applied.
            total = result();
            operator = key == '=' ? 0 : key;
            entry = "";
            display.setText(format(total));
        }
    }

    /** The running total with the entry applied. */
    private double result() {
        // With no number typed, a second operator only replaces the pending one: 5 + × 2 = gives
        // 10.
        if (entry.isEmpty() || entry.equals(".")) {
            return total;
        }
        double value = Double.parseDouble(entry);
        switch (operator) {
            case '+': return total + value;
            case '−': return total - value;
            case '×': return total * value;
            // Division by zero leaves the total unchanged, so 8 ÷ 0 = shows 8.
            case '÷': return value == 0 ? total : total / value;
            default: return value;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With total 12, operator + and entry "3", Confirm hands over 15.
            Double value = result();
            if (valueListener != null) {
                valueListener.onValue(value);
            }
            if (callback != null) {
                callback.onSave(value);
            }
            dismiss();
        }
        // After Confirm has dismissed the dialog, the base acts only on Cancel.
        super.onClick(v);
    }

    /** Shows 15.0 as 15 and 2.5 as 2.5. */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
