package x1;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.ServiceFee;

import java.util.List;

import app.dialog.ServiceChargeDialog;
import j1.DialogListeners;

/** The surcharge (service fee) of the order, with a save listener. */
public class SurchargeDialog extends ServiceChargeDialog {

    public SurchargeDialog(Context context, Order order, List<ServiceFee> fees) {
        super(context, order, fees);
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        setOnResultListener(listener::onSave);
    }
}
