/*
 * Runs the payment-method deletion once the user confirms, reaching the activity's presenter
 * through the DeleteConfirm that created it.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteAction implements ConfirmDialog.BarcodeDownloadCallback {
    final DeleteConfirm deleteConfirm;

    ConfirmDeleteAction(DeleteConfirm deleteConfirm) {
        this.deleteConfirm = deleteConfirm;
    }

    @Override
    public void onConfirm() {
        deleteConfirm.activity.presenter.deletePaymentMethod(deleteConfirm.paymentMethod);
    }
}
