/*
 * Base for dialogs that edit one order line's remark. onCreate takes the host activity and the
 * parcelled line. onViewCreated fills the note field, wires Clear and Save and then calls the
 * subclass's initViews. On Save the trimmed text is written to the line and the optional listener
 * is told.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.retail.pos.st.R;

import app.core.AppPreferences;

/**
 * Base of the line-note dialogs: the line (argument bundleOrderItem) gets the text of the note
 * field (etNote) as its remark on Save (btnSave); Clear (btnClear) empties the field.
 */
public abstract class OrderItemNoteDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The caller's only signal that the line's remark changed; it fires on Save, never on Clear.
     */
    public interface OnNoteChangedListener {
        void onNoteChanged();
    }

    protected View rootView;
    protected BaseOrderActivity activity;
    protected OrderItem item;
    protected AppPreferences prefManager;
    protected EditText noteInput;
    protected Button clearButton;
    private OnNoteChangedListener noteListener;

    public void setOnNoteChangedListener(OnNoteChangedListener listener) {
        this.noteListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseOrderActivity, or this cast throws ClassCastException.
        activity = (BaseOrderActivity) requireActivity();
        prefManager = new AppPreferences(activity);
        item = requireArguments().getParcelable("bundleOrderItem");
    }

    /** Finds the line's views; called once the layout is made. */
    public abstract void initViews();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noteInput = view.findViewById(R.id.etNote);
        clearButton = view.findViewById(R.id.btnClear);
        noteInput.setText(item.getRemark());
        // Clear starts out hidden when the line has no remark, because there is nothing to clear.
        clearButton.setVisibility(TextUtils.isEmpty(item.getRemark()) ? View.GONE : View.VISIBLE);
        clearButton.setOnClickListener(this);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        // initViews runs last, so subclasses can already use noteInput, clearButton and item.
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Clear only empties the field. The line keeps its old remark until Save.
            noteInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnSave) {
            String note = noteInput.getText().toString().trim();
            // A blank or whitespace-only note is stored as null, not "", so the line has no remark
            // at all. For example, "  " trims to "" and becomes null.
            item.setRemark(TextUtils.isEmpty(note) ? null : note);
            if (noteListener != null) {
                noteListener.onNoteChanged();
            }
            dismiss();
        }
    }
}
