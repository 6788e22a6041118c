package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormevo.retail.pos.st.R;

/**
 * A layout above Cancel and Confirm buttons. Subclasses handle Confirm in onClick and hand their
 * result to {@link #listener}; Cancel closes the dialog.
 */
public class BaseConfirmDialog extends BaseDialog implements View.OnClickListener {

    public interface OnDialogResultListener<T> extends OnResultListener<T> {
    }

    protected final Button confirmButton;
    protected final Button cancelButton;
    /** Decimal places of money amounts. */
    protected final int currencyFormat = moneyScale();

    public BaseConfirmDialog(Context context, int layoutResId) {
        super(context, R.layout.dialog_base_confirm);
        ViewGroup content = findViewById(R.id.dialogContent);
        LayoutInflater.from(context).inflate(layoutResId, content, true);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
    }
}
