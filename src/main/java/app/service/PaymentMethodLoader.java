/*
 * Loads the payment methods whose enable column matches 1 from rest_payment_method and builds a
 * PaymentMethod for each of them.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodLoader extends DbLoader {

    public PaymentMethodLoader(Context context) {
        super(context);
    }

    /** The enabled payment methods, by id. */
    public List<PaymentMethod> getPaymentMethods() {
        List<PaymentMethod> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_payment_method WHERE enable = ? ORDER BY id",
                new String[]{"1"})) {
            while (c.moveToNext()) {
                // The fifth constructor argument is the literal true, because every row here has
                // already passed the enable = 1 filter.
                list.add(new PaymentMethod(num(c, "id"), str(c, "name"), num(c, "type"),
                        bool(c, "openDrawer"), true, bool(c, "beDefault")));
            }
        }
        return list;
    }
}
