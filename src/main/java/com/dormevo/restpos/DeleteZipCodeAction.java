/*
 * Adds a confirmation step to deleting a zip code. onDelete shows a ConfirmDialog that names the
 * code in quotes. The DeleteZipCodeListener built from this action then hands the zip code to the
 * activity's presenter for deletion.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;

import dialog.ConfirmDialog;

class DeleteZipCodeAction implements BaseEditDialog.ConfirmCallback {
    final MgrZipCodeActivity activity;
    final CustomerZipcode zipcode;
    DeleteZipCodeAction(MgrZipCodeActivity activity,CustomerZipcode zipcode) {
        this.activity = activity;
        this.zipcode = zipcode;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setMessage(String.format(this.activity.getString(R.string.dlgTitleConfirmDelete), new Object[]{"\"" + this.zipcode.getZipCode() + "\""}));
        confirmDialog.setConfirmListener(new DeleteZipCodeListener(this));
        confirmDialog.showDialog();
    }
}
