/*
 * Shows and stores the invoice number setting shared by preference screens. The dialog displays
 * the current number built from prefix, number and suffix and hands the edited parts to the
 * presenter, and saveInvoiceNumber writes them to preferences.
 */
package app.ui;

import android.text.TextUtils;

import app.dialog.InvoiceNumberDialog;

import com.dormevo.retail.pos.st.R;

import java.util.Map;

/**
 * Base fragment class for all fragments which shared the invoice number setting .
 */
public abstract class InvoiceNumberFragment extends BasePreferenceFragment {

    /**
     * @param mData current value of the invoice number.
     */
    public void showInvoiceNumberDialog(Map<String, Object> mData) {
        // All four values are read from the map as strings. When a running number is present, it
        // takes the place of the initial value in the displayed number.
        String invoiceNum = (String) mData.get("prefInvoiceNum");
        String prefix = (String) mData.get("prefInvoiceNumPrefix");
        String initial = (String) mData.get("prefInvoiceNumInitial");
        String suffix = (String) mData.get("prefInvoiceNumSuffix");

        String message;
        // With no stored number the initial value is shown: prefix INV-, initial 100 and suffix /A
        // give INV-100/A. Once a number such as 105 is stored, it replaces the initial and the
        // result is INV-105/A.
        if (TextUtils.isEmpty(invoiceNum)) {
            message = String.format(
                    getString(R.string.msgCurrentNumber), prefix + initial + suffix);
        } else {
            message = String.format(
                    getString(R.string.msgCurrentNumber), prefix + invoiceNum + suffix);
        }

        InvoiceNumberDialog dialog = new InvoiceNumberDialog(activity, prefix, initial, suffix, message);

        dialog.setOnInvoiceNumberListener(new InvoiceNumberDialog.OnInvoiceNumberListener() {
            @Override
            public void onInvoiceNumberSet(String prefix, String initial, String suffix) {
                presenter.updateInvoiceNumber(prefix, initial, suffix);
            }
        });
        dialog.show();
    }

    /**
     * @param invoicePrefix  invoice prefix
     * @param invoiceInitial invoice initial
     * @param invoiceSuffix  invoice suffix
     */
    public void saveInvoiceNumber(String invoicePrefix, String invoiceInitial,
                                  String invoiceSuffix) {
        // Clearing the stored number makes the next dialog fall back to prefix + initial + suffix,
        // so the new initial value takes effect.
        prefManager.putString("prefInvoiceNum", "");
        prefManager.putString("prefInvoiceNumPrefix", invoicePrefix);
        prefManager.putString("prefInvoiceNumInitial", invoiceInitial);
        prefManager.putString("prefInvoiceNumSuffix", invoiceSuffix);
    }
}
