/*
 * Keeps the payment gateway table for its screen. Each add, update or delete writes one
 * rest_payment_gateway row, asks POSApp to reload its gateways, and then hands the screen a fresh
 * list under "serviceData". Loading only reads the list through PaymentGatewayLoader. The list is
 * built after the write and the reload, so the screen sees the change.
 */
package presenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.PaymentGatewayActivity;

import java.util.HashMap;
import java.util.Map;

import app.db.PosDatabase;
import app.service.PaymentGatewayLoader;

/** Reads and writes rest_payment_gateway; lists go back under "serviceData". */
public class PaymentGatewayPresenter {
    private final PaymentGatewayActivity activity;

    public PaymentGatewayPresenter(PaymentGatewayActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    private Map<String, Object> result() {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", new PaymentGatewayLoader(activity).getPaymentGateways());
        return map;
    }

    /**
     * The app-wide gateways are reloaded before the list is built, so both reflect the write that
     * just ran.
     */
    private Map<String, Object> changed() {
        POSApp.getInstance().reloadPaymentGateways();
        return result();
    }

    public void loadGateways() {
        activity.onGatewayDataLoaded(result());
    }

    public void addGateway(PaymentGateway gateway) {
        db().insert("rest_payment_gateway", null, values(gateway));
        activity.onGatewayDataUpdated(changed());
    }

    public void updateGateway(PaymentGateway gateway) {
        // Update and delete match the row by the gateway's id.
        db().update("rest_payment_gateway", values(gateway), "id = ?", new String[]{String.valueOf(gateway.getId())});
        activity.onGatewayDataUpdated(changed());
    }

    public void deleteGateway(PaymentGateway gateway) {
        db().delete("rest_payment_gateway", "id = ?", new String[]{String.valueOf(gateway.getId())});
        activity.onGatewayDataUpdated(changed());
    }

    /**
     * The columns written on insert and update, with enable stored as 1 or 0. The id is not among
     * them, so an update never changes a row's id.
     */
    private static ContentValues values(PaymentGateway g) {
        ContentValues v = new ContentValues();
        v.put("name", g.getName());
        v.put("url", g.getUrl());
        v.put("authenticationKey", g.getAuthenticationKey());
        v.put("registerId", g.getRegisterId());
        v.put("enable", g.isEnable() ? 1 : 0);
        return v;
    }
}
