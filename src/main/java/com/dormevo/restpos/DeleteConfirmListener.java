package com.dormevo.restpos;

import dialog.ConfirmDialog;

/**
 * Runs only after the user confirms, and deletes the action's note through the activity's
 * presenter.
 */
class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    final DeleteConfirmAction action;
    DeleteConfirmListener( DeleteConfirmAction  action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        this.action.activity.presenter.delete(this.action.note);
    }
}
