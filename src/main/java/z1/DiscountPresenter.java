/*
 * Keeps the rest_discount table and the DiscountActivity list in step. loadDiscounts reads all
 * rows in id order and hands them to the activity. add, update and delete each write one row and
 * then call loadDiscounts, so the activity receives a fresh full list each time rather than a
 * patched one.
 */
package z1;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;
import com.dormevo.restpos.DiscountActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/** Reads and writes rest_discount for the discount list; every change hands back the new list. */
public class DiscountPresenter {
    private final DiscountActivity activity;

    public DiscountPresenter(DiscountActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        // The database is fetched again on every call.
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void loadDiscounts() {
        List<Discount> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, reason, amount, percentage, enable FROM rest_discount ORDER BY id",
                null)) {
            while (c.moveToNext()) {
                // Columns are read by position in SELECT order; percentage and enable are stored
                // as integers, and any nonzero value reads as true.
                Discount d = new Discount(c.getString(1), c.getInt(3) != 0, c.getInt(4) != 0);
                d.setId(c.getInt(0));
                d.setAmount(c.getDouble(2));
                list.add(d);
            }
        }
        activity.setDiscounts(list);
    }

    public void addDiscount(Discount d) {
        db().insert("rest_discount", null, values(d));
        loadDiscounts();
    }

    public void updateDiscount(Discount d) {
        // Update and delete match on the discount's id, so the discount must come from
        // loadDiscounts or carry its stored id.
        db().update("rest_discount", values(d), "id = ?", new String[]{String.valueOf(d.getId())});
        loadDiscounts();
    }

    public void deleteDiscount(Discount d) {
        db().delete("rest_discount", "id = ?", new String[]{String.valueOf(d.getId())});
        loadDiscounts();
    }

    /**
     * id is left out, so an insert lets the table assign the new row's id and an update never
     * changes it.
     */
    private static ContentValues values(Discount d) {
        ContentValues v = new ContentValues();
        v.put("reason", d.getReason());
        v.put("amount", d.getAmount());
        // Booleans are stored as 1 or 0, the form loadDiscounts reads back.
        v.put("percentage", d.isPercentage() ? 1 : 0);
        v.put("enable", d.isEnable() ? 1 : 0);
        return v;
    }
}
