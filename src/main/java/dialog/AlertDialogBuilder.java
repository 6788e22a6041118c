package dialog;

import android.content.Context;

/**
 * A plain alert: a message with OK, or OK/Cancel once a confirm listener is set.
 */
public class AlertDialogBuilder extends MessageDialog {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
