package app.dialog;

import android.app.Activity;

import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.MessageDialog;

/** The items the server has too few of, with the quantity left of each. */
public class InventoryDialog extends MessageDialog {

    public InventoryDialog(Activity activity, List<String> itemNames, List<Integer> qtys) {
        super(activity);
        setTitle(R.string.lbItemsShort);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < itemNames.size(); i++) {
            text.append(itemNames.get(i)).append(": ").append(qtys.get(i)).append('\n');
        }
        setMessage(text.toString());
    }
}
