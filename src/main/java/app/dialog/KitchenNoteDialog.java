/*
 * Edits or creates a kitchen note's name and passes the note to the save listener when the text is
 * not empty. A null note starts create mode with a new KitchenNote and a hidden delete button;
 * otherwise the existing name is prefilled.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.retail.pos.st.R;

public class KitchenNoteDialog extends BaseEditDialog {
    private final EditText noteInput;
    private KitchenNote    note;

    public KitchenNoteDialog(Context context, KitchenNote note) {
        super(context, R.layout.dialog_mgr_kitchen_note);
        this.note = note;
        noteInput = findViewById(R.id.etNote);
        if (note == null) {
            deleteButton.setVisibility(View.GONE);
            this.note = new KitchenNote();
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            noteInput.setText(this.note.getName());
        }

    }

    private void applyNote() {
        note.setName(noteInput.getText().toString());
    }

    /**
     * On empty input the field takes focus and shows the empty error, so the cursor lands on the
     * problem.
     */
    private boolean validateNote() {
        if (TextUtils.isEmpty(noteInput.getText().toString())) {
            noteInput.requestFocus();
            noteInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The listener is checked first, so with no listener the input is not validated and
            // the note is left unchanged.
            if (saveListener != null && validateNote()) {
                applyNote();
                saveListener.onSave(note);
                dismiss();
            }
        }
        // Every click is also passed on to the base handler afterward.
        super.onClick(v);
    }
}
