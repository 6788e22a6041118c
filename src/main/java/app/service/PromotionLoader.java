/*
 * Reads promotions from rest_promotion_discount in two ways: only the enabled ones, or all
 * promotions of one type. Both build each bean with the shared read method from the current cursor
 * row.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;

import helper.ItemIdUtil;

public class PromotionLoader extends DbLoader {

    public PromotionLoader(Context context) {
        super(context);
    }

    /** The enabled promotions, by id. */
    public List<PromotionDiscount> getPromotionDiscounts() {
        List<PromotionDiscount> list = new ArrayList<>();
        // Only rows whose enable matches the bound value 1 are returned.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_promotion_discount WHERE enable = ? ORDER BY id",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /** All promotions of one type (1 price, 2 quantity, 3 combined), enabled or not, by id. */
    public List<PromotionDiscount> getPromotionDiscounts(int promotionType) {
        List<PromotionDiscount> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_promotion_discount WHERE promotionType = ? ORDER BY id",
                new String[]{String.valueOf(promotionType)})) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must have positioned the
     * cursor first. Dates and times stay as the stored strings, the two item id lists go through
     * ItemIdUtil.parse, and the item name lists are kept as stored text.
     */
    static PromotionDiscount read(Cursor c) {
        PromotionDiscount p = new PromotionDiscount();
        p.setId(num(c, "id"));
        p.setName(str(c, "name"));
        p.setStartDate(str(c, "startDate"));
        p.setEndDate(str(c, "endDate"));
        p.setStartTime(str(c, "startTime"));
        p.setEndTime(str(c, "endTime"));
        p.setEnable(bool(c, "enable"));
        p.setAmtRate(dbl(c, "amtRate"));
        p.setRequireQuantity(dbl(c, "requireQuantity"));
        // Each weekday flag is its own column and is read as nonzero-is-true.
        p.setSun(bool(c, "sun"));
        p.setMon(bool(c, "mon"));
        p.setTue(bool(c, "tue"));
        p.setWed(bool(c, "wed"));
        p.setThu(bool(c, "thu"));
        p.setFri(bool(c, "fri"));
        p.setSat(bool(c, "sat"));
        p.setItemIds(ItemIdUtil.parse(str(c, "itemIds")));
        p.setItemNames(str(c, "itemNames"));
        p.setItemDiscountIds(ItemIdUtil.parse(str(c, "itemDiscountIds")));
        p.setItemDiscountNames(str(c, "itemDiscountNames"));
        p.setDiscountType(num(c, "discountType"));
        p.setPromotionType(num(c, "promotionType"));
        p.setDiscountItemType(num(c, "discountItemType"));
        p.setCustomerApp(bool(c, "isCustomerApp"));
        return p;
    }
}
