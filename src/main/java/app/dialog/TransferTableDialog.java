package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Table;

import java.util.List;

/** The free tables an order can move to; the listener gets the one picked. */
public class TransferTableDialog extends dialog.TableTransferDialog {

    public TransferTableDialog(Context context, List<Table> tables) {
        super(context, tables, true);
    }

    public void setListener(BaseDialog.OnPaymentResultListener<Table> listener) {
        setOnTableSelectedListener(listener::onResult);
    }

    /** The older screens' listener: it gets the picked Table. */
    public void setOnSaveListener(j1.DialogListeners.ItemSaveListener listener) {
        setOnTableSelectedListener(listener::onSave);
    }
}
