package com.dormevo.restpos;

import dialog.ConfirmDialog;

/**
 * Callback fired when confirm dialog for gateway delete action is confirmed.
 */
class ConfirmDeleteCallback implements ConfirmDialog.OnConfirmListener {
    final DeleteGatewayAction deleteAction;

    ConfirmDeleteCallback(DeleteGatewayAction deleteAction) {
        this.deleteAction = deleteAction;
    }

    @Override
    public void onConfirm() {
        // The delete reaches the presenter only after the user confirms. It uses the gateway
        // captured when the edit dialog was opened.
        deleteAction.activity.presenter.deleteGateway(deleteAction.gateway);
    }
}
