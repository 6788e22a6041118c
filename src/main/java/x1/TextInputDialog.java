/*
 * Shows one text field. Save trims the text, refuses it when empty, and otherwise hands it to the
 * base class's save listener and closes. Delete stays hidden until showDeleteButton() is called.
 */
package x1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;

/** One text field with Save (non-empty text) and an optional Delete. */
public class TextInputDialog extends BaseEditDialog {

    public interface OnConfirmListener<T> extends ItemSaveCallback<T> {
        void onConfirm(T value);

        /**
         * Routes the base save callback to onConfirm, so callers implement only onConfirm.
         */
        @Override
        default void onSave(T item) {
            onConfirm(item);
        }
    }

    public interface OnDeleteListener extends ConfirmCallback {
    }

    protected final EditText input;

    public TextInputDialog(Context context, String text) {
        super(context, R.layout.dialog_text_input);
        input = findViewById(R.id.etName);
        input.setText(text);
        deleteButton.setVisibility(View.GONE);
    }

    public void showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                input.setError(context.getString(R.string.errorEmpty));
            } else {
                if (saveListener != null) {
                    saveListener.onSave(text);
                }
                dismiss();
            }
        }
        super.onClick(v);
    }
}
