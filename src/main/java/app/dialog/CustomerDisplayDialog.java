/*
 * Edits the customer display address. Confirm checks the address, saves it with setCustomerDisplay
 * and passes it to the result listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.core.AppPreferences;
import util.EmailPatterns;

/** The customer display's network address; empty turns the display off. */
public class CustomerDisplayDialog extends BaseSelectDialog {

    private final AppPreferences preferences;
    private final EditText addressEdit;

    public CustomerDisplayDialog(Context context, AppPreferences preferences) {
        super(context, R.layout.dialog_customer_display);
        this.preferences = preferences;
        addressEdit = findViewById(R.id.etDisplayAddress);
        addressEdit.setText(preferences.getCustomerDisplayIp());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // Runs first so that Cancel closes the dialog; every click other than Confirm then stops
        // here.
        super.onClick(v);
        if (v != confirmButton) {
            return;
        }
        String address = addressEdit.getText().toString().trim();
        // An empty address skips the format check and is saved as it is. A non-empty one must
        // match IP_ADDRESS; otherwise the field shows an error and the dialog stays open.
        if (!address.isEmpty() && !EmailPatterns.IP_ADDRESS.matcher(address).matches()) {
            addressEdit.setError(context.getString(R.string.errorIpFormat));
            return;
        }
        preferences.setCustomerDisplay(address);
        if (listener != null) {
            // The listener receives the address String, including an empty one.
            listener.onResult(address);
        }
        dismiss();
    }
}
