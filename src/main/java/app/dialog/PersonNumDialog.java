/*
 * Asks for the guest count in a numeric field prefilled with the current value; Confirm hands back
 * the trimmed text as the result.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;

/** The number of guests of the order. */
public class PersonNumDialog extends OrderInputDialog {

    public PersonNumDialog(Context context, String personNum) {
        super(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(personNum);
        hideList();
    }

    @Override
    protected Object result() {
        return input.getText().toString().trim();
    }
}
