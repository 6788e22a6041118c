/*
 * Deletes the fee once the user accepts the confirmation, passing the DeleteFeeListener's fee to
 * its activity's presenter.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteListener implements ConfirmDialog.OnConfirmListener {
    final DeleteFeeListener listener;

    ConfirmDeleteListener(DeleteFeeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.presenter.deleteFee(listener.fee);
    }
}
