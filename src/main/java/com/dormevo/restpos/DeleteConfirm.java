/*
 * Handles the edit dialog's delete request by showing a confirmation dialog with the method's
 * name, whose confirm callback (ConfirmDeleteAction) reads this object's fields to perform the
 * delete.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;

class DeleteConfirm implements DialogListeners.ConfirmDeleteListener {
    /**
     * Package-visible because ConfirmDeleteAction reads them directly to find the presenter and
     * the method to delete.
     */
    final PaymentMethodActivity activity;
    final PaymentMethod paymentMethod;

    DeleteConfirm(PaymentMethodActivity activity, PaymentMethod paymentMethod) {
        this.activity = activity;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onDelete() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        String msg = String.format(
                activity.getString(R.string.dlgTitleConfirmDelete),
                paymentMethod.getName());

        dialog.setMessage(msg);
        dialog.setConfirmCallback(new ConfirmDeleteAction(this));
        dialog.show();
    }
}
