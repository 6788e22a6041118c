package dialogs;

import android.content.Context;
import android.view.View;

import com.dormevo.pos.bean.Note;

import app.dialog.NoteEditDialog;
import j1.DialogListeners;

/** The void reason dialog of VoidReasonActivity, on the DialogListeners callbacks. */
public class NoteDialog extends NoteEditDialog {

    public NoteDialog(Context context, Note note) {
        super(context, note);
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        setSaveCallback(listener::onSave);
    }

    public void setOnDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        setConfirmCallback(listener::onDelete);
    }

    /** Shows the reason without editing: only Delete and Cancel. */
    public void setReadOnly() {
        nameView.setEnabled(false);
        saveButton.setVisibility(View.GONE);
    }
}
