/*
 * Reads the configured payment gateways from rest_payment_gateway, including disabled ones, and
 * finds one by id by scanning that full list.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.PaymentGateway;

import java.util.ArrayList;
import java.util.List;

public class PaymentGatewayLoader extends DbLoader {

    public PaymentGatewayLoader(Context context) {
        super(context);
    }

    public List<PaymentGateway> getPaymentGateways() {
        List<PaymentGateway> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_payment_gateway ORDER BY id", null)) {
            while (c.moveToNext()) {
                PaymentGateway g = new PaymentGateway();
                g.setId(num(c, "id"));
                g.setName(str(c, "name"));
                g.setUrl(str(c, "url"));
                g.setAuthenticationKey(str(c, "authenticationKey"));
                g.setRegisterId(str(c, "registerId"));
                // Disabled gateways stay in the list; only the flag on the bean tells them apart.
                g.setEnable(bool(c, "enable"));
                list.add(g);
            }
        }
        return list;
    }

    /** The gateway with this id, or null. */
    public PaymentGateway getPaymentGateway(int id) {
        // Each lookup runs the full query again. With ids 1, 2 and 3, a call for 2 reads all three
        // rows and returns the second. A missing id returns null after the whole scan.
        for (PaymentGateway g : getPaymentGateways()) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }
}
