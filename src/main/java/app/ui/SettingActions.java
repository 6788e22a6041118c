package app.ui;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.retail.pos.st.R;

import app.db.PosDatabase;
import dialog.MessageDialog;

/** Work the settings screens hand off: the stock check after below-zero stock is turned off. */
public class SettingActions {
    private final BasePreferenceFragment fragment;

    public SettingActions(BasePreferenceFragment fragment) {
        this.fragment = fragment;
    }

    /** Tells how many items are already below zero (sales can't take them lower any more). */
    public void checkInventory() {
        Context context = fragment.requireContext();
        try (Cursor c = PosDatabase.get(context).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM rest_item_qty WHERE qty < ?", new String[]{"0"})) {
            int count = c.moveToFirst() ? c.getInt(0) : 0;
            if (count > 0) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessageText(context.getString(R.string.msgNegativeStock, count));
                dialog.display();
            }
        }
    }
}
