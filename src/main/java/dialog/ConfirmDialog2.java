package dialog;

import android.content.Context;

/**
 * A message dialog that may also confirm (OK/Cancel) or report its OK press.
 */
public class ConfirmDialog2 extends MessageDialog {

    public interface OkListener {
        void onOk();
    }

    private OkListener okListener;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    /** OK stays the only button; the listener hears it. */
    public void setOkListener(OkListener listener) {
        okListener = listener;
    }

    @Override
    protected void onOk() {
        super.onOk();
        if (okListener != null) {
            okListener.onOk();
        }
    }
}
