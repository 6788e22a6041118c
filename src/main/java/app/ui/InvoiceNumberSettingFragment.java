/*
 * Shows a preference screen with one invoice-number entry. A tap reads the four stored
 * invoice-number values from prefManager into a map and passes it to showInvoiceNumberDialog,
 * which the parent class supplies.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.retail.pos.st.R;

import java.util.HashMap;
import java.util.Map;

/** The invoice number setting of SettingActivity: one entry that opens the invoice number dialog. */
public class InvoiceNumberSettingFragment extends InvoiceNumberFragment {

    private Preference invoiceNumberPref;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handles no preference and returns false, so its result is ignored here.
        super.onPreferenceClick(preference);
        if (preference == invoiceNumberPref) {
            // The map keys match the ones SettingActions.showInvoiceNumber builds, so the dialog
            // receives the same data whichever path opens it.
            Map<String, Object> data = new HashMap<>();
            data.put("prefInvoiceNum", prefManager.getInvoiceNum());
            data.put("prefInvoiceNumPrefix", prefManager.getInvoiceNumPrefix());
            data.put("prefInvoiceNumInitial", prefManager.getInvoiceNumInitial());
            data.put("prefInvoiceNumSuffix", prefManager.getInvoiceNumSuffix());
            showInvoiceNumberDialog(data);
        }
        // True is returned for every preference, not just the invoice entry, so every click counts
        // as handled.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is added before super runs, because the base stores getPreferenceScreen() in
        // preferenceScreen and screen; loaded in the other order, both fields would stay empty.
        addPreferencesFromResource(R.xml.preference_setting_invoice_number);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The XML must contain the key prefInvoiceNumber, or findPreference returns null and the
        // next line throws.
        invoiceNumberPref = findPreference("prefInvoiceNumber");
        invoiceNumberPref.setOnPreferenceClickListener(this);
    }
}
