/*
 * Runs the deletion once a ConfirmDialog is accepted, handling either a note or an expense
 * depending on which constructor built it.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.ExpenseCategory;

import presenter.ExpenseListPresenter;

import dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    final DeleteConfirmAction action;
    final DeleteExpenseAction deleteAction;

    DeleteConfirmListener( DeleteConfirmAction  action) {
        this.action = action;
        this.deleteAction = null;
    }

    DeleteConfirmListener(DeleteExpenseAction pDeleteExpenseAction) {
        this.action = null;
        deleteAction = pDeleteExpenseAction;
    }

    @Override
    public void onConfirm() {
        // Each constructor sets exactly one of the two fields, so a non-null action marks the note
        // case and the expense branch below is skipped.
        if (action != null) {
            this.action.activity.presenter.delete(this.action.note);
            return;
        }
        String itemName = "";
        // Category list indexes run one below spinner positions, so position 3 reads
        // categories.get(2); at position 0 itemName stays empty.
        if (deleteAction.activity.spCategory.getSelectedItemPosition() != 0) {
            ExpenseCategory c = deleteAction.activity.categories
                    .get(deleteAction.activity.spCategory.getSelectedItemPosition() - 1);
            itemName = c.getCategoryName();
        }
        ((ExpenseListPresenter)deleteAction.activity.presenter)
                .deleteExpense(deleteAction.expense.getId(), deleteAction.activity.startDate,
                        deleteAction.activity.endDate,
                        itemName);
    }
}
