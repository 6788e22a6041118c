/*
 * Handles the delete action from a service fee dialog by asking for confirmation first. It shows a
 * ConfirmDialog whose message names the fee, and only ConfirmDeleteListener's onConfirm, which
 * reads this object's activity and fee fields, performs the deletion.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;

class DeleteFeeListener implements DialogListeners.DeleteListener {
    final ServiceFeeActivity activity;
    final ServiceFee fee;

    DeleteFeeListener(ServiceFeeActivity activity, ServiceFee fee) {
        this.activity = activity;
        this.fee = fee;
    }

    @Override
    public void onDelete() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        String message = String.format(activity.getString(R.string.dlgTitleConfirmDelete), fee.getName());
        dialog.setMessage(message);
        dialog.setCallback(new ConfirmDeleteListener(DeleteFeeListener.this));
        dialog.show();
    }

}
