/*
 * Runs the customer-app order screens against a local CustomerAppOrderServer whose URL is stored
 * under prefCustomerAppServerUrl. setUp seeds four orders, two marked preOrder (ids 1 and 2) and
 * two not (3 and 4), and tearDown closes the server. Screens load over the network off the main
 * thread, so waitFor sleeps and idles until a row count, dialog or toast appears. Tests tap list
 * rows and dialog buttons, then read customerOrderStatus back from the server's stored JSON or the
 * saved rows from the local database.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.db.PosDatabase;
import server.CustomerAppOrderServer;

/** Part J: online pre-orders and customer-app orders against the order server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {

    /**
     * A new server for each test, so statuses set by one test never reach another.
     */
    private CustomerAppOrderServer server;

    @Before
    public void setUp() throws Exception {
        POSApp app = POSApp.getInstance();
        User admin = new User();
        admin.setAccount("Admin");
        admin.setRole(0);
        app.setCurrentUser(admin);
        server = new CustomerAppOrderServer();
        // Committed before any activity is built, so the screens find the URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefCustomerAppServerUrl", server.url()).commit();
        // The two preOrder orders fill the pre-order list and the other two the customer-app order
        // list; each list is expected to show two rows.
        server.addOrder(order(1, "A-1", true));
        server.addOrder(order(2, "A-2", true));
        server.addOrder(order(3, "B-3", false));
        server.addOrder(order(4, "B-4", false));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * One line of item 7, quantity 2 at 4.75, which makes amount and subTotal 9.5 (2 × 4.75).
     */
    private static JSONObject order(long id, String invoice, boolean pre) throws Exception {
        return new JSONObject().put("id", id).put("invoiceNum", invoice).put("preOrder", pre)
                .put("orderType", 5).put("customerName", "Ann").put("orderTime", "2026-01-02 10:00:00")
                .put("amount", 9.5).put("subTotal", 9.5)
                .put("items", new org.json.JSONArray("[{\"itemId\":7,\"itemName\":\"Rice bowl\",\"qty\":2,\"price\":4.75}]"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the first sleep, so a met condition returns at once; the
        // limit is 100 rounds of 50 ms, about five seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private static int rows(ListView list) {
        // Zero while no adapter is set yet, so waiting on a count works while the screen is still
        // loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void customerAppOrdersAreAcceptedAndRefused() throws Exception {
        CustomerAppOrderActivity activity = Robolectric.buildActivity(CustomerAppOrderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The two non-preOrder orders; row 0 is order 3.
        waitFor(() -> rows(list) == 2);
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepting sets status 1 on the server and drops the row, so row 0 then holds order 4,
        // which refusing sets to status 2.
        dialog.findViewById(R.id.btnAccept).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, server.order(3).optInt("customerOrderStatus"));

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRefuse).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(2, server.order(4).optInt("customerOrderStatus"));
    }

    @Test
    public void answeredOrderIsDeletedFromTheHistory() throws Exception {
        // Marked answered on the server before the history screen opens, so it is that screen's
        // only row.
        server.order(3).put("customerOrderStatus", 1);
        CustomerAppOrderHistoryActivity activity = Robolectric.buildActivity(CustomerAppOrderHistoryActivity.class)
                .setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 0);
        assertNull(server.order(3));
    }

    private CustomerAppPreOrderActivity openPreOrder() throws Exception {
        // Waits for both pre-orders, then taps row 0, order 1 with invoice A-1; the idle lets the
        // tap's work run.
        CustomerAppPreOrderActivity activity = Robolectric.buildActivity(CustomerAppPreOrderActivity.class)
                .setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void preOrderIsSentAsAnOpenOrder() throws Exception {
        CustomerAppPreOrderActivity activity = openPreOrder();
        // Sending sets status 3 on the server, saves a local order of status 0 with its line, and
        // drops the row.
        activity.findViewById(R.id.btnSend).performClick();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        assertEquals(3, server.order(1).optInt("customerOrderStatus"));
        try (Cursor c = PosDatabase.get(activity).getReadableDatabase().rawQuery(
                "SELECT o.status, i.itemName, i.qty FROM rest_order o JOIN rest_order_item i ON i.orderId = o.id"
                        + " WHERE o.invoiceNum = 'A-1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals("Rice bowl", c.getString(1));
            // Quantity is stored as a real, read as a double and compared exactly.
            assertEquals(2, c.getDouble(2), 0);
        }
        assertEquals(activity.getString(R.string.msgOrderSent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preOrderIsDeleted() throws Exception {
        CustomerAppPreOrderActivity activity = openPreOrder();
        activity.findViewById(R.id.btnDelete).performClick();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        assertNull(server.order(1));
    }

    @Test
    public void sendingWarnsOfShortRecipeStock() throws Exception {
        android.database.sqlite.SQLiteDatabase db = PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
        // Dish 7, the ordered item, takes 0.25 kg of stock item 900 per unit, and only 0.2 is
        // held.
        db.execSQL("INSERT INTO rest_inventory_recipe(typeId, dishId, itemId, itemName, qty, unit) VALUES (0, 7, 900, 'Rice', 0.25, 'kg')");
        db.execSQL("INSERT OR REPLACE INTO rest_item_qty(id, qty) VALUES (900, 0.2)");
        CustomerAppPreOrderActivity activity = openPreOrder();
        activity.findViewById(R.id.btnSend).performClick();
        // Waits for the app's own AlertDialogBuilder, so an earlier dialog cannot satisfy the
        // wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialog.AlertDialogBuilder);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString();
        // The shown 0.3 matches 2 × 0.25 = 0.5 kg needed less 0.2 kg held.
        assertTrue(text, text.startsWith("Rice(0.3 kg)"));
        ListView list = activity.findViewById(R.id.listView);
        // While the warning is open nothing is sent; its positive button goes on and removes the
        // row.
        assertEquals(2, rows(list));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void serverErrorsAreShownAndChangeNothing() throws Exception {
        CustomerAppPreOrderActivity activity = openPreOrder();
        // status sets the server's next reply; with "21" and a body naming the item the screen
        // shows InventoryDialog, and with "9" it shows the errorServerException toast.
        server.status("21", new JSONObject().put("Rice bowl", 1));
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.InventoryDialog);
        server.status("9", null);
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(() -> activity.getString(R.string.errorServerException).equals(ShadowToast.getTextOfLatestToast()));
        // optInt also gives 0 when the field is absent, so this confirms neither failed send set a
        // status.
        assertEquals(0, server.order(1).optInt("customerOrderStatus"));
    }
}
