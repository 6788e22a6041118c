/*
 * Confirms a delete from the expense edit dialog: onDelete shows a confirmation dialog and hands
 * this action, which carries the activity and the expense, to that dialog's listener.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Expense;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;

import dialog.ConfirmDialog;

class DeleteExpenseAction implements BaseEditDialog.ConfirmCallback {
    final OpExpenseListActivity activity;
    final Expense expense;

    DeleteExpenseAction(OpExpenseListActivity pActivity, Expense expense) {
        activity = pActivity;
        this.expense = expense;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog
                .setMessage(R.string.msgTitleExpenseDelete);
        confirmDialog
                .setConfirmListener(new DeleteConfirmListener(this));
        confirmDialog.show();
    }
}
