/*
 * Robolectric tests of the restaurant table screen and the quick service screen, run against a
 * real on-device database. Before each test, signIn writes a license and the end-of-day setting to
 * the default preferences, seeds one table group with tables T1 and T2, and signs in a manager.
 * The first test taps a table and inspects the Intent that would open the order screen, without
 * launching it. The second walks the end-of-day dialog's steps in order and checks that the day is
 * closed. The third picks a customer, adds an item by search, sends the order and counts the saved
 * row.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.billing.FeatureStore;
import app.db.PosDatabase;
import app.ui.EndOfDayDialog2;

/** Part F: the table screen (open a table, end of day) and quick service. */
@RunWith(RobolectricTestRunner.class)
public class TableScreenTest {

    /**
     * Taken from the application singleton, so each test writes to the same preferences and
     * database that the screens read.
     */
    private POSApp app;
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        // In Robolectric each test gets a fresh application, so the rows seeded below start from
        // an empty database.
        app = POSApp.getInstance();
        // packageName + "_preferences" in mode 0 is the file behind PreferenceManager's default
        // preferences; commit() writes it synchronously, before any screen is built and reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .putBoolean("prefUseEndOfDayReport", true)
                .commit();
        // Called after the commit, so whatever permission answers the app had cached are dropped
        // before the new license is read.
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        db.execSQL("INSERT INTO rest_table_group(id, name, sequence) VALUES (1, 'Main', 1)");
        // Both tables belong to group 1 and have 4 seats; neither has an order, so both are free
        // when the screen opens.
        db.execSQL("INSERT INTO rest_table(id, name, groupId, seatNum, sequence) VALUES (1, 'T1', 1, 4, 1), (2, 'T2', 1, 4, 2)");
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        // Every screen built by the tests runs as this manager, user id 2, which the work-time row
        // in the end-of-day test also uses.
        app.setCurrentUser(manager);
    }

    /**
     * Robolectric's main looper is paused, so posted work such as adapter refreshes and dismissals
     * runs only when this drains the queue.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Button whose text starts with name. It matches
     * prefixes, so "T1" would also match a button labelled "T10". When nothing matches it returns
     * null, and the caller's performClick then throws a NullPointerException.
     */
    private static Button tableButton(View view, String name) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(name)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = tableButton(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openingAFreeTableStartsADineInOrderOnIt() {
        OpOrderTableActivity screen = Robolectric.buildActivity(OpOrderTableActivity.class).setup().get();
        idle();
        tableButton(screen.findViewById(R.id.leftFragment), "T2").performClick();
        // Robolectric records the Intent rather than starting the activity, so the order passed in
        // its extras can be read directly.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpOrderTakeActivity.class.getName(), next.getComponent().getClassName());
        Order order = next.getParcelableExtra("bundleOrder");
        // The order carries 2 because the button tapped was T2, which was seeded with id 2.
        assertEquals(2, order.getTableId());
        assertEquals(0, order.getOrderType());
        // The default here is true, so a false result shows the extra was actually put and set to
        // false.
        assertFalse(next.getBooleanExtra("bundleOrdered", true));
    }

    @Test
    public void endOfDayFromTheTableScreenClosesTheDay() {
        FeatureStore.setPurchased("com.dormevo.restpos.feature.companyreport", true);
        // An open shift with no punchOut, so the clock step can be shown closing it: the count
        // asserted below goes from 0 to 1.
        db.execSQL("INSERT INTO rest_work_time(userId, userName, punchIn) VALUES (2, 'Manager', '2026-12-15 09:00:00')");
        OpOrderTableActivity screen = Robolectric.buildActivity(OpOrderTableActivity.class).setup().get();
        idle();
        OpOrderTakeRetailActivityTest.menu(screen, R.id.menuEndOfDay);
        EndOfDayDialog2 dialog = (EndOfDayDialog2) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View v = dialog.getView();
        // The report button starts disabled and is only clicked after the clock, order-number,
        // cash and trial steps have run.
        assertFalse(v.findViewById(R.id.btnActionReport).isEnabled());
        v.findViewById(R.id.btnActionClock).performClick();
        v.findViewById(R.id.btnActionOrderNumber).performClick();
        v.findViewById(R.id.btnIgnoreCashCloseOut).performClick();
        v.findViewById(R.id.btnActionTrial).performClick();
        assertEquals(1, (int) count("SELECT COUNT(*) FROM rest_work_time WHERE punchOut IS NOT NULL"));
        v.findViewById(R.id.btnActionReport).performClick();
        assertTrue(v.findViewById(R.id.btnCloseDay).isEnabled());
        // Closing the day asks for confirmation in an AlertDialog; its positive button does the
        // close.
        v.findViewById(R.id.btnCloseDay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The work that follows the confirmation is posted, so the looper is drained before the
        // stored end-of-day time is checked.
        idle();
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
                .getString("prefEndOfDayTime", "").isEmpty());
        assertTrue(screen.isFinishing());
    }

    /**
     * COUNT(*) always yields one row, so moveToFirst has a row to read; try-with-resources closes
     * the cursor even if getInt throws.
     */
    private Integer count(String sql) {
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void quickServiceOrderIsSaved() {
        Order order = new Order();
        // Type 1 is the order type that the final query filters on.
        order.setOrderType(1);
        OpOrderTakeQuickServiceActivity screen = Robolectric.buildActivity(OpOrderTakeQuickServiceActivity.class,
                new Intent(app, OpOrderTakeQuickServiceActivity.class).putExtra("bundleOrder", order)).setup().get();
        idle();
        // The customer picked with the screen's Customer button is named on it.
        db.execSQL("INSERT INTO rest_customer(name, tel) VALUES ('Ada Quick', '555')");
        screen.findViewById(R.id.btnCustomer).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.ListView customers = picker.findViewById(R.id.listView);
        // Clicks each row whose text starts with the name. With the single row seeded here, that
        // is exactly one click.
        for (int i = 0; i < customers.getCount(); i++) {
            if (customers.getItemAtPosition(i).toString().startsWith("Ada Quick")) {
                customers.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals("Ada Quick", ((Button) screen.findViewById(R.id.btnCustomer)).getText().toString());
        ((android.widget.EditText) screen.findViewById(R.id.menu_autoComp)).setText("hoodie");
        screen.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-tap guard
        screen.findViewById(R.id.btnSend).performClick();
        idle();
        // The join keeps only items on quick-service orders, so exactly one Hoodie line proves
        // that sending saved both the order and its item.
        assertEquals(1, (int) count("SELECT COUNT(*) FROM rest_order_item i JOIN rest_order o ON o.id = i.orderId"
                + " WHERE o.orderType = 1 AND i.itemName = 'Hoodie'"));
    }
}
