/*
 * Edits a payment method, or a fresh one built when null is passed, and checks the name against
 * the other methods before writing the inputs back. initViews() fills the inputs from the method
 * and has to be called after construction for an edit to show its values. On Save, the inputs are
 * written into that same PaymentMethod object, the save listener receives it and the dialog
 * closes. Delete goes through the base class's confirm callback.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;

/** Adds or edits a payment method: name, type, open drawer, enabled, default. Names are unique. */
public class PaymentMethodDialog extends BaseEditDialog {
    private final EditText nameInput;
    private final Spinner typeSpinner;
    private final CheckBox drawerCheck;
    private final CheckBox enableCheck;
    private final CheckBox defaultCheck;
    private final PaymentMethod method;
    private final List<PaymentMethod> methods;
    private DialogListeners.ItemSaveListener itemSaveListener;

    public PaymentMethodDialog(Context context, PaymentMethod method, List<PaymentMethod> methods) {
        super(context, R.layout.dialog_payment_method);
        // With null, a fresh method is used, so add and edit share the same save path.
        this.method = method == null ? new PaymentMethod(0, "", 0, false, true, false) : method;
        this.methods = methods;
        nameInput = findViewById(R.id.etName);
        typeSpinner = findViewById(R.id.spType);
        drawerCheck = findViewById(R.id.cbOpenDrawer);
        enableCheck = findViewById(R.id.cbEnable);
        defaultCheck = findViewById(R.id.cbDefault);
        typeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                context.getResources().getStringArray(R.array.paymentMethodType)));
        enableCheck.setChecked(true);
        // This checks the parameter, not the field, so Delete shows only for an existing method.
        deleteButton.setVisibility(method == null ? View.GONE : View.VISIBLE);
    }

    /** Fills the fields from the method being edited. */
    public void initViews() {
        nameInput.setText(method.getName());
        // A stored type beyond the type list falls back to position 0; for example, type 4 with 3
        // entries shows the first entry.
        typeSpinner.setSelection(method.getType() < typeSpinner.getCount() ? method.getType() : 0);
        drawerCheck.setChecked(method.isOpenDrawer());
        enableCheck.setChecked(method.isEnable());
        defaultCheck.setChecked(method.isBeDefault());
    }

    public void setSaveListener(DialogListeners.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    public void setDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        setConfirmCallback(listener::onDelete);
    }

    private boolean validate() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        if (methods != null) {
            for (PaymentMethod m : methods) {
                // Another method is a different object with a different id, and names are compared
                // ignoring case.
                if (m != method && m.getId() != method.getId() && name.equalsIgnoreCase(m.getName())) {
                    nameInput.setError(context.getString(R.string.errorNameExists));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Nothing is saved without a listener or with invalid input. The base class's handling of
        // the click runs afterwards in every case.
        if (v == saveButton && itemSaveListener != null && validate()) {
            method.setName(nameInput.getText().toString().trim());
            method.setType(typeSpinner.getSelectedItemPosition());
            method.setOpenDrawer(drawerCheck.isChecked());
            method.setEnable(enableCheck.isChecked());
            method.setBeDefault(defaultCheck.isChecked());
            itemSaveListener.onSave(method);
            dismiss();
        }
        super.onClick(v);
    }
}
