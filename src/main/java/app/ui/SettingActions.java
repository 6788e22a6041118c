package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.retail.pos.st.R;

import java.util.HashMap;
import java.util.Map;

import app.core.AppPreferences;
import app.db.PosDatabase;
import dialog.MessageDialog;

/** Work the settings screens hand off: the stock check after below-zero stock is turned off, the tax and invoice number screens. */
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

    /** Opens the company screen, where the taxes of the given company are set. */
    public void showTaxSetting(Company company) {
        fragment.startActivity(new Intent(fragment.requireContext(), CompanyActivity.class));
    }

    /** Shows the invoice number dialog with the stored number (the fragment is an invoice number one). */
    public void showInvoiceNumber() {
        AppPreferences prefs = new AppPreferences(fragment.requireContext());
        Map<String, Object> data = new HashMap<>();
        data.put("prefInvoiceNum", prefs.getInvoiceNum());
        data.put("prefInvoiceNumPrefix", prefs.getInvoiceNumPrefix());
        data.put("prefInvoiceNumInitial", prefs.getInvoiceNumInitial());
        data.put("prefInvoiceNumSuffix", prefs.getInvoiceNumSuffix());
        ((InvoiceNumberFragment) fragment).showInvoiceNumberDialog(data);
    }
}
