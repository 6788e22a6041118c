package x1;

import android.content.Context;

/** The order's customer's e-invoice id: a text field (ReceiptNoteDialog). */
public class InvoiceIdDialog extends ReceiptNoteDialog {

    public InvoiceIdDialog(Context context, int layoutResId, String text, boolean required) {
        super(context, layoutResId, text, required);
    }
}
