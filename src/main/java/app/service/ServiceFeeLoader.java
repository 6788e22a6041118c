/*
 * Loads every service fee row from rest_service_fee, ordered by id, into ServiceFee beans.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.ServiceFee;

import java.util.ArrayList;
import java.util.List;

public class ServiceFeeLoader extends DbLoader {

    public ServiceFeeLoader(Context context) {
        super(context);
    }

    public List<ServiceFee> getServiceFees() {
        List<ServiceFee> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_service_fee ORDER BY id", null)) {
            while (c.moveToNext()) {
                ServiceFee f = new ServiceFee();
                f.setId(num(c, "id"));
                f.setName(str(c, "name"));
                f.setAmount(dbl(c, "amount"));
                // isPercentage is read as nonzero-is-true, and amount is read as a double in both
                // cases.
                f.setPercentage(bool(c, "isPercentage"));
                list.add(f);
            }
        }
        return list;
    }
}
