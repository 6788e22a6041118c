/*
 * Loads a gateway's fields into the inputs. On Save, when a save listener is set, it checks the
 * name, writes the inputs back into the gateway and reports it. A null gateway is replaced by a
 * new PaymentGateway, which starts enabled and has Delete hidden. Every click, including a
 * completed Save, then goes to BaseEditDialog; only an empty name ends the click early.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;

/** Adds or edits a payment terminal gateway: name, terminal address, authentication key, register id. */
public class GatewayEditDialog extends BaseEditDialog {
    private final EditText nameInput;
    private final EditText urlInput;
    private final EditText keyInput;
    private final EditText registerInput;
    private final CheckBox enableCheck;
    private final PaymentGateway gateway;
    private DialogListeners.ItemSaveListener itemSaveListener;

    public GatewayEditDialog(Context context, PaymentGateway gateway) {
        super(context, R.layout.dialog_gateway_edit);
        setTitle(R.string.lbPaymentGateway);
        // The field is never null, so the setters and onSave below also work when adding a new
        // gateway.
        this.gateway = gateway == null ? new PaymentGateway() : gateway;
        nameInput = findViewById(R.id.etName);
        urlInput = findViewById(R.id.etUrl);
        keyInput = findViewById(R.id.etKey);
        registerInput = findViewById(R.id.etRegisterId);
        enableCheck = findViewById(R.id.cbEnable);
        nameInput.setText(this.gateway.getName());
        urlInput.setText(this.gateway.getUrl());
        keyInput.setText(this.gateway.getAuthenticationKey());
        registerInput.setText(this.gateway.getRegisterId());
        // This reads the parameter, not the field, so a new gateway starts with the box ticked.
        enableCheck.setChecked(gateway == null || gateway.isEnable());
        deleteButton.setVisibility(gateway == null ? View.GONE : View.VISIBLE);
    }

    public void setSaveListener(DialogListeners.ItemSaveListener listener) {
        itemSaveListener = listener;
    }

    public void setDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        setConfirmCallback(listener::onDelete);
    }

    @Override
    public void onClick(View v) {
        // The name is checked only when a listener is set. Without one, Save goes straight to the
        // base class and nothing is written.
        if (v == saveButton && itemSaveListener != null) {
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                nameInput.setError(context.getString(R.string.errorEmpty));
                // This return skips super.onClick, so the dialog stays open with the error shown.
                return;
            }
            // The inputs are written into the gateway that was passed in, so the caller's object
            // changes before the listener runs.
            gateway.setName(nameInput.getText().toString().trim());
            gateway.setUrl(urlInput.getText().toString().trim());
            gateway.setAuthenticationKey(keyInput.getText().toString().trim());
            gateway.setRegisterId(registerInput.getText().toString().trim());
            gateway.setEnable(enableCheck.isChecked());
            itemSaveListener.onSave(gateway);
            dismiss();
        }
        // This also runs after a successful save, so the base class sees the Save click too.
        super.onClick(v);
    }
}
