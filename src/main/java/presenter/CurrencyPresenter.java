/*
 * Reads and writes rest_currency for the currency screen; every add, update and delete ends by
 * calling loadCurrencies, which queries the table again and hands the whole list to the activity,
 * so the screen shows what is stored.
 */
package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.CurrencyActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/** Currencies (rest_currency) for CurrencyActivity; each change reloads the list. */
public class CurrencyPresenter {

    private final CurrencyActivity activity;

    public CurrencyPresenter(CurrencyActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void loadCurrencies() {
        List<Currency> list = new ArrayList<>();
        // Columns are read by position, so the getters below must follow the order of the SELECT
        // list.
        try (Cursor c = db().rawQuery("SELECT id, currencyCode, currencySymbol, currencyDesc"
                + " FROM rest_currency ORDER BY id", null)) {
            while (c.moveToNext()) {
                Currency cur = new Currency();
                cur.setId(c.getInt(0));
                cur.setCode(c.getString(1));
                cur.setSymbol(c.getString(2));
                cur.setDesc(c.getString(3));
                list.add(cur);
            }
        }
        activity.setCurrencies(list);
    }

    /**
     * The id is left out, so the database assigns it on insert and an update never changes it.
     */
    private static ContentValues values(Currency currency) {
        ContentValues values = new ContentValues();
        values.put("currencyCode", currency.getCode());
        values.put("currencySymbol", currency.getSymbol());
        values.put("currencyDesc", currency.getDesc());
        return values;
    }

    public void addCurrency(Currency currency) {
        db().insert("rest_currency", null, values(currency));
        loadCurrencies();
    }

    /** oldCode is the code the row had when the edit began. */
    public void updateCurrency(Currency currency, String oldCode) {
        // Rows are matched by their old code, not by id: editing USD into ABC passes oldCode USD,
        // and every row still holding USD gets the new values.
        db().update("rest_currency", values(currency), "currencyCode = ?", new String[]{oldCode});
        loadCurrencies();
    }

    public void deleteCurrency(Currency currency) {
        db().delete("rest_currency", "id = ?", new String[]{"" + currency.getId()});
        loadCurrencies();
    }
}
