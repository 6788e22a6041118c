/*
 * Reads and writes rows of the zip code table through the app-wide PosDatabase helper, which each
 * method reaches through db() on every call. Nothing is cached, so getZipcodes reflects the table
 * at the moment it runs. save chooses between insert and update from the bean's id and writes a
 * new row id back into the bean.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CustomerZipcode;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/** The delivery zip codes (rest_customer_zipcode). */
public class ZipcodeRepository {

    private final Context context;

    public ZipcodeRepository(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /** All zip codes in zip code order. */
    public List<CustomerZipcode> getZipcodes() {
        List<CustomerZipcode> list = new ArrayList<>();
        // Columns are read by position, so the SELECT list must stay in the order of the getter
        // indices 0 to 4. Try-with-resources closes the cursor even if a getter throws.
        try (Cursor c = db().rawQuery("SELECT id, zipCode, cityName, streetName, deliveryFee"
                + " FROM rest_customer_zipcode ORDER BY zipCode", null)) {
            while (c.moveToNext()) {
                CustomerZipcode z = new CustomerZipcode();
                z.setId(c.getLong(0));
                z.setZipCode(c.getString(1));
                z.setCityName(c.getString(2));
                z.setStreetName(c.getString(3));
                z.setDeliveryFee(c.getDouble(4));
                list.add(z);
            }
        }
        return list;
    }

    /** Inserts a new zip code (id 0) or updates it. */
    public void save(CustomerZipcode z) {
        ContentValues v = new ContentValues();
        v.put("zipCode", z.getZipCode());
        v.put("cityName", z.getCityName());
        v.put("streetName", z.getStreetName());
        v.put("deliveryFee", z.getDeliveryFee());
        // Only a positive id counts as stored. For example, id 12 updates row 12, while id 0
        // inserts and the bean takes the row id that insert returns. SQLiteDatabase.insert returns
        // -1 when it fails, and a bean holding -1 would insert again on its next save.
        if (z.getId() > 0) {
            db().update("rest_customer_zipcode", v, "id = ?", new String[]{String.valueOf(z.getId())});
        } else {
            z.setId(db().insert("rest_customer_zipcode", null, v));
        }
    }

    public void delete(long id) {
        db().delete("rest_customer_zipcode", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A null where clause with no arguments deletes every row of the table.
     */
    public void deleteAll() {
        db().delete("rest_customer_zipcode", null, null);
    }
}
