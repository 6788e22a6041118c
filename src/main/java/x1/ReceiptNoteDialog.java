/*
 * Edits one text note. Save trims the text, refuses it when empty if the note is required, hands
 * it to the listener if one is set and closes. Subclasses pass their own layouts, each of which
 * must contain etNote and btnSave.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.dialog.BaseDialog;

/** Edits a note (layout with etNote and btnSave); required: an empty note is refused. */
public class ReceiptNoteDialog extends BaseDialog {

    private ItemSaveListener saveListener;

    public ReceiptNoteDialog(Context context, int layoutResId, String note, final boolean required) {
        super(context, layoutResId);
        final EditText noteView = findViewById(R.id.etNote);
        noteView.setText(note);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = noteView.getText().toString().trim();
                if (required && TextUtils.isEmpty(text)) {
                    noteView.setError(getContext().getString(R.string.errorEmpty));
                    return;
                }
                if (saveListener != null) {
                    saveListener.onSave(text);
                }
                dismiss();
            }
        });
    }

    public void setOnSaveListener(ItemSaveListener listener) {
        this.saveListener = listener;
    }

    /** The same, for the older payment screen's listener type. */
    public void setOnSaveListener(j1.DialogListeners.ItemSaveListener listener) {
        // The cast sends the call to the overload above instead of back into this one.
        setOnSaveListener((ItemSaveListener) listener::onSave);
    }
}
