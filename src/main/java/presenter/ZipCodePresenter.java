package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;
import common.BoolFormatter;
import util.CsvWriter;
import util.ErrorLogger;

/** The delivery zip codes (rest_customer_zipcode): list, add, edit, delete, CSV import. */
public class ZipCodePresenter {

    private final MgrZipCodeActivity activity;

    public ZipCodePresenter(MgrZipCodeActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    private static ContentValues values(CustomerZipcode zipcode) {
        ContentValues v = new ContentValues();
        v.put("zipCode", zipcode.getZipCode());
        v.put("streetName", zipcode.getStreetName());
        v.put("cityName", zipcode.getCityName());
        v.put("deliveryFee", zipcode.getDeliveryFee());
        return v;
    }

    /** The zip codes in order, to the screen (serviceData). */
    public void load() {
        List<CustomerZipcode> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_customer_zipcode ORDER BY zipCode", null)) {
            while (c.moveToNext()) {
                CustomerZipcode z = new CustomerZipcode();
                z.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                z.setZipCode(c.getString(c.getColumnIndexOrThrow("zipCode")));
                z.setStreetName(c.getString(c.getColumnIndexOrThrow("streetName")));
                z.setCityName(c.getString(c.getColumnIndexOrThrow("cityName")));
                z.setDeliveryFee(c.getDouble(c.getColumnIndexOrThrow("deliveryFee")));
                list.add(z);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", list);
        activity.loadData(result);
    }

    public void add(CustomerZipcode zipcode) {
        zipcode.setId(db().insert("rest_customer_zipcode", null, values(zipcode)));
        load();
    }

    public void update(CustomerZipcode zipcode) {
        db().update("rest_customer_zipcode", values(zipcode), "id = ?", new String[]{String.valueOf(zipcode.getId())});
        load();
    }

    public void delete(CustomerZipcode zipcode) {
        db().delete("rest_customer_zipcode", "id = ?", new String[]{String.valueOf(zipcode.getId())});
        load();
    }

    public void deleteAll() {
        db().delete("rest_customer_zipcode", null, null);
        activity.clearList();
    }

    /**
     * Adds the rows of a CSV file as written by the export (zip code, street, city, fee; a header
     * row first); a zip code already kept takes the row's values.
     */
    public void importCsv(Uri uri) {
        try {
            List<String[]> rows = CsvWriter.read(activity, uri);
            SQLiteDatabase db = db();
            for (int i = 1; i < rows.size(); i++) {
                String[] row = rows.get(i);
                if (row.length < 4 || row[0].trim().isEmpty()) {
                    continue;
                }
                CustomerZipcode z = new CustomerZipcode();
                z.setZipCode(row[0].trim());
                z.setStreetName(row[1]);
                z.setCityName(row[2]);
                z.setDeliveryFee(BoolFormatter.parse(row[3]));
                if (db.update("rest_customer_zipcode", values(z), "zipCode = ?", new String[]{z.getZipCode()}) == 0) {
                    db.insert("rest_customer_zipcode", null, values(z));
                }
            }
            load();
        } catch (IOException e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
        }
    }
}
