package app.dialog;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** Holds the cart: asks for the hold note (may be empty). */
public class KeepOrderDialog extends OrderInputDialog {

    public KeepOrderDialog(Context context) {
        super(context);
        input.setHint(R.string.hintHoldNote);
        hideList();
    }

    @Override
    protected Object result() {
        return input.getText().toString().trim();
    }
}
