package dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.dialog.BaseConfirmDialog;

/** Asks for the rate (percent of the sales) the tax report shows; hands the typed text back. */
public class TaxRateDialog extends BaseConfirmDialog {

    private final EditText rateField;

    public TaxRateDialog(Context context, float rate) {
        super(context, R.layout.dialog_tax_rate);
        rateField = findViewById(R.id.etRate);
        rateField.setText(String.valueOf(rate));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onResult(rateField.getText().toString());
            }
            dismiss();
        }
        super.onClick(v);
    }
}
