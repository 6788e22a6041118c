/*
 * Once the user confirms the dialog, deletes the note held by the DeleteNoteListener that created
 * this callback, going through that listener's activity presenter.
 */
package com.dormevo.restpos;

import dialog.ConfirmDialog;

class ConfirmDeleteNoteListener implements ConfirmDialog.BarcodeDownloadCallback {
    final DeleteNoteListener deleteListener;

    ConfirmDeleteNoteListener(DeleteNoteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onConfirm() {
        deleteListener.activity.presenter.deleteNote(deleteListener.note);
    }
}
