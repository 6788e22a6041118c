/*
 * Once the dialog is confirmed, deletes the zip code held by its DeleteZipCodeAction through that
 * action's activity presenter.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class DeleteZipCodeListener implements ConfirmDialog.ConfirmListener {
    final DeleteZipCodeAction action;
    DeleteZipCodeListener( DeleteZipCodeAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        this.action.activity.presenter.delete(this.action.zipcode);
    }
}
