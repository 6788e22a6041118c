package app.dialog;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** The folder invoices are saved to; when required, an empty path is refused. */
public class InvoicePathDialog extends SettingValueDialog {

    public InvoicePathDialog(Context context, String path, boolean required) {
        super(context, R.string.prefInvoicePath, R.string.prefInvoicePath, path);
        this.required = required;
    }

    private final boolean required;

    @Override
    protected Object result(String text) {
        return required && text.isEmpty() ? null : text;
    }
}
