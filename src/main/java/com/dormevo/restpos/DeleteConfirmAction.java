/*
 * Adds a confirmation step to deleting a void-reason note. onDelete shows a ConfirmDialog that
 * names the note in quotes. The DeleteConfirmListener built from this action later reads its
 * activity and note to call the presenter's delete.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;

import dialog.ConfirmDialog;

class DeleteConfirmAction implements BaseEditDialog.ConfirmCallback {
    final   MgrVoidReasonActivity  activity;
    final Note note;
    DeleteConfirmAction(MgrVoidReasonActivity activity, Note note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setMessage(String.format(this.activity.getString(R.string.dlgTitleConfirmDelete), new Object[]{"\"" + this.note.getName() + "\""}));
        confirmDialog.setConfirmListener(new DeleteConfirmListener(this));
        confirmDialog.showDialog();
    }
}
