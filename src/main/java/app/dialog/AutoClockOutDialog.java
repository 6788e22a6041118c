/*
 * Edits the auto clock-out hours stored in AppPreferences: the stored value is shown when the
 * dialog opens, and Save writes a checked value back.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.core.AppPreferences;
import m1.NumberParser;

/** Hours after which a staff member still clocked in is clocked out; 0 (or empty) turns it off. */
public class AutoClockOutDialog extends BaseEditDialog {
    private final EditText hoursInput;
    private final AppPreferences prefs;

    public AutoClockOutDialog(Context context) {
        super(context, R.layout.dialog_auto_clock_out);
        setTitle(R.string.prefAutoClockOutTitle);
        prefs = new AppPreferences(context);
        hoursInput = findViewById(R.id.etHours);
        deleteButton.setVisibility(View.GONE);
        float hours = prefs.getAutoClockOut();
        // Zero or less shows as an empty field rather than "0.0".
        hoursInput.setText(hours > 0 ? String.valueOf(hours) : "");
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            float hours = (float) NumberParser.parseDouble(hoursInput.getText().toString());
            // Accepts 0 to 24 inclusive; for example, 25 or -1 sets an error on the field and
            // keeps the dialog open.
            if (hours < 0 || hours > 24) {
                hoursInput.setError(getContext().getString(R.string.errorAutoClockOutHours));
                return;
            }
            prefs.setAutoClockOut(hours);
            dismiss();
        }
        // Also runs after Save, but the base acts only on Delete and Cancel, so it adds nothing
        // for Save.
        super.onClick(v);
    }
}
