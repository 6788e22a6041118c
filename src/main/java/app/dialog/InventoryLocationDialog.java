/*
 * Edits or creates a named inventory location held in a Field. It hands the field to the save
 * listener once the name is non-empty and not already used by another entry in the given list. A
 * null field means create mode: a new Field is made and the delete button is hidden; otherwise the
 * current name is prefilled. On save, validation runs first and the name is written into the field
 * only after it passes, so rejected input never changes the field.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Field;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class InventoryLocationDialog extends BaseEditDialog {
    private Field field;
    private final List<Field> fields;
    private final EditText nameInput;

    public InventoryLocationDialog(Context context, Field field,
            List<Field> fields) {
        super(context, R.layout.dialog_inventory_location);
        setTitle(R.string.inventoryLocationTitle);

        this.fields = fields;
        this.field = field;
        nameInput = findViewById(R.id.etName);
        if (field == null) {
            this.field = new Field();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            nameInput.setText(this.field.getName());
        }
    }

    private void applyName() {
        field.setName(nameInput.getText().toString());
    }

    /**
     * An unchanged name skips the duplicate scan, so a location can be edited without renaming
     * even though its own entry is in fields. The scan is exact and case-sensitive: with "Shelf A"
     * in the list, a new "Shelf A" is rejected but "shelf a" passes.
     */
    private boolean validateName() {
        boolean valid = true;
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(context.getString(R.string.errorEmpty));
            valid = false;
        } else {
            name = nameInput.getText().toString();
            if (!name.equals(field.getName())) {
                for (Field p : fields) {
                    String iName = p.getName();
                    if (iName.equals(name)) {
                        nameInput.setError(context.getString(R.string.errorRepeat));
                        valid = false;
                        break;
                    }
                }
            }
        }

        return valid;

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnSave) {
            // validateName runs before the listener check, so errors show even when no listener is
            // set; the name is applied only after validation passes.
            if (validateName() && saveListener != null) {
                applyName();
                saveListener.onSave(this.field);
                dismiss();
            }

        }
        // Every click, save included, is then passed on to the base dialog's handler.
        super.onClick(v);
    }
}
