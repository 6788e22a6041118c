/*
 * Wraps a subclass layout in a frame with Delete, Cancel and Save buttons, all routed to one
 * onClick. Delete and Cancel are handled here; Save is left to subclasses, which test for
 * saveButton before calling super. Callers register a save callback and a delete callback, each
 * through either of two setter names.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormevo.retail.pos.st.R;

/**
 * Add/edit dialog: a layout above Delete, Cancel and Save. Subclasses validate and call
 * {@link #saveListener} on Save; Delete hands over to the delete callback and closes.
 */
public class BaseEditDialog extends BaseDialog implements View.OnClickListener {

    public interface ItemSaveCallback<T> {
        void onSave(T item);
    }

    /**
     * Callers can implement only onSaved, because the default onSave forwards to it; the dialog
     * then calls onSave on either kind of listener.
     */
    public interface OnSaveListener<T> extends ItemSaveCallback<T> {
        void onSaved(T item);

        @Override
        default void onSave(T item) {
            onSaved(item);
        }
    }

    public interface ConfirmCallback {
        void onDelete();
    }

    /**
     * Works the same way for delete: the default onDelete forwards to onDeleted.
     */
    public interface OnDeleteListener extends ConfirmCallback {
        void onDeleted();

        @Override
        default void onDelete() {
            onDeleted();
        }
    }

    protected final Button saveButton;
    protected final Button deleteButton;
    protected final Button cancelButton;
    @SuppressWarnings("rawtypes")
    protected ItemSaveCallback saveListener;
    protected ConfirmCallback deleteCallback;

    public BaseEditDialog(Context context, int layoutResId) {
        super(context, R.layout.dialog_base_edit);
        ViewGroup content = findViewById(R.id.dialogContent);
        // With attachToRoot true, the subclass layout is placed inside dialogContent, so later
        // findViewById calls find its views and the buttons in the same window.
        LayoutInflater.from(context).inflate(layoutResId, content, true);
        saveButton = findViewById(R.id.btnSave);
        deleteButton = findViewById(R.id.btnDelete);
        cancelButton = findViewById(R.id.btnCancel);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Both setters write the same field, so whichever is called last wins; the same holds for the
     * two delete setters.
     */
    public void setSaveCallback(ItemSaveCallback<?> callback) {
        saveListener = callback;
    }

    public void setOnSaveListener(ItemSaveCallback<?> listener) {
        saveListener = listener;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        deleteCallback = callback;
    }

    public void setOnDeleteListener(ConfirmCallback listener) {
        deleteCallback = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // A null delete callback is allowed and the dialog still closes; when a callback is
            // set, it runs before dismiss.
            if (deleteCallback != null) {
                deleteCallback.onDelete();
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
