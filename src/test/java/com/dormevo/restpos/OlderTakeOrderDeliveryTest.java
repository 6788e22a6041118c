/*
 * Builds the older delivery order screen with an order of type 2, searches for "hoodie", submits
 * through the presenter, and reads back the newest saved order with its line. Before building, it
 * stores a licence list in the default preferences, clears the permission cache and sets a manager
 * as current user.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** The older delivery order screen (TakeOrderDeliveryActivity). */
@RunWith(RobolectricTestRunner.class)
public class OlderTakeOrderDeliveryTest {

    @Test
    public void deliveryOrderTakesAnItemAndIsSaved() {
        POSApp app = POSApp.getInstance();
        // commit writes synchronously, so the list is stored before the permission cache is
        // cleared and the screen built.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        app.clearPermissionCache();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
        Order order = new Order();
        order.setOrderType(2);
        order.setTableName("Delivery");
        order.setCustomerName("Ada");

        // The order reaches the screen through the "bundleOrder" extra.
        TakeOrderDeliveryActivity screen = Robolectric.buildActivity(TakeOrderDeliveryActivity.class,
                new Intent(app, TakeOrderDeliveryActivity.class).putExtra("bundleOrder", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText("hoodie");
        // The search text is lowercase while the saved line is expected as "Hoodie", so the search
        // is expected to match regardless of case.
        screen.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting through the presenter skips the screen's own buttons; the idle after it lets
        // posted work finish before the query.
        screen.getPresenter().submitOrder();
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase db = PosDatabase.get(app).getWritableDatabase();
        // Newest order by id, joined to its line; LIMIT 1 leaves a single row to check.
        try (Cursor c = db.rawQuery("SELECT o.orderType, o.customerName, i.itemName"
                + " FROM rest_order o JOIN rest_order_item i ON i.orderId = o.id ORDER BY o.id DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
            assertEquals("Ada", c.getString(1));
            assertEquals("Hoodie", c.getString(2));
        }
        // A saved order also finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
