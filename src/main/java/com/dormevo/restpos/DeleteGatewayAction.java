package com.dormevo.restpos;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;

/**
 * This class handles the delete action of a payment gateway.
 * <p>
 * A confirm dialog is shown first when the payment gateway item is deleted.
 */
class DeleteGatewayAction implements DialogListeners.ConfirmDeleteListener {
    /**
     * These fields are package-visible so ConfirmDeleteCallback can reach the presenter and the
     * gateway to delete.
     */
    final PaymentGatewayActivity activity;
    final PaymentGateway gateway;

    DeleteGatewayAction(PaymentGatewayActivity activity, PaymentGateway gateway) {
        this.activity = activity;
        this.gateway = gateway;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // The gateway name fills the placeholder in the confirm-delete text.
        String confirmMessage = String.format(activity.getString(R.string.dlgTitleConfirmDelete), gateway.getName());
        confirmDialog.setMessage(confirmMessage);
        confirmDialog.setConfirmListener(new ConfirmDeleteCallback(this));
        confirmDialog.show();
    }
}
