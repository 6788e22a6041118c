/*
 * Drives the order-taking screens under Robolectric against the app's SQLite database and checks
 * the rows they write: a delivery fee looked up from a zip code, and delivery, takeout and dine-in
 * orders sent to the kitchen. It also covers a table transfer, a split, a combine, a cancel, and
 * adding a zip code. Each test is signed in as a manager with a licence string stored in
 * preferences. Items are entered by typing a code and pressing search, and the main looper is
 * drained with idle so that posted work finishes before the database is queried. Kitchen tickets
 * are read back from ReceiptPrinter after addKitchenPrinter has emptied its record.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** Part F: order taking for tables, quick service, takeout and delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingTest {

    /**
     * The application singleton used by every test; signIn sets its licence, permission cache and
     * current user.
     */
    private POSApp app;
    /**
     * Writable handle on the POS database that the tests seed and query directly, outside the
     * screens.
     */
    private SQLiteDatabase db;

    /**
     * Runs before each test, so every test starts signed in with the same licensed functions.
     */
    @Before
    public void signIn() {
        app = POSApp.getInstance();
        // Writes the licence to the default preferences file (package name plus _preferences);
        // commit rather than apply makes the write synchronous, so the value is stored before the
        // permission cache is cleared.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        // Clears cached permissions so the next check reads the licence just stored, not one
        // cached by an earlier test.
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        // A manager with id 2 and role 1 becomes the current user.
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
    }

    /**
     * Runs every task queued on the paused main looper; needed after any step whose result is
     * posted there, such as adapter loads and presenter callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the value of an autocomplete field as a tap on its drop-down would. */
    private static void pick(AutoCompleteTextView field, int position) {
        // onItemClick needs an AdapterView that holds the suggestions, so a throwaway ListView
        // wraps the field's adapter; position is passed both as the position and as the row id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    @Test
    public void deliveryFeeComesFromTheZipCode() {
        db.execSQL("INSERT INTO rest_customer_zipcode(zipCode, cityName, streetName, deliveryFee) VALUES (?, ?, ?, ?)",
                new Object[]{"10001", "Springfield", "Main Street", 3.5});
        OpOrderDeliveryCustomerActivity form = Robolectric.setupActivity(OpOrderDeliveryCustomerActivity.class);
        // Lets the form load the zip code suggestions into its adapter before one is picked.
        idle();
        pick(form.findViewById(R.id.customerZipCode), 0);
        assertEquals("3.50", ((EditText) form.findViewById(R.id.customerDeliveryFee)).getText().toString());
        assertEquals("Springfield", ((EditText) form.findViewById(R.id.etAddress3)).getText().toString());
        assertEquals("Main Street", ((EditText) form.findViewById(R.id.etAddress2)).getText().toString());
    }

    /**
     * Enters an item as a scan would: the code goes into the search field and the search button is
     * pressed. The looper is then drained so the line is added before the caller checks it.
     */
    private static void scan(BaseOrderActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText(code);
        screen.findViewById(R.id.btn_search).performClick();
        idle();
    }

    /** A kitchen printer on USB (the printer stand-in keeps its tickets). */
    private void addKitchenPrinter() {
        // Printer id 21, named Kitchen, with printerType 21, the same type the payment tests set
        // for a USB printer.
        db.execSQL("INSERT INTO rest_printer(id, printerName, printType, printerType, enable, paperWidth, fontSize, printNum)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{21, "Kitchen", 9, 21, 1, 80, 24, 1});
        // Empties the printout record so that printed() sees only the tickets from the current
        // test.
        ReceiptPrinter.clear();
    }

    /**
     * Joins the lines of every recorded printout into one string for contains checks; the tests
     * also pass that string as the assertion message, so a failure shows what was printed.
     */
    private static String printed() {
        StringBuilder text = new StringBuilder();
        for (ReceiptPrinter.Printout p : ReceiptPrinter.printed()) {
            text.append(String.join("\n", p.lines)).append('\n');
        }
        return text.toString();
    }

    @Test
    public void deliveryOrderFromTheCustomerFormGoesToTheKitchen() {
        addKitchenPrinter();
        db.execSQL("INSERT INTO rest_customer_zipcode(zipCode, cityName, streetName, deliveryFee) VALUES (?, ?, ?, ?)",
                new Object[]{"10001", "Springfield", "Main Street", 4.0});
        OpOrderDeliveryCustomerActivity form = Robolectric.setupActivity(OpOrderDeliveryCustomerActivity.class);
        idle();
        ((EditText) form.findViewById(R.id.customerTel)).setText("555-0100");
        ((EditText) form.findViewById(R.id.customerName)).setText("Ada");
        ((EditText) form.findViewById(R.id.etAddress1)).setText("12 Elm Road");
        pick(form.findViewById(R.id.customerZipCode), 0);
        form.findViewById(R.id.btnSave).performClick();
        // Under Robolectric the started activity is not launched, so the intent is taken from the
        // shadow and used to build the delivery screen.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(OpOrderTakeDeliveryActivity.class.getName(), intent.getComponent().getClassName());

        OpOrderTakeDeliveryActivity screen = Robolectric.buildActivity(OpOrderTakeDeliveryActivity.class, intent).setup().get();
        idle();
        scan(screen, "hoodie");
        // Submits through the presenter rather than a button, then drains the looper so the order
        // is written and printed before the query.
        screen.getPresenter().submitOrder();
        idle();

        // ORDER BY o.id DESC LIMIT 1 reads the newest order with one of its items; only one item
        // was scanned, so there is only one line to read.
        try (Cursor c = db.rawQuery("SELECT o.orderType, o.customerName, o.deliveryFee, o.tableName, i.itemName, i.status"
                + " FROM rest_order o JOIN rest_order_item i ON i.orderId = o.id ORDER BY o.id DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            // Expects order type 2 for this delivery order, the zip code's fee of 4.0, the table
            // name Delivery, and item status 1, the same status the sent dine-in lines carry.
            assertEquals(2, c.getInt(0));
            assertEquals("Ada", c.getString(1));
            assertEquals(4.0, c.getDouble(2), 0.001);
            assertEquals("Delivery", c.getString(3));
            assertEquals("Hoodie", c.getString(4));
            assertEquals(1, c.getInt(5));
        }
        assertTrue(printed(), printed().contains("Hoodie"));
        // Once the delivery order is submitted, the screen must be finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void takeoutOrderIsSentAndLaterLinesStayUnsent() {
        Order order = new Order();
        // Order type 1 goes into the bundled order for the takeout screen.
        order.setOrderType(1);
        OpOrderTakeoutActivity screen = Robolectric.buildActivity(OpOrderTakeoutActivity.class,
                new Intent(app, OpOrderTakeoutActivity.class).putExtra("bundleOrder", order)).setup().get();
        idle();
        scan(screen, "hoodie");
        // The menuDineIn item serves as the send action here; afterwards the scanned line has
        // moved from the ordering list to the sent list and the order has a database id.
        OpOrderTakeRetailActivityTest.menu(screen, R.id.menuDineIn);
        assertEquals(1, screen.getOrderItems2().size());
        assertEquals(0, screen.getOrderingItems().size());
        assertTrue(screen.getOrder().getId() > 0);

        // A scan after sending goes into the ordering list and leaves the one sent line unchanged.
        scan(screen, "socks");
        assertEquals(1, screen.getOrderItems2().size());
        assertEquals(1, screen.getOrderingItems().size());
    }

    /**
     * Opens the dine-in screen for an order; the bundleOrdered extra says whether the order was
     * already sent.
     */
    private OpOrderTakeActivity openDineIn(Order order, boolean ordered) {
        OpOrderTakeActivity screen = Robolectric.buildActivity(OpOrderTakeActivity.class,
                new Intent(app, OpOrderTakeActivity.class).putExtra("bundleOrder", order)
                        .putExtra("bundleOrdered", ordered)).setup().get();
        idle();
        return screen;
    }

    /**
     * Passes the arguments as strings, as rawQuery requires, and returns the first column of the
     * first row; the query must return a row, since the result of moveToFirst is not checked.
     */
    private int count(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = String.valueOf(args[i]);
        }
        try (Cursor c = db.rawQuery(sql, a)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void dineInOrderIsSentToTheKitchenThenMovedAndSplit() {
        addKitchenPrinter();
        // Two tables in group 1, so the transfer dialog has a table other than the current one to
        // offer.
        db.execSQL("INSERT INTO rest_table(id, name, groupId, seatNum, sequence) VALUES (1, 'T1', 1, 4, 1), (2, 'T2', 1, 4, 2)");
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(1);
        order.setTableName("T1");
        order.setPersonNum(2);
        OpOrderTakeActivity screen = openDineIn(order, false);
        scan(screen, "hoodie");
        scan(screen, "socks");
        screen.getPresenter().submitOrder();
        idle();
        long id = screen.getOrder().getId();
        // Both lines must be stored with status 1 after sending.
        assertEquals(2, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ? AND status = 1", id));
        assertTrue(printed(), printed().contains("Hoodie") && printed().contains("Socks"));

        // The sent order again: move it to T2.
        screen = openDineIn(screen.getOrder(), true);
        OpOrderTakeRetailActivityTest.menu(screen, R.id.menuTransfer);
        dialog.SelectTableDialog tables = (dialog.SelectTableDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With two tables seeded the dialog is expected to offer one, and picking it moves the
        // order to table 2, so T1 is left out.
        assertEquals(1, tables.getTables().size());
        tables.select(0);
        idle();
        // count returns the first column, so here it returns tableId rather than a count.
        assertEquals(2, count("SELECT tableId FROM rest_order WHERE id = ?", id));

        // Split: socks go to a new order.
        OpOrderTakeRetailActivityTest.menu(screen, R.id.menuSplit);
        dialog.SplitOrderDialog split = (dialog.SplitOrderDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // moveOne(1) moves the line at index 1, the socks scanned second, to the new order;
        // android.R.id.button1 is the dialog's positive button.
        split.moveOne(1);
        split.findViewById(android.R.id.button1).performClick();
        idle();
        // The original order keeps one line, and another order on table 2 now holds the Socks
        // line.
        assertEquals(1, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ?", id));
        assertEquals(1, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId <> ? AND itemName = 'Socks'"
                + " AND orderId IN (SELECT id FROM rest_order WHERE tableId = 2)", id));
    }

    /**
     * Creates and sends a one-item dine-in order on a table named T plus its id (for id 2, T2),
     * and returns the order with its database id.
     */
    private Order sendDineIn(int tableId, String item) {
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(tableId);
        order.setTableName("T" + tableId);
        order.setPersonNum(2);
        OpOrderTakeActivity screen = openDineIn(order, false);
        scan(screen, item);
        screen.getPresenter().submitOrder();
        idle();
        return screen.getOrder();
    }

    @Test
    public void dineInOrderIsCombinedIntoAnotherOpenOrder() {
        db.execSQL("INSERT INTO rest_table(id, name, groupId, seatNum, sequence) VALUES (1, 'T1', 1, 4, 1), (2, 'T2', 1, 4, 2)");
        Order first = sendDineIn(1, "hoodie");
        Order second = sendDineIn(2, "socks");
        // Gives the target order a note and an arrival time so the test can check that the combine
        // leaves them in place.
        db.execSQL("UPDATE rest_order SET receiptNote = ?, deliveryArriveTime = ? WHERE id = ?",
                new Object[]{"Ring twice", "18:30", second.getId()});

        OpOrderTakeActivity screen = openDineIn(first, true);
        OpOrderTakeRetailActivityTest.menu(screen, R.id.menuCombine);
        dialog.ChooseOrderDialog orders = (dialog.ChooseOrderDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the first order offered; the assertions below expect it to be the second order.
        orders.select(0);
        idle();

        // Both lines end up on the second order, the first order is left empty with status 7, and
        // the screen now shows the second order.
        assertEquals(2, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ?", second.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ?", first.getId()));
        assertEquals(7, count("SELECT status FROM rest_order WHERE id = ?", first.getId()));
        assertEquals(second.getId(), screen.getOrder().getId());
        // The order combined into keeps its note and arrival time.
        try (Cursor c = db.rawQuery("SELECT receiptNote, deliveryArriveTime FROM rest_order WHERE id = ?",
                new String[]{String.valueOf(second.getId())})) {
            assertTrue(c.moveToFirst());
            // The two columns are joined so that one assertion checks both.
            assertEquals("Ring twice 18:30", c.getString(0) + " " + c.getString(1));
        }
    }

    @Test
    public void sentOrderIsCancelledWithItsSentAndNewLines() {
        db.execSQL("INSERT INTO rest_table(id, name, groupId, seatNum, sequence) VALUES (1, 'T1', 1, 4, 1)");
        Order order = sendDineIn(1, "hoodie");
        OpOrderTakeActivity screen = openDineIn(order, true);
        // Shows the item input on the reopened order before the new line is scanned.
        screen.showOrderInputFragment();
        idle();
        scan(screen, "socks");
        screen.cancelOrder();
        // cancelOrder opens a dialog asking for a reason, which is typed in and confirmed.
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.etInput)).setText("Customer left");
        reason.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals(2, count("SELECT status FROM rest_order WHERE id = ?", order.getId()));
        assertEquals(2, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ?", order.getId()));
    }

    @Test
    public void zipCodeIsAddedWithItsDeliveryFee() {
        MgrZipCodeActivity screen = Robolectric.setupActivity(MgrZipCodeActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etZipCode)).setText("20002");
        ((EditText) dialog.findViewById(R.id.etCity)).setText("Shelbyville");
        ((EditText) dialog.findViewById(R.id.etDeliveryFee)).setText("2.75");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        try (Cursor c = db.rawQuery("SELECT cityName, deliveryFee FROM rest_customer_zipcode WHERE zipCode = ?",
                new String[]{"20002"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Shelbyville", c.getString(0));
            assertEquals(2.75, c.getDouble(1), 0.001);
        }
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());
    }
}
