/*
 * Edits a service fee, or a new ServiceFee when null is passed, and on Save writes name, amount
 * and the percentage flag into that same object. init() fills name and amount from the fee and has
 * to be called after construction. Delete is hidden for a new fee and goes through the base
 * class's confirm callback.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;
import m1.NumberParser;
import m1.NumberUtil;

/** Adds or edits a service fee: name, amount, percentage or fixed. */
public class ServiceFeeDialog extends BaseEditDialog {
    private final EditText nameInput;
    private final EditText amountInput;
    private final CheckBox percentageCheck;
    private final ServiceFee fee;
    private DialogListeners.ItemSaveListener itemSaveListener;

    public ServiceFeeDialog(Context context, ServiceFee fee) {
        super(context, R.layout.dialog_mgr_service_fee);
        this.fee = fee == null ? new ServiceFee() : fee;
        nameInput = findViewById(R.id.etName);
        amountInput = findViewById(R.id.etAmount);
        percentageCheck = findViewById(R.id.cbPercentage);
        // A new fee starts as a percentage.
        percentageCheck.setChecked(fee == null || fee.isPercentage());
        deleteButton.setVisibility(fee == null ? View.GONE : View.VISIBLE);
    }

    /** Fills the fields from the fee being edited. */
    public void init() {
        nameInput.setText(fee.getName());
        amountInput.setText(NumberUtil.formatNumber(fee.getAmount()));
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    public void setOnDeleteListener(DialogListeners.DeleteListener listener) {
        setConfirmCallback(listener::onDelete);
    }

    private boolean validate() {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        // The amount is only checked for emptiness here; NumberParser converts it on save.
        if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            amountInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The fee is saved only with a listener and valid input. The base class's handling of the
        // click runs afterwards either way.
        if (v == saveButton && itemSaveListener != null && validate()) {
            fee.setName(nameInput.getText().toString().trim());
            fee.setAmount(NumberParser.parseDouble(amountInput.getText().toString()));
            fee.setPercentage(percentageCheck.isChecked());
            itemSaveListener.onSave(fee);
            dismiss();
        }
        super.onClick(v);
    }
}
