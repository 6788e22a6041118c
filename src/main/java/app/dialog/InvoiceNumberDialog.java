/*
 * Edits the three parts of an invoice number (prefix, initial number and suffix) under a message
 * line supplied by the caller. Save hands the three trimmed texts to the listener and closes; none
 * of them is checked here. Delete is hidden, and every other button goes to the base dialog's
 * handling.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.retail.pos.st.R;

/** Edits the invoice number's prefix, initial number and suffix under the current number. */
public class InvoiceNumberDialog extends BaseEditDialog {

    public interface OnInvoiceNumberListener {
        void onInvoiceNumberSet(String prefix, String initial, String suffix);
    }

    private final EditText prefixView, initialView, suffixView;
    private OnInvoiceNumberListener invoiceNumberListener;

    public InvoiceNumberDialog(Context context, String prefix, String initial, String suffix, String message) {
        super(context, R.layout.dialog_invoice_number);
        setTitle(R.string.prefInvoiceNumber);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        prefixView = findViewById(R.id.etPrefix);
        initialView = findViewById(R.id.etInitial);
        suffixView = findViewById(R.id.etSuffix);
        prefixView.setText(prefix);
        initialView.setText(initial);
        suffixView.setText(suffix);
        deleteButton.setVisibility(View.GONE);
    }

    public void setOnInvoiceNumberListener(OnInvoiceNumberListener listener) {
        invoiceNumberListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only Save is handled here; other clicks go to the base class, then return.
        if (v != saveButton) {
            super.onClick(v);
            return;
        }
        if (invoiceNumberListener != null) {
            invoiceNumberListener.onInvoiceNumberSet(prefixView.getText().toString().trim(),
                    initialView.getText().toString().trim(), suffixView.getText().toString().trim());
        }
        // Closes even when no listener is set, so the values are then dropped.
        dismiss();
    }
}
