/*
 * Each write maps the PromotionDiscount to columns through values, runs synchronously on the
 * writable database, and then calls host.onPromotionSaved. Insert also stores the new row id on
 * the object, while delete passes null to the callback. Boolean flags are stored as 1 or 0, and id
 * lists are flattened into one string by ItemIdUtil.
 */
package service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.PosActivity;

import app.db.PosDatabase;
import helper.ItemIdUtil;

/** Writes rest_promotion_discount for the promotion editor, then has the host reload its list. */
public class PromotionDiscountService {
    /**
     * Gives the database its context and receives the callback after each write.
     */
    private final PosActivity host;

    public PromotionDiscountService(PosActivity host) {
        this.host = host;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(host).getWritableDatabase();
    }

    /**
     * The row id from insert is narrowed to int and set on p before the host sees it, so later
     * update and delete calls can find the row.
     */
    public void insert(PromotionDiscount p) {
        long id = db().insert("rest_promotion_discount", null, values(p));
        p.setId((int) id);
        host.onPromotionSaved(p);
    }

    /**
     * The row is chosen by p's id, and every mapped column is rewritten. When no row has that id,
     * nothing changes, but the host is still notified.
     */
    public void update(PromotionDiscount p) {
        db().update("rest_promotion_discount", values(p), "id = ?", new String[]{String.valueOf(p.getId())});
        host.onPromotionSaved(p);
    }

    public void delete(PromotionDiscount p) {
        db().delete("rest_promotion_discount", "id = ?", new String[]{String.valueOf(p.getId())});
        // Null rather than the deleted object tells the host that no promotion remains to show.
        host.onPromotionSaved(null);
    }

    /**
     * No id column is put, so insert lets the database assign one and update leaves it untouched.
     * Each boolean becomes 1 or 0, so enable set to true stores 1. The seven day flags are seven
     * separate columns.
     */
    private static ContentValues values(PromotionDiscount p) {
        ContentValues v = new ContentValues();
        v.put("name", p.getName());
        v.put("startDate", p.getStartDate());
        v.put("endDate", p.getEndDate());
        v.put("startTime", p.getStartTime());
        v.put("endTime", p.getEndTime());
        v.put("enable", p.isEnable() ? 1 : 0);
        v.put("amtRate", p.getAmtRate());
        v.put("requireQuantity", p.getRequireQuantity());
        v.put("sun", p.isSun() ? 1 : 0);
        v.put("mon", p.isMon() ? 1 : 0);
        v.put("tue", p.isTue() ? 1 : 0);
        v.put("wed", p.isWed() ? 1 : 0);
        v.put("thu", p.isThu() ? 1 : 0);
        v.put("fri", p.isFri() ? 1 : 0);
        v.put("sat", p.isSat() ? 1 : 0);
        // Both id lists go through ItemIdUtil.toIdString, while the matching name strings are
        // stored exactly as given.
        v.put("itemIds", ItemIdUtil.toIdString(p.getItemIds()));
        v.put("itemNames", p.getItemNames());
        v.put("itemDiscountIds", ItemIdUtil.toIdString(p.getItemDiscountIds()));
        v.put("itemDiscountNames", p.getItemDiscountNames());
        v.put("discountType", p.getDiscountType());
        v.put("promotionType", p.getPromotionType());
        v.put("discountItemType", p.getDiscountItemType());
        v.put("isCustomerApp", p.isCustomerApp() ? 1 : 0);
        return v;
    }
}
