package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

/** Base of the one-value setting dialogs: the value field under a hint; Confirm hands on the result. */
abstract class SettingValueDialog extends BaseSelectDialog {

    protected final EditText valueView;

    SettingValueDialog(Context context, int titleId, int hintId, String value) {
        super(context, R.layout.dialog_setting_value);
        setTitle(titleId);
        valueView = findViewById(R.id.etValue);
        valueView.setHint(hintId);
        valueView.setText(value);
    }

    /** The result, or null when the entry is not valid (the dialog stays open). */
    protected abstract Object result(String text);

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            Object result = result(valueView.getText().toString().trim());
            if (result == null) {
                valueView.setError(context.getString(R.string.errorValue));
                return;
            }
            if (listener != null) {
                listener.onResult(result);
            }
            dismiss();
        }
    }

    static Integer number(String text, int min, int max) {
        try {
            int n = Integer.parseInt(text);
            return n < min || n > max ? null : n;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
