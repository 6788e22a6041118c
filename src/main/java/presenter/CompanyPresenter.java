/*
 * Writes the edited company to row 1 of rest_company, then makes it the app's current company and
 * has the app apply its decimal place, so later reads through POSApp see the new values without a
 * reload.
 */
package presenter;

import android.content.ContentValues;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.restpos.POSApp;

import app.db.PosDatabase;

/** Saves the company row (id 1) that receipts, taxes and money formats read. */
public class CompanyPresenter {

    private final CompanyActivity activity;

    public CompanyPresenter(CompanyActivity activity) {
        this.activity = activity;
    }

    public Company getCompany() {
        return POSApp.getInstance().getCompany();
    }

    public void saveCompany(Company c) {
        ContentValues v = new ContentValues();
        v.put("name", c.getName());
        v.put("address1", c.getAddress1());
        v.put("address2", c.getAddress2());
        v.put("tel", c.getTel());
        v.put("email", c.getEmail());
        v.put("taxNumber", c.getTaxNumber());
        v.put("tax1", c.getTax1());
        v.put("tax1Name", c.getTax1Name());
        v.put("tax2", c.getTax2());
        v.put("tax2Name", c.getTax2Name());
        v.put("taxEnable", c.isTaxEnable());
        v.put("currency", c.getCurrency());
        v.put("decimalPlace", c.getDecimalPlace());
        v.put("timeIn", c.getTimeIn());
        v.put("timeOut", c.getTimeOut());
        // Only the row with id 1 is written; when that row is missing no row changes, yet the app
        // still takes the new company below.
        PosDatabase.get(activity).getWritableDatabase().update("rest_company", v, "id = ?", new String[]{"1"});
        POSApp app = POSApp.getInstance();
        app.setCompany(c);
        // Runs after setCompany, once the new company is in the app.
        app.applyDecimalPlace();
    }
}
