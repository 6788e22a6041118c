/*
 * Reuses the note edit layout for a single name field. Save validates the trimmed name and builds
 * a new UserType instead of changing the passed one, then hands it to the save callback and
 * closes. Delete and Cancel fall through to BaseEditDialog.
 */
package dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;
import j1.DialogListeners;

/** Adds (userType null) or renames a user type; Delete shows only when editing. */
public class UserTypeDialog extends BaseEditDialog {

    private final EditText nameView;
    private final UserType userType;

    public UserTypeDialog(Context context, UserType userType) {
        super(context, R.layout.dialog_note_edit);
        this.userType = userType;
        nameView = findViewById(R.id.etName);
        // A null type means adding, so Delete is hidden and the name field starts empty.
        if (userType == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            nameView.setText(userType.getName());
        }
    }

    /**
     * Adapts the DialogListeners listener to the base dialog's save callback.
     */
    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        setSaveCallback(listener::onSave);
    }

    public void setOnDeleteListener(DialogListeners.ConfirmDeleteListener listener) {
        setConfirmCallback(listener::onDelete);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The name is trimmed, so a name made only of spaces counts as empty.
            String name = nameView.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                nameView.setError(context.getString(R.string.errorEmpty));
                return;
            }
            // A fresh object leaves the passed type untouched. Editing carries over its id and
            // first page; a new type gets first page 1 and keeps whatever id UserType starts with.
            UserType result = new UserType();
            if (userType != null) {
                result.setId(userType.getId());
                result.setFirstPage(userType.getFirstPage());
            } else {
                result.setFirstPage(1);
            }
            result.setName(name);
            if (saveListener != null) {
                saveListener.onSave(result);
            }
            // The dialog closes after a valid save even when no listener is set.
            dismiss();
        } else {
            super.onClick(v);
        }
    }
}
