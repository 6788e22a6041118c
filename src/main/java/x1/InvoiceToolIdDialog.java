package x1;

import android.content.Context;

/** The order's customer's e-invoice carrier (tool) id: a text field (ReceiptNoteDialog). */
public class InvoiceToolIdDialog extends ReceiptNoteDialog {

    public InvoiceToolIdDialog(Context context, int layoutResId, String text, boolean required) {
        super(context, layoutResId, text, required);
    }
}
