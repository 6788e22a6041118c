/*
 * Backs the payment method screen over rest_payment_method. Every read builds the full list
 * ordered by id. An add or update first clears every default flag when the method is itself the
 * default, then writes the row. After each change, the app's cached methods are reloaded before
 * the list goes back to onDataUpdated. All calls run on the caller's thread against the writable
 * database.
 */
package z1;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PaymentMethodActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;

/** Reads and writes rest_payment_method (all methods, enabled or not); lists go back under "serviceData". */
public class PaymentMethodPresenter {
    private final PaymentMethodActivity activity;

    public PaymentMethodPresenter(PaymentMethodActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    private Map<String, Object> result() {
        List<PaymentMethod> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_payment_method ORDER BY id", null)) {
            while (c.moveToNext()) {
                // Columns are found by name, so their order in the table doesn't matter. Integer
                // flags count as true when non-zero.
                list.add(new PaymentMethod(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("name")), c.getInt(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("openDrawer")) != 0,
                        c.getInt(c.getColumnIndexOrThrow("enable")) != 0,
                        c.getInt(c.getColumnIndexOrThrow("beDefault")) != 0));
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", list);
        return map;
    }

    /** The app's cached methods follow the table. */
    private Map<String, Object> changed() {
        // The cache is reloaded first, then the table is read again for the screen.
        POSApp.getInstance().loadPaymentMethods();
        return result();
    }

    public void loadPaymentMethods() {
        activity.onDataLoaded(result());
    }

    public void addPaymentMethod(PaymentMethod method) {
        SQLiteDatabase db = db();
        // Cleared before the insert, so the new row is the only default left.
        clearDefault(db, method);
        db.insert("rest_payment_method", null, values(method));
        activity.onDataUpdated(changed());
    }

    public void updatePaymentMethod(PaymentMethod method) {
        SQLiteDatabase db = db();
        clearDefault(db, method);
        db.update("rest_payment_method", values(method), "id = ?", new String[]{String.valueOf(method.getId())});
        activity.onDataUpdated(changed());
    }

    public void deletePaymentMethod(PaymentMethod method) {
        db().delete("rest_payment_method", "id = ?", new String[]{String.valueOf(method.getId())});
        activity.onDataUpdated(changed());
    }

    /** One default method: a new default takes it from the others. */
    private static void clearDefault(SQLiteDatabase db, PaymentMethod method) {
        // A non-default method leaves the others alone. A default one resets beDefault on every
        // row, its own included, and the write that follows sets its own flag back to 1.
        if (method.isBeDefault()) {
            ContentValues v = new ContentValues();
            v.put("beDefault", 0);
            db.update("rest_payment_method", v, null, null);
        }
    }

    private static ContentValues values(PaymentMethod m) {
        ContentValues v = new ContentValues();
        // An id of 0 or less is left out, so an insert lets the database assign the id. On update,
        // the same id is written back unchanged.
        if (m.getId() > 0) {
            v.put("id", m.getId());
        }
        v.put("name", m.getName());
        v.put("type", m.getType());
        v.put("openDrawer", m.isOpenDrawer() ? 1 : 0);
        v.put("enable", m.isEnable() ? 1 : 0);
        v.put("beDefault", m.isBeDefault() ? 1 : 0);
        return v;
    }
}
