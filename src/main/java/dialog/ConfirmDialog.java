/*
 * Always shows a Cancel button, whether or not a confirm listener is set. OK reaches the confirm
 * listener through MessageDialog.onOk. Cancelling, by the button or the back key, fires the
 * dialog's cancel listener, which forwards to cancelListener. Each setter alias below writes the
 * same field that its base method writes.
 */
package dialog;

import android.content.Context;

/**
 * Asks a yes/no question: OK runs the confirm listener, Cancel (or back) the cancel listener.
 */
public class ConfirmDialog extends MessageDialog {

    public interface BarcodeDownloadCallback extends ConfirmListener {
    }

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Cancel is added here so it appears even without a confirm listener. setOnConfirmListener
        // adds it again, which sets the same negative button once more.
        addCancelButton();
        // The Cancel button calls cancel(), which fires this listener just as the back key does. A
        // plain dismiss does not fire it.
        setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setListener(ConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void setCallback(ConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void setConfirmCallback(ConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public void setMessageResource(int messageId) {
        setMessage(messageId);
    }

    public void setConfirmMessage(int messageId) {
        setMessage(messageId);
    }
}
