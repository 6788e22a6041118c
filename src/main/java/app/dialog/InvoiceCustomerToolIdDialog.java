package app.dialog;

import android.content.Context;

/** The customer's carrier (tool) id for the e-invoice, the alternative to the customer id. */
public class InvoiceCustomerToolIdDialog extends ReceiptNoteDialog {

    public InvoiceCustomerToolIdDialog(Context context, String text, boolean required) {
        super(context, text, required);
    }
}
