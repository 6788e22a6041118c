/*
 * When an edit dialog's delete action fires, opens a confirmation dialog whose message is
 * formatted with the note's name. The callback gets this listener, so on confirm it deletes this
 * note through the same activity.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;

class DeleteNoteListener implements DialogListeners.ConfirmDeleteListener {
    final VoidReasonActivity activity;
    final Note note;

    DeleteNoteListener(VoidReasonActivity activity, Note note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onDelete() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The confirmation string is a format pattern, so the note name fills its placeholder.
        dialog.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), note.getName()));
        dialog.setCallback(new ConfirmDeleteNoteListener(this));
        dialog.show();
    }
}
