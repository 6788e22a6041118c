/*
 * When a user type edit dialog asks to delete, opens a confirmation dialog. On confirm,
 * ConfirmDeleteUserTypeListener reads this listener's activity and user type and asks the
 * presenter to delete it.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;

class DeleteUserTypeListener implements DialogListeners.ConfirmDeleteListener {
    final UserTypeActivity activity;
    final UserType userType;

    DeleteUserTypeListener(UserTypeActivity activity, UserType userType) {
        this.activity = activity;
        this.userType = userType;
    }

    @Override
    public void onDelete() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The message is a fixed resource and does not include the user type's name.
        dialog.setMessage(R.string.msgConfirmDelete);
        dialog.setCallback(new ConfirmDeleteUserTypeListener(this));
        dialog.show();
    }
}
