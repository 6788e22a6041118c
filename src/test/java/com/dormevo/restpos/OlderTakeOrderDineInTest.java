/*
 * Builds the older dine-in order screen for table T1, adds one item by search and submits it, then
 * checks both the saved line and the kitchen printout. Before that it stores a licence list,
 * clears the permission cache, sets a manager as current user, seeds an enabled printer named
 * Kitchen and empties ReceiptPrinter's record of printouts.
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
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** The older dine-in order screen (TakeOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class OlderTakeOrderDineInTest {

    @Test
    public void dineInItemIsSentToTheKitchen() {
        POSApp app = POSApp.getInstance();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        app.clearPermissionCache();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
        SQLiteDatabase db = PosDatabase.get(app).getWritableDatabase();
        // Printer row 21, enabled, with paper width 80, font size 24 and one copy; the submitted
        // item is expected to reach its printout.
        db.execSQL("INSERT INTO rest_printer(id, printerName, printType, printerType, enable, paperWidth, fontSize, printNum)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{21, "Kitchen", 9, 21, 1, 80, 24, 1});
        // Cleared after seeding and before the order, so printed() holds only what this submit
        // produced.
        ReceiptPrinter.clear();
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(1);
        order.setTableName("T1");
        TakeOrderActivity screen = Robolectric.buildActivity(TakeOrderActivity.class,
                new Intent(app, TakeOrderActivity.class).putExtra("bundleOrder", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText("hoodie");
        screen.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One cart line before submitting shows the search itself added the item.
        assertEquals(1, screen.getOrderingItems().size());
        screen.getPresenter().submitOrder();
        shadowOf(Looper.getMainLooper()).idle();

        // Filtered by the table name given to the order.
        try (Cursor c = db.rawQuery("SELECT i.itemName, i.status FROM rest_order o JOIN rest_order_item i"
                + " ON i.orderId = o.id WHERE o.tableName = 'T1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Hoodie", c.getString(0));
            // The saved line is expected to carry status 1 once submitted.
            assertEquals(1, c.getInt(1));
        }
        // Every printout is joined, since which one carries the item is not fixed; the joined text
        // is also the failure message.
        StringBuilder printed = new StringBuilder();
        for (ReceiptPrinter.Printout p : ReceiptPrinter.printed()) {
            printed.append(String.join("\n", p.lines));
        }
        assertTrue(printed.toString(), printed.toString().contains("Hoodie"));
        // Submitting finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
