/*
 * Reads and writes the reward-points gift table and pushes each result to the management screen.
 * Every change (adding, unpicking, clearing or editing a gift) writes to the writable database and
 * then reads the whole table again, so the screen receives stored rows rather than the objects it
 * passed in. The first load, a list change and a detail save each call a different pair of screen
 * setters.
 */
package app.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MemberGiftManagementActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/** The member gifts (rest_member_gift): items a member takes for reward points. */
public class MemberGiftPresenter {

    protected final MemberGiftManagementActivity activity;

    public MemberGiftPresenter(MemberGiftManagementActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetched for every statement instead of being held in a field.
     */
    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public List<MemberGift> queryGifts() {
        List<MemberGift> gifts = new ArrayList<>();
        // The column order in this select fixes the cursor indexes read below; enable is stored as
        // 1 or 0, and any other value reads as false.
        try (Cursor c = db().rawQuery("SELECT id, name, rewardPoint, enable, itemId FROM rest_member_gift ORDER BY id", null)) {
            while (c.moveToNext()) {
                MemberGift g = new MemberGift();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                g.setRewardPoint(c.getDouble(2));
                g.setEnable(c.getInt(3) == 1);
                g.setItemId(c.getLong(4));
                gifts.add(g);
            }
        }
        return gifts;
    }

    public void loadGifts() {
        List<MemberGift> gifts = queryGifts();
        activity.setGifts(gifts);
        activity.setGiftList(gifts);
    }

    /** Adds the newly picked items as gifts and deletes the gifts whose item was unpicked. */
    public void updateGifts(List<MemberGift> added, List<MemberGift> deleted) {
        SQLiteDatabase db = db();
        for (MemberGift g : added) {
            ContentValues v = new ContentValues();
            v.put("name", g.getName());
            v.put("rewardPoint", g.getRewardPoint());
            v.put("enable", g.isEnable() ? 1 : 0);
            v.put("itemId", g.getItemId());
            // insert returns the new row id, or -1 when the row could not be written, and that
            // value becomes the gift's id.
            g.setId(db.insert("rest_member_gift", null, v));
        }
        for (MemberGift g : deleted) {
            // Deletion matches on the stored id, so a gift in deleted that was never saved matches
            // no row.
            db.delete("rest_member_gift", "id = ?", new String[]{String.valueOf(g.getId())});
        }
        refresh();
    }

    public void deleteAllGifts() {
        db().delete("rest_member_gift", null, null);
        refresh();
    }

    /** Saves a gift's reward points and whether it is offered. */
    public void saveGift(MemberGift gift) {
        ContentValues v = new ContentValues();
        v.put("rewardPoint", gift.getRewardPoint());
        v.put("enable", gift.isEnable() ? 1 : 0);
        // Only reward points and the enabled flag change; name and item stay as stored.
        db().update("rest_member_gift", v, "id = ?", new String[]{String.valueOf(gift.getId())});
        // The table is read again, so the detail and the list both show stored values.
        List<MemberGift> gifts = queryGifts();
        activity.updateGiftDetail(gifts);
        activity.updateGiftList(gifts);
    }

    private void refresh() {
        List<MemberGift> gifts = queryGifts();
        activity.setGifts(gifts);
        activity.updateGiftList(gifts);
    }
}
