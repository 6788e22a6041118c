/*
 * Adapts BaseDialog's confirm and delete listener types onto TextInputDialog's save and delete
 * callbacks through method references. The casts pick the TextInputDialog overloads rather than
 * these methods.
 */
package dialog;

import android.content.Context;

import app.dialog.BaseDialog;
import x1.TextInputDialog;

/** A name dialog taking the BaseDialog listener kinds. */
public class NameEditDialog extends TextInputDialog {

    public NameEditDialog(Context context, String name) {
        super(context, name);
    }

    public void setOnConfirmListener(BaseDialog.OnConfirmListener<String> listener) {
        setOnSaveListener((ItemSaveCallback<String>) listener::onConfirm);
    }

    public void setOnDeleteListener(BaseDialog.OnDeleteListener listener) {
        // Without the ConfirmCallback cast this call would resolve to this same method and call
        // itself.
        setOnDeleteListener((ConfirmCallback) listener::onDelete);
    }
}
