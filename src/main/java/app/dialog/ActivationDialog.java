/*
 * Shows an activation dialog whose Save sends the trimmed licence code to LicenseManager. On
 * success it shows a toast and closes. A LicenseException keeps the dialog open with the refusal
 * text, so the code can be corrected and tried again.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.license.util.LicenseException;
import com.dormevo.retail.pos.st.R;

import app.license.LicenseManager;

/**
 * Takes a licence code and asks the licence server to activate it; a refusal is shown in the
 * dialog. A required activation (true) cannot be dismissed by back or outside touches.
 */
public class ActivationDialog extends BaseEditDialog {

    /**
     * The Activity passed in, used both for LicenseManager and for the success toast.
     */
    private final Activity activity;
    private final EditText codeView;
    private final TextView messageView;

    public ActivationDialog(Activity activity, boolean required) {
        super(activity, R.layout.dialog_activation);
        this.activity = activity;
        setTitle(R.string.lbRegister);
        setCancelable(!required);
        codeView = findViewById(R.id.etCode);
        messageView = findViewById(R.id.tvMessage);
        // Hides Delete and leaves Save and Cancel; Cancel still closes through the base onClick.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click except Save goes to the base, where Cancel closes the dialog.
        if (v != saveButton) {
            super.onClick(v);
            return;
        }
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeView.setError(context.getString(R.string.errorEmpty));
            return;
        }
        try {
            new LicenseManager(activity).activate(code);
            Toast.makeText(activity, R.string.msgActivated, Toast.LENGTH_LONG).show();
            dismiss();
        } catch (LicenseException e) {
            // The dialog stays open on a refusal, and the exception message is placed into the
            // refusal text.
            messageView.setText(context.getString(R.string.msgActivationRefused, e.getMessage()));
        }
    }
}
