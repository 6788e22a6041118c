/*
 * Adds or edits a note's name: a null note means a new one, and then Delete is hidden. Save
 * rejects an empty name, builds a fresh Note with the old id and the trimmed name, hands it to the
 * save listener and closes, so the given note is not changed.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

/** Adds (note null) or edits a void reason's name; Delete shows only when editing. */
public class NoteEditDialog extends BaseEditDialog {

    protected final EditText nameView;
    protected final Note note;

    public NoteEditDialog(Context context, Note note) {
        super(context, R.layout.dialog_note_edit);
        this.note = note;
        nameView = findViewById(R.id.etName);
        if (note == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            nameView.setText(note.getName());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String name = nameView.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                nameView.setError(context.getString(R.string.errorEmpty));
                return;
            }
            Note result = new Note();
            // The id is 0 for a new note, else the edited note's.
            result.setId(note == null ? 0 : note.getId());
            result.setName(name);
            if (saveListener != null) {
                saveListener.onSave(result);
            }
            dismiss();
        } else {
            // Every other button, Delete included, is handled by the base dialog.
            super.onClick(v);
        }
    }
}
