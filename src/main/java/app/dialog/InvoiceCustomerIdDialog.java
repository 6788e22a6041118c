package app.dialog;

import android.content.Context;

/** The customer's id for the e-invoice (tax id); "" clears it. */
public class InvoiceCustomerIdDialog extends ReceiptNoteDialog {

    public InvoiceCustomerIdDialog(Context context, String text, boolean required) {
        super(context, text, required);
    }
}
