/*
 * Validates one typed gratuity percentage and passes the trimmed text, not a number, to the save
 * listener. Delete is hidden, and every click other than Save goes to the base dialog.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.dialog.BaseDialog;
import app.dialog.BaseEditDialog;
import m1.NumberUtil;

/** Edits one gratuity percentage (0 to 100); Save hands the entered text to the listener. */
public class GratuityPercentageDialog extends BaseEditDialog {

    private final EditText percentageView;
    private BaseDialog.ItemSaveListener itemSaveListener;

    public GratuityPercentageDialog(Context context, Double percentage) {
        super(context, R.layout.dialog_gratuity_percentage);
        percentageView = findViewById(R.id.etPercentage);
        percentageView.setText(NumberUtil.format(percentage, 2));
        deleteButton.setVisibility(View.GONE);
    }

    public void setOnSaveListener(BaseDialog.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v != saveButton) {
            super.onClick(v);
            return;
        }
        String text = percentageView.getText().toString().trim();
        double value;
        try {
            // Empty or non-numeric text becomes -1, so the range check below rejects it.
            value = TextUtils.isEmpty(text) ? -1 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            value = -1;
        }
        // Both ends are allowed: "0", "100" and "12.5" pass, while "150" and "-1" fail with the
        // percentage error and the dialog stays open.
        if (value < 0 || value > 100) {
            percentageView.setError(context.getString(R.string.errorPercentage));
            return;
        }
        if (itemSaveListener != null) {
            itemSaveListener.onSave(text);
        }
        dismiss();
    }
}
