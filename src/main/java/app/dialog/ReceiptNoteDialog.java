package app.dialog;

import android.content.Context;

/** A text for the receipt (the order's receipt note); the result is the text, "" to clear it. */
public class ReceiptNoteDialog extends OrderInputDialog {

    public ReceiptNoteDialog(Context context, String text, boolean required) {
        super(context);
        hideList();
        input.setText(text);
        this.required = required;
    }

    /** An empty text is refused. */
    private final boolean required;

    @Override
    protected Object result() {
        String text = input.getText().toString().trim();
        if (required && text.isEmpty()) {
            input.setError(getContext().getString(com.dormevo.retail.pos.st.R.string.errorEmpty));
            return null;
        }
        return text;
    }
}
