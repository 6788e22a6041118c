/*
 * Edits a Discount in place. The constructor sets the checkboxes, initViews fills the text fields,
 * and Save validates, writes all four fields back onto the same object and passes it to the save
 * listener. A null discount becomes a new one and hides Delete.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.pos.bean.Discount;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;
import m1.NumberParser;
import m1.NumberUtil;

/** Adds or edits a discount: reason, amount, percentage or fixed, enabled. */
public class DiscountEditDialog extends BaseEditDialog {
    private final EditText reasonInput;
    private final EditText amountInput;
    private final CheckBox percentageCheck;
    private final CheckBox enableCheck;
    private final Discount discount;
    private DialogListeners.ItemSaveListener itemSaveListener;
    private DialogListeners.ConfirmDeleteListener confirmDeleteListener;

    public DiscountEditDialog(Context context, Discount discount) {
        super(context, R.layout.dialog_mgr_discount);
        this.discount = discount == null ? new Discount(null, true, true) : discount;
        reasonInput = findViewById(R.id.etReason);
        amountInput = findViewById(R.id.etAmount);
        percentageCheck = findViewById(R.id.cbPercentage);
        enableCheck = findViewById(R.id.cbEnable);
        percentageCheck.setChecked(this.discount.isPercentage());
        enableCheck.setChecked(this.discount.isEnable());
        // Delete visibility checks the parameter, not the field, so only a discount that was
        // passed in gets a Delete button.
        deleteButton.setVisibility(discount == null ? View.GONE : View.VISIBLE);
    }

    /** Fills the fields from the discount being edited. */
    public void initViews() {
        // The constructor does not call this, so the reason and amount fields stay empty until the
        // caller does.
        reasonInput.setText(discount.getReason());
        amountInput.setText(NumberUtil.formatNumber(discount.getAmount()));
    }

    public void setItemSaveListener(DialogListeners.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    public void setConfirmDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        confirmDeleteListener = listener;
        setOnDeleteListener(listener::onDelete);
    }

    private boolean validate() {
        // Both checks trim, so text made only of spaces counts as empty. The first empty field
        // gets the error and ends the check.
        if (TextUtils.isEmpty(reasonInput.getText().toString().trim())) {
            reasonInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            amountInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Nothing is written unless a save listener is set and both fields pass validation.
        if (v == saveButton && itemSaveListener != null && validate()) {
            discount.setReason(reasonInput.getText().toString().trim());
            discount.setAmount(NumberParser.parseDouble(amountInput.getText().toString()));
            discount.setPercentage(percentageCheck.isChecked());
            discount.setEnable(enableCheck.isChecked());
            itemSaveListener.onSave(discount);
            dismiss();
        }
        // Runs for every click, a save included, so the base dialog still handles the click after
        // the dialog has been dismissed.
        super.onClick(v);
    }
}
