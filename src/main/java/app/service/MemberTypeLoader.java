/*
 * Loads every member type from rest_member_type, ordered by id, into MemberType beans.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.MemberType;

import java.util.ArrayList;
import java.util.List;

public class MemberTypeLoader extends DbLoader {

    public MemberTypeLoader(Context context) {
        super(context);
    }

    public List<MemberType> getMemberTypes() {
        List<MemberType> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_member_type ORDER BY id", null)) {
            while (c.moveToNext()) {
                MemberType t = new MemberType();
                t.setId(num(c, "id"));
                t.setName(str(c, "name"));
                t.setDiscount(dbl(c, "discount"));
                // The reward and prepaid flags are stored as integers, and bool turns any nonzero
                // value into true.
                t.setIsReward(bool(c, "isReward"));
                t.setIsPrepaid(bool(c, "isPrepaid"));
                list.add(t);
            }
        }
        return list;
    }
}
