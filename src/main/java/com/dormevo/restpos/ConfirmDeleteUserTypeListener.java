/*
 * Once the user confirms the dialog, deletes the user type held by the DeleteUserTypeListener that
 * created this callback, going through that listener's activity presenter.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteUserTypeListener implements ConfirmDialog.BarcodeDownloadCallback {
    final DeleteUserTypeListener deleteListener;

    ConfirmDeleteUserTypeListener(DeleteUserTypeListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onConfirm() {
        deleteListener.activity.presenter.deleteUserType(deleteListener.userType);
    }
}
