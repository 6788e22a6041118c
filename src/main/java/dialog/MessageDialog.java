package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with an OK button. With a confirm listener it also gets Cancel, and OK runs the
 * listener.
 */
public class MessageDialog extends AlertDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    /** Other names the callers give {@link ConfirmListener}. */
    public interface OnConfirmListener extends ConfirmListener {
    }

    public interface ConfirmDeleteAllListener extends ConfirmListener {
    }

    protected ConfirmListener confirmListener;

    public MessageDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface d, int which) -> onOk());
    }

    /** Runs when OK is pressed, before the dialog closes. */
    protected void onOk() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    protected void addCancelButton() {
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                (DialogInterface d, int which) -> cancel());
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        addCancelButton();
    }

    public void setConfirmListener(ConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessageId(int messageId) {
        setMessage(messageId);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setInfoMessage(String message) {
        setMessage(message);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** false keeps the dialog open on back and outside touches. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void display() {
        show();
    }

    public void showDialog() {
        show();
    }
}
