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
                p.setItemIds(str(c, "itemIds"));
                list.add(p);
            }
        }
        return list;
    }
}
