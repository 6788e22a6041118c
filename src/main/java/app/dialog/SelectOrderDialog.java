package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import java.util.List;

import dialog.ChooseOrderDialog;

/** The open orders another order can be combined into (see {@link ChooseOrderDialog}). */
public class SelectOrderDialog extends ChooseOrderDialog {

    public SelectOrderDialog(Context context, List<Order> orders, boolean cancelable) {
        super(context, orders);
        setCancelable(cancelable);
    }

    public void setOnSelectListener(BaseDialog.OnResultListener<Order> listener) {
        setOnResultListener(listener::onResult);
    }
}
