package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.PosDatabase;

/** Part G: payment, unpaid orders, split bills, pay later, settlement; payment methods and gateways. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static SQLiteDatabase db() {
        return PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) latest().findViewById(id)).setText(text);
    }

    private static void confirm() {
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView listIn(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = listIn(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void paymentMethodsAreAddedEditedAndDeleted() {
        PaymentMethodActivity activity = Robolectric.setupActivity(PaymentMethodActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        int before = list.getAdapter().getCount();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etName, "Voucher");
        latest().findViewById(R.id.cbDefault).performClick();
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_payment_method WHERE beDefault = 1"));
        assertEquals("Voucher", POSApp.getInstance().getDefaultPaymentMethod().getName());

        list.performItemClick(null, before, 0);
        type(R.id.etName, "Coupon");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_payment_method WHERE name = 'Coupon'"));

        list.performItemClick(null, before, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals(String.valueOf(before), one("SELECT COUNT(*) FROM rest_payment_method"));
    }

    @Test
    public void gatewaysAreAddedEditedDeletedAndChosen() {
        db().delete("rest_payment_gateway", null, null);
        PaymentGatewayActivity activity = Robolectric.setupActivity(PaymentGatewayActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etName, "Front terminal");
        type(R.id.etUrl, "http://127.0.0.1:9000");
        latest().findViewById(R.id.btnSave).performClick();
        String id = one("SELECT id FROM rest_payment_gateway WHERE url = 'http://127.0.0.1:9000'");

        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        type(R.id.etRegisterId, "R7");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("R7", one("SELECT registerId FROM rest_payment_gateway"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        ListView choices = listIn(latest().getWindow().getDecorView());
        choices.performItemClick(null, 0, 0);
        assertEquals("R7", POSApp.getInstance().getPaymentGateway().getRegisterId());
        assertEquals(Integer.parseInt(id), POSApp.getInstance().getPaymentGateway().getId());

        list.performItemClick(null, 0, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_payment_gateway"));
    }
}
