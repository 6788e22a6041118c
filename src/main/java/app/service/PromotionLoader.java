package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;

public class PromotionLoader extends DbLoader {

    public PromotionLoader(Context context) {
        super(context);
    }

    /** The enabled promotions, by id. */
    public List<PromotionDiscount> getPromotionDiscounts() {
        List<PromotionDiscount> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_promotion_discount WHERE enable = ? ORDER BY id",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                PromotionDiscount p = new PromotionDiscount();
                p.setId(num(c, "id"));
                p.setName(str(c, "name"));
                p.setStartDate(str(c, "startDate"));
                p.setEndDate(str(c, "endDate"));
                p.setStartTime(str(c, "startTime"));
                p.setEndTime(str(c, "endTime"));
                p.setEnable(true);
                p.setAmtRate(dbl(c, "amtRate"));
                p.setItemIds(ids(str(c, "itemIds")));
                p.setItemDiscountIds(ids(str(c, "itemDiscountIds")));
                p.setRequireQuantity(dbl(c, "requireQuantity"));
                p.setDiscountType(num(c, "discountType"));
                p.setPromotionType(num(c, "promotionType"));
                p.setDiscountItemType(num(c, "discountItemType"));
                String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
                for (int i = 0; i < 7; i++) {
                    p.getWeekDays()[i] = bool(c, days[i]);
                }
                list.add(p);
            }
        }
        return list;
    }

    /** "3,5" as [3, 5]; empty parts are skipped. */
    static List<Long> ids(String commaList) {
        List<Long> ids = new ArrayList<>();
        if (commaList != null) {
            for (String part : commaList.split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(Long.parseLong(part.trim()));
                }
            }
        }
        return ids;
    }
}
