/*
 * Reads and edits the member types in rest_member_type and the percentage discounts offered for
 * them, pushing the lists to MemberTypeActivity. Each write goes straight to the database, then
 * refresh reloads the app's cached types and redraws the list, and also the detail pane when the
 * screen is two-pane.
 */
package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MemberTypeActivity;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.service.MemberTypeLoader;

/**
 * The member types (rest_member_type): name, discount percent (the member price of their
 * purchases), rewards and stored value.
 */
public class MemberTypePresenter {

    private final MemberTypeActivity activity;

    public MemberTypePresenter(MemberTypeActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void loadTypes() {
        List<MemberType> types = new MemberTypeLoader(activity).getMemberTypes();
        activity.setMemberTypes(types);
        activity.setTypeList(types);
    }

    /** The percentage discounts offered as presets for a type's discount. */
    public void loadDiscounts() {
        List<Discount> discounts = new ArrayList<>();
        // Only enabled percentage discounts are offered; reason becomes the name and amount the
        // percentage.
        try (Cursor c = db().rawQuery("SELECT id, reason, amount FROM rest_discount WHERE percentage = 1 AND enable = 1",
                null)) {
            while (c.moveToNext()) {
                Discount d = new Discount(c.getString(1), true, true);
                d.setId(c.getInt(0));
                d.setAmount(c.getDouble(2));
                discounts.add(d);
            }
        }
        activity.setDiscountList(discounts);
    }

    /** Adds (id 0) or updates a type; the app's cached types follow. */
    public void saveType(MemberType type) {
        // Booleans are stored as 1 or 0. An id above 0 updates that row; any other id inserts, and
        // the type takes the new row id, or -1 if SQLiteDatabase.insert fails.
        ContentValues v = new ContentValues();
        v.put("name", type.getName());
        v.put("discount", type.getDiscount());
        v.put("isReward", type.getIsReward() ? 1 : 0);
        v.put("isPrepaid", type.getIsPrepaid() ? 1 : 0);
        if (type.getId() > 0) {
            db().update("rest_member_type", v, "id = ?", new String[]{String.valueOf(type.getId())});
        } else {
            type.setId((int) db().insert("rest_member_type", null, v));
        }
        refresh();
    }

    /** Deletes a type; its customers become non-members. */
    public void deleteType(MemberType type) {
        String[] id = {String.valueOf(type.getId())};
        db().delete("rest_member_type", "id = ?", id);
        // Customers of the removed type get memberTypeId 0, which the member report queries
        // (memberTypeId > 0) no longer count as members.
        db().execSQL("UPDATE rest_customer SET memberTypeId = 0 WHERE memberTypeId = ?", id);
        refresh();
    }

    private void refresh() {
        // The app-wide cache is reloaded before the lists are rebuilt, so customer lookups that
        // read POSApp's types match what this screen shows.
        POSApp.getInstance().loadMemberTypes();
        List<MemberType> types = new MemberTypeLoader(activity).getMemberTypes();
        activity.setMemberTypes(types);
        activity.refreshTypeList(types);
        if (activity.isTwoPane()) {
            activity.refreshTypeDetail(types);
        }
    }
}
