package x1;

import android.content.Context;

import com.dormevo.pos.bean.OrderPayment;

import j1.DialogListeners;

/** app.dialog.GratuityDialog with a save listener: the payment holds the gratuity. */
public class GratuityDialog extends app.dialog.GratuityDialog {

    public GratuityDialog(Context context, OrderPayment payment) {
        super(context, payment);
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        setOnResultListener(listener::onSave);
    }
}
