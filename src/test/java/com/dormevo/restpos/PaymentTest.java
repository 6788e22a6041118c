/*
 * Robolectric tests drive the point-of-sale app's payment flow end to end. They open the login and
 * sale screens, scan items, press Pay, tap the payment screen's keys and dialogs, and then check
 * the rows the app wrote to its SQLite database. Every test starts from the same signed-in state:
 * a licence string in shared preferences and a user set on the app singleton. payScreen stores the
 * sale screen in a field, so payAgain, saleMenu and any test that reads the cart must run after
 * it. Screens started by another screen are built from the intent Robolectric recorded, and
 * results travel back only when leave hands them over.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dormevo.pos.bean.User;

import app.db.PosDatabase;
import app.db.seed.OrderActions;

import static org.robolectric.Shadows.shadowOf;

/** Part G: payment, unpaid orders, split bills, pay later, settlement; payment methods and gateways. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Opens the app's database through the application singleton on each call; every query and
     * seed statement in these tests goes through it.
     */
    private static SQLiteDatabase db() {
        return PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    /**
     * Runs a query and returns the first column of the first row as text, or null when there are
     * no rows; try-with-resources closes the cursor. Counts and sums therefore come back as
     * strings such as "1" or "42.5", and the tests compare them as text or parse them.
     */
    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private POSApp pos;
    /** The sale screen the payment screen was opened from. */
    private OpOrderTakeRetailActivity sale;

    /**
     * Runs before each test and gives every test the same licence, barcode and signed-in user.
     */
    @Before
    public void signIn() {
        // Print jobs run in the test's own thread, so none finishes inside a later test.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pos = POSApp.getInstance();
        // Past the licence gate: the licence grants the order and payment functions.
        pos.getSharedPreferences(pos.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028,12101")
                .commit();
        // Clears the app's permission cache once the licence string is written, so later
        // permission checks start from the new string.
        pos.clearPermissionCache();
        // Gives item 6 the barcode "4006", which the tests type into the sale screen's search
        // field; the stock tests change the stock row with the same id.
        db().execSQL("UPDATE rest_item SET barCode1 = ? WHERE id = ?", new Object[]{"4006", 6});
        // A user with id 2 and account "Manager" becomes the current user; the receipt and gift
        // card log tests expect that account name as the staff shown.
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        pos.setCurrentUser(manager);
    }

    /**
     * The app's own money formatter, so expected amounts are formatted exactly as the screens
     * format them.
     */
    private static java.text.NumberFormat money() {
        return app.dialog.BaseDialog.moneyFormat();
    }

    /**
     * Runs the tasks queued on the main looper; clicks often post work there, so an assertion made
     * after a click needs this to see the click's effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sale screen as the login opens it, with the items scanned, then Pay: the payment screen. */
    private OpOrderPaymentActivity payScreen(String... codes) {
        // The login screen starts the main screen, and its recorded intent builds the sale screen,
        // which is kept in the sale field for the later helpers.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        OrderActions.startMainActivity(login);
        sale = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        // Each code is typed into the search field and searched, adding one item per code; idling
        // after each search lets it finish before the next one.
        for (String code : codes) {
            ((EditText) sale.findViewById(R.id.menu_autoComp)).setText(code);
            sale.findViewById(R.id.btn_search).performClick();
            idle();
        }
        // Pay starts the payment screen for a result, so its intent comes from
        // getNextStartedActivityForResult and the screen is built from that intent.
        sale.findViewById(R.id.btnPayOrder).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivityForResult().intent;
        OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class, intent).setup().get();
        idle();
        return pay;
    }

    /**
     * Clicks the views with these ids in order, then idles the main looper once, so any work the
     * clicks posted runs after the whole sequence; number1, number0, then btnPay enters 10 and
     * pays it.
     */
    private static void keys(OpOrderPaymentActivity pay, int... ids) {
        for (int id : ids) {
            pay.findViewById(id).performClick();
        }
        idle();
    }

    /**
     * Reads the current text of a TextView on any activity as a String for comparison.
     */
    private static String text(android.app.Activity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /**
     * The dialog Robolectric saw shown last; type, confirm, pick and the tests all act on
     * whichever dialog opened most recently.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) latest().findViewById(id)).setText(text);
    }

    /**
     * Clicks the positive button of the latest dialog, which must be an AppCompat AlertDialog,
     * then idles the main looper.
     */
    private static void confirm() {
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Adds a payment method as the default, renames it, then deletes it, checking the table after
     * each step.
     */
    @Test
    public void paymentMethodsAreAddedEditedAndDeleted() {
        PaymentMethodActivity activity = Robolectric.setupActivity(PaymentMethodActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // Count before the add; later clicks at this index open the added method, which the test
        // expects at the end of the list.
        int before = list.getAdapter().getCount();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etName, "Voucher");
        latest().findViewById(R.id.cbDefault).performClick();
        latest().findViewById(R.id.btnSave).performClick();
        // Ticking the default box must leave exactly one default method in the table, and the app
        // must then report the new one as its default.
        assertEquals("1", one("SELECT COUNT(*) FROM rest_payment_method WHERE beDefault = 1"));
        assertEquals("Voucher", POSApp.getInstance().getDefaultPaymentMethod().getName());

        list.performItemClick(null, before, 0);
        type(R.id.etName, "Coupon");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_payment_method WHERE name = 'Coupon'"));

        list.performItemClick(null, before, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        // Deleting asks for confirmation; once confirmed, the count is back to what it was before
        // the add.
        confirm();
        assertEquals(String.valueOf(before), one("SELECT COUNT(*) FROM rest_payment_method"));
    }

    /**
     * The same add, edit, choose and delete cycle, run here for payment gateways.
     */
    @Test
    public void gatewaysAreAddedEditedDeletedAndChosen() {
        // Empties the table first, so the new gateway sits at list position 0 and the single-row
        // queries below have only one row to read.
        db().delete("rest_payment_gateway", null, null);
        PaymentGatewayActivity activity = Robolectric.setupActivity(PaymentGatewayActivity.class);
        idle();
        // Takes the add item from the activity's real options menu through the shadow.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_add));
        type(R.id.etName, "Front terminal");
        type(R.id.etUrl, "http://127.0.0.1:9000");
        latest().findViewById(R.id.btnSave).performClick();
        // The id is kept to check that choosing the gateway later makes it the app's current one.
        String id = one("SELECT id FROM rest_payment_gateway WHERE url = 'http://127.0.0.1:9000'");

        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        type(R.id.etRegisterId, "R7");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("R7", one("SELECT registerId FROM rest_payment_gateway"));

        // The setting item opens a dialog listing the gateways; picking row 0 makes that gateway
        // current, now carrying the register id typed in the edit.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        ListView choices = OpOrderTakeRetailActivityTest.find(latest().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 0, 0);
        assertEquals("R7", POSApp.getInstance().getPaymentGateway().getRegisterId());
        assertEquals(Integer.parseInt(id), POSApp.getInstance().getPaymentGateway().getId());

        // Delete, once confirmed, leaves the table empty again.
        list.performItemClick(null, 0, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_payment_gateway"));
    }

    /** The payment screen left with its back arrow, its result handed to the screen that opened it. */
    private static void leave(OpOrderPaymentActivity pay, android.app.Activity caller) {
        keys(pay, R.id.menu_back);
        // Robolectric does not deliver results between activities by itself, so the caller is
        // given the payment screen's intent, result code and result data here, as the system would
        // do on return.
        shadowOf(caller).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        idle();
    }

    /** The sale screen's Pay again: the payment screen. */
    private OpOrderPaymentActivity payAgain() {
        // Uses the sale field, so payScreen must have run first in the same test.
        sale.findViewById(R.id.btnPayOrder).performClick();
        OpOrderPaymentActivity pay = Robolectric.buildActivity(OpOrderPaymentActivity.class,
                shadowOf(sale).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return pay;
    }

    /**
     * Pays one order over two visits: 10 first, then 100 against the rest. With a total of 51, the
     * second visit shows 41 due and 59 change, and the stored payments are 10 and 41.
     */
    @Test
    public void orderFromTheSaleScreenIsPaidInCashWithChange() {
        // Order count before the test; the paid order must be exactly one new row, so the visits
        // that ended without full payment made no extra order.
        String orders = one("SELECT COUNT(*) FROM rest_order");
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        // The total is read from the order before any payment, and every amount below is derived
        // from it.
        double total = pay.getOrder().getAmount();
        // Cart total text, compared again after leaving without paying.
        String cart = text(sale, R.id.tvOrderTotal);
        // Left with nothing paid: the cart is as it was.
        leave(pay, sale);
        assertEquals(cart, text(sale, R.id.tvOrderTotal));
        pay = payAgain();
        // With nothing paid yet, the amount to pay equals the total.
        assertEquals(text(pay, R.id.tvPay), text(pay, R.id.tvTotal));
        // 10.00 paid and left: the next Pay goes on with the same order.
        keys(pay, R.id.number1, R.id.number0, R.id.btnPay);
        leave(pay, sale);
        pay = payAgain();
        // The second visit owes the rest: the total minus the 10 already paid.
        assertEquals(money().format(total - 10), text(pay, R.id.tvPay));
        keys(pay, R.id.number1, R.id.number0, R.id.number0);
        // 100 entered against total - 10 owed gives 100 - (total - 10) = 110 - total in change,
        // which is 59 for a total of 51.
        assertEquals(money().format(110 - total), text(pay, R.id.tvChange));
        keys(pay, R.id.btnPay);
        // MAX(id) is taken as the order just paid.
        String id = one("SELECT MAX(id) FROM rest_order");
        assertEquals(Integer.parseInt(orders) + 1, Integer.parseInt(one("SELECT COUNT(*) FROM rest_order")));
        // A fully paid order is expected to carry status 1 here; the part-paid order in a later
        // test stays at 0.
        assertEquals("1", one("SELECT status FROM rest_order WHERE id = ?", id));
        // Payments are joined in row order: the first visit's 10.0, then the rest of the total
        // written as Java prints a double.
        assertEquals("10.0," + (total - 10), one("SELECT GROUP_CONCAT(amount) FROM rest_order_payment WHERE orderId = ?", id));
        // The change is kept on the payment rows, and their sum must equal the 110 - total worked
        // out above.
        assertEquals(110 - total, Double.parseDouble(one("SELECT SUM(changeAmt) FROM rest_order_payment WHERE orderId = ?", id)), 0.001);
        // Two scanned codes give two item rows.
        assertEquals("2", one("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ?", id));
        // A full payment finishes the payment screen.
        assertTrue(pay.isFinishing());
        // The sale screen starts afresh.
        assertEquals(0, ((com.dormevo.pos.bean.Order) shadowOf(pay).getNextStartedActivity()
                .getParcelableExtra("bundleOrder")).getId());
    }

    /** The rows of the first printout holding the text, waiting up to 10 s for it. */
    private static String printedWith(String text) throws InterruptedException {
        // Up to 200 rounds of idling and then sleeping 50 ms: 200 × 50 ms gives the ten seconds.
        for (int i = 0; i < 200; i++) {
            idle();
            // Iterates the shared printed list only while holding its lock.
            synchronized (com.dormevo.printer.ReceiptPrinter.printed()) {
                for (com.dormevo.printer.ReceiptPrinter.Printout p : com.dormevo.printer.ReceiptPrinter.printed()) {
                    // A printout matches when its lines, joined with newlines, contain the text,
                    // so the text may span lines, as "Change:\n59.00" does.
                    if (String.join("\n", p.lines).contains(text)) {
                        return String.join("\n", p.lines);
                    }
                }
            }
            Thread.sleep(50);
        }
        // If no round finds a match, the test fails with the text it was looking for.
        throw new AssertionError("nothing printed with " + text);
    }

    /**
     * Pays 100 in cash with tax switched on, then checks the receipt sent to a local network
     * printer and the cash drawer kick.
     */
    @Test
    public void paidOrderPrintsTenderChangeAndServerOnTheReceiptPrinterOfTheSettings() throws Exception {
        // A local printer listening on a port chosen when it starts, read back with getPort; it
        // records what it receives, including drawer kicks.
        com.dormevo.printer.NetworkPrinter printer = com.dormevo.printer.NetworkPrinter.start(0);
        try {
            // The licence also grants the printer settings (1019).
            pos.getSharedPreferences(pos.getPackageName() + "_preferences", 0).edit()
                    .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1019,1020,1022,1028,12101")
                    .commit();
            pos.clearPermissionCache();
            // Sets the same user again after the permission cache is cleared.
            pos.setCurrentUser(pos.getCurrentUser());
            // With tax on, the receipt is expected to show 5.10 of tax on the 51.00 of items.
            pos.getCompany().setTaxEnable(true);
            OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
            // Settings > Printer settings > Receipt printer: 127.0.0.1 at the printer's raw port, drawer on.
            db().execSQL("UPDATE rest_printer SET ip = ?, port = ? WHERE id = 11", new Object[]{"localhost", printer.getPort()});
            // Opens the settings from the sale screen's popup menu; they start for a result, hence
            // the intent taken below.
            saleMenu(R.id.menuSetting);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    shadowOf(sale).getNextStartedActivityForResult().intent).setup().get();
            // Opens the printer section and its receipt printer entry, which starts the printer
            // setup screen built next from the recorded intent.
            StoreAdminTest.openSection(settings, R.string.prefPrinterSettingTitle)
                    .findPreference("prefPrinterCashier").performClick();
            SettingPrinterActivity setup = Robolectric.buildActivity(SettingPrinterActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ((EditText) setup.findViewById(R.id.hostingIp)).setText("127.0.0.1");
            setup.findViewById(R.id.isCbDrawer).performClick();
            // Marks the receipt feature purchased before saving; the finally block unmarks it.
            app.billing.FeatureStore.setPurchased("com.dormevo.restpos.feature.receipt", true);
            setup.findViewById(R.id.btnSave).performClick();

            // Drops earlier printouts, so printedWith finds only the receipt of this payment.
            com.dormevo.printer.ReceiptPrinter.clear();
            double total = pay.getOrder().getAmount();
            // 100 tendered in cash; the receipt must list that tender as 100.00 and the change as
            // 100 - total with two decimals.
            keys(pay, R.id.number1, R.id.number0, R.id.number0, R.id.btnPay);
            String receipt = printedWith("Change:");
            assertTrue(receipt, receipt.contains("Cash:\n100.00"));
            // Locale.US keeps a dot as the decimal separator, matching the printout text.
            assertTrue(receipt, receipt.contains("Change:\n" + String.format(java.util.Locale.US, "%.2f", 100 - total)));
            assertTrue(receipt, receipt.contains("Server: Manager"));
            assertTrue(receipt, receipt.contains("Tax:\n5.10"));
            // No field on the receipt may print as the word null.
            assertFalse(receipt, receipt.contains("null"));
            // Waits up to 100 × 50 ms, five seconds, for the first kick.
            for (int i = 0; i < 100 && printer.getDrawerKicks() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, printer.getDrawerKicks());   // the cash method's kick, not another with the receipt
        } finally {
            app.billing.FeatureStore.setPurchased("com.dormevo.restpos.feature.receipt", false);
            // Stops the local printer even when an assertion has failed.
            printer.stop();
        }
    }

    /**
     * Stock row 6 is set to 5; paying for a scan of "4006*2" must leave 3, so two units are sold.
     */
    @Test
    public void paidSaleLowersTheSoldItemsStock() {
        db().execSQL("UPDATE rest_item_qty SET qty = ? WHERE id = ?", new Object[]{5, 6});
        keys(payScreen("4006*2"), R.id.btnPay);
        assertEquals(3, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = ?", "6")), 0.001);
    }

    /**
     * The same 5 in stock and 6 requested, with selling below zero switched off in the
     * preferences.
     */
    @Test
    public void saleBelowZeroIsRefusedWhenStockBelowZeroIsOff() {
        db().execSQL("UPDATE rest_item_qty SET qty = ? WHERE id = ?", new Object[]{5, 6});
        pos.getSharedPreferences(pos.getPackageName() + "_preferences", 0).edit()
                .putBoolean("prefUseInventoryMinus", false).commit();
        OpOrderPaymentActivity pay = payScreen("4006*6");
        // Pay is refused with a toast naming the item; no order with status 1 is written and the
        // stock stays at 5.
        keys(pay, R.id.btnPay);
        assertEquals("Not enough stock of Socks", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("SELECT COUNT(*) FROM rest_order WHERE status = 1"));
        assertEquals(5, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = ?", "6")), 0.001);
    }

    /** The split screen opened from the payment screen's Split button. */
    private OpOrderSplitActivity splitScreen(OpOrderPaymentActivity pay) {
        // The split screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult; it is made visible so its views can be laid out.
        keys(pay, R.id.menu_split);
        Intent intent = shadowOf(pay).getNextStartedActivityForResult().intent;
        OpOrderSplitActivity split = Robolectric.buildActivity(OpOrderSplitActivity.class, intent).setup().visible().get();
        idle();
        return split;
    }

    /**
     * Measures and lays out a view at exactly 1600 × 1000 pixels; a RecyclerView creates its item
     * views only during layout, so getChildAt would find none without this step.
     */
    private static void layOut(android.view.View root) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1600, 1000);
    }

    /**
     * Three guests and an equal split give three orders with status 0 whose amounts add up to the
     * total, each share being the total divided by three and rounded to money.
     */
    @Test
    public void billIsSplitEquallyAndTheSharesAddUpToTheTotal() {
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        // The guest count is set on the order before the split screen reads it, and the equal
        // split is expected to make one bill per guest.
        pay.getOrder().setPersonNum(3);
        double total = pay.getOrder().getAmount();
        OpOrderSplitActivity split = splitScreen(pay);
        split.onOptionsItemSelected(new RoboMenuItem(R.id.menu_split_equal));
        split.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_split));
        assertEquals("3", one("SELECT COUNT(*) FROM rest_order WHERE status = 0"));
        assertEquals(total, Double.parseDouble(one("SELECT SUM(amount) FROM rest_order WHERE status = 0")), 0.0001);
        double share = Double.parseDouble(one("SELECT amount FROM rest_order WHERE status = 0 ORDER BY id LIMIT 1"));
        // For a total of 51, each share is 17.00; the 0.011 delta allows a cent of rounding when
        // the total does not divide evenly, while the sum above must still match exactly.
        assertEquals(app.core.MoneyMath.round(total / 3), share, 0.011);
        // The payment screen goes on with the first bill.
        Intent result = shadowOf(split).getResultIntent();
        assertTrue(split.isFinishing());
        // The split result is handed to the payment screen by hand; it then starts a payment
        // screen for the first bill, whose amount must be the first share.
        pay.onActivityResult(7, android.app.Activity.RESULT_OK, result);
        Intent next = shadowOf(pay).getNextStartedActivity();
        com.dormevo.pos.bean.Order first = next.getParcelableExtra("bundleOrder");
        assertEquals(share, first.getAmount(), 0.0001);
    }

    /**
     * Adds a second bill and moves one item into it, then checks that each saved bill holds one
     * item.
     */
    @Test
    public void billIsSplitByItems() {
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        OpOrderSplitActivity split = splitScreen(pay);
        split.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_split));
        androidx.recyclerview.widget.RecyclerView bills = split.findViewById(R.id.recyclerView);
        // Lays out the bills list so its rows exist as children.
        layOut(bills);
        android.view.ViewGroup firstBill = bills.getChildAt(0).findViewById(R.id.layoutSplitItems);
        // Clicks the second child of the first bill's item layout, which opens a dialog; the first
        // row of that dialog's list is chosen.
        firstBill.getChildAt(1).performClick();
        OpOrderTakeRetailActivityTest.find(latest().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        split.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_split));
        // The lowest-id order with status 0 keeps the socks and the highest-id one gets the
        // hoodie; GROUP_CONCAT would show both names if an item had stayed behind.
        assertEquals("Socks", one("SELECT GROUP_CONCAT(i.itemName) FROM rest_order o JOIN rest_order_item i ON i.orderId = o.id"
                + " WHERE o.id = (SELECT MIN(id) FROM rest_order WHERE status = 0)"));
        assertEquals("Hoodie", one("SELECT GROUP_CONCAT(i.itemName) FROM rest_order o JOIN rest_order_item i ON i.orderId = o.id"
                + " WHERE o.id = (SELECT MAX(id) FROM rest_order WHERE status = 0)"));
    }

    /**
     * Pays 10 of the total, finds the order by its invoice number on the unpaid orders screen, and
     * pays the rest from there.
     */
    @Test
    public void partPaidOrderIsFoundAmongTheUnpaidOrdersAndPaidLater() {
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        double total = pay.getOrder().getAmount();
        keys(pay, R.id.number1, R.id.number0, R.id.btnPay);
        // The receipt pane: each item on one line; after the part payment it scrolls to the payment and the amount due.
        android.view.View row = ((android.view.ViewGroup) pay.findViewById(R.id.layoutItems)).getChildAt(1);
        // The name and price of an item row start at the same top, so each item sits on one line.
        assertEquals(row.findViewById(R.id.valName).getTop(), row.findViewById(R.id.valPrice).getTop());
        // Both views must be at least partly on screen after the part payment.
        assertTrue(pay.findViewById(R.id.tvAmountDue).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(pay.findViewById(R.id.valAmount).getGlobalVisibleRect(new android.graphics.Rect()));
        String id = one("SELECT MAX(id) FROM rest_order");
        // After the part payment the status stays 0 and the payments sum to 10.
        assertEquals("0", one("SELECT status FROM rest_order WHERE id = ?", id));
        assertEquals(10, Double.parseDouble(one("SELECT SUM(amount) FROM rest_order_payment WHERE orderId = ?", id)), 0.001);

        OpOrderUnpaidActivity unpaid = Robolectric.buildActivity(OpOrderUnpaidActivity.class).setup().visible().get();
        idle();
        // The search view lives in the options menu, so the menu is inflated into a MenuBuilder by
        // hand to reach it.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(unpaid);
        unpaid.onCreateOptionsMenu(menu);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                menu.findItem(R.id.action_search).getActionView();
        // Submitting the order's invoice number must narrow the list to that single order, whose
        // amount due shows total - 10.
        search.setQuery(one("SELECT invoiceNum FROM rest_order WHERE id = ?", id), true);
        idle();
        ListView orders = unpaid.findViewById(R.id.leftFragment).findViewById(R.id.listView);
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(text(unpaid, R.id.tvAmountDue), text(unpaid, R.id.tvAmountDue).contains(money().format(total - 10)));
        unpaid.findViewById(R.id.btnPay).performClick();
        OpOrderPaymentActivity rest = Robolectric.buildActivity(OpOrderPaymentActivity.class,
                shadowOf(unpaid).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // Exact enters the amount still due, so Pay settles the order: status 1, with payments
        // summing to the whole total.
        keys(rest, R.id.btnExact, R.id.btnPay);
        assertEquals("1", one("SELECT status FROM rest_order WHERE id = ?", id));
        assertEquals(total, Double.parseDouble(one("SELECT SUM(amount) FROM rest_order_payment WHERE orderId = ?", id)), 0.001);
    }

    /** Picks the entry of the sale screen's popup menu (its "more" button). */
    private void saleMenu(int id) {
        // Delegates to the sale screen test's helper, using the sale field set by payScreen.
        OpOrderTakeRetailActivityTest.menu(sale, id);
    }

    /**
     * Puts an order on pay later for a new customer, reopens it and undoes a gift card payment,
     * then pays it off with a card holding 20 plus cash.
     */
    @Test
    public void orderIsPutOnPayLaterForItsCustomerAndSettledLater() {
        db().execSQL("INSERT INTO rest_customer(name, tel) VALUES (?, ?)", new Object[]{"Ada", "555"});
        db().execSQL("INSERT INTO rest_gift_card(cardNumber, balance) VALUES ('GC1', 20)");
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        double total = pay.getOrder().getAmount();
        keys(pay, R.id.btnCustomer);
        // The first row of the customer dialog is picked and confirmed.
        shadowOf((ListView) latest().findViewById(R.id.listView)).performItemClick(0);
        latest().findViewById(R.id.btnConfirm).performClick();
        // Pay later must store the order with status 5 under the customer's name.
        keys(pay, R.id.menu_payLater);
        assertEquals("5", one("SELECT status FROM rest_order WHERE customerName = 'Ada'"));

        // Marks the pay-later feature purchased before its screen is opened from the sale screen's
        // menu.
        app.billing.FeatureStore.setPurchased("com.dormevo.restpos.feature.paylater", true);
        // Reopened, part paid by the card and the payment undone, then left: still kept, owing it all,
        // and the Pay later screen in front shows its orders as stored, none chosen.
        saleMenu(R.id.menuPayLater);
        OpOrderPayLaterActivity later = Robolectric.buildActivity(OpOrderPayLaterActivity.class,
                shadowOf(sale).getNextStartedActivity()).setup().get();
        idle();
        OpOrderPaymentActivity settle = fromPayLater(later);
        payByGiftCard(settle, "GC1");
        keys(settle, R.id.menu_undoPayment);
        // Undo lists the payments in a dialog, and its first row, the card payment, is chosen.
        OpOrderTakeRetailActivityTest.find(latest().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        idle();
        leave(settle, later);
        assertEquals("5", one("SELECT status FROM rest_order WHERE customerName = 'Ada'"));
        // Back on the pay-later screen nothing is chosen, so both Pay and the detail pane are
        // hidden.
        assertEquals(android.view.View.GONE, later.findViewById(R.id.btnPay).getVisibility());
        assertEquals(android.view.View.GONE, later.findViewById(R.id.fragment_pay_later_detail).getVisibility());
        settle = fromPayLater(later);
        // With the payment undone, the full total is due again.
        assertEquals(money().format(total), text(settle, R.id.tvPay));
        payByGiftCard(settle, "GC1");
        // The card's 20 balance is spent in full, and the newest row of its log is the payment,
        // shown as -20 by the signed-in staff.
        assertEquals(0, Double.parseDouble(one("SELECT balance FROM rest_gift_card")), 0.001);
        assertEquals("Payment " + money().format(-20) + " Manager", logRow(cardLog(), 0));
        keys(settle, R.id.btnExact, R.id.btnPay);
        assertEquals("1", one("SELECT status FROM rest_order WHERE customerName = 'Ada'"));
        // Payments in row order: 20.0 from the card, then the rest of the total from the exact
        // cash amount.
        assertEquals("20.0," + (total - 20), one("SELECT GROUP_CONCAT(amount) FROM rest_order_payment"));
    }

    /** The one order on the Pay later screen, chosen, and its Pay: the payment screen. */
    private static OpOrderPaymentActivity fromPayLater(OpOrderPayLaterActivity later) {
        // Asserts that exactly one order is listed, then selects it so that Pay acts on it.
        ListView orders = later.findViewById(R.id.listView);
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);
        idle();
        later.findViewById(R.id.btnPay).performClick();
        OpOrderPaymentActivity settle = Robolectric.buildActivity(OpOrderPaymentActivity.class,
                shadowOf(later).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return settle;
    }

    /** The gift card method, the card's number and Pay from its detail. */
    private static void payByGiftCard(OpOrderPaymentActivity pay, String number) {
        // Finds the gift card method button by its label string; two confirmations follow.
        methodButton(pay, pay.getString(R.string.lbGiftCard)).performClick();
        idle();
        ((EditText) latest().findViewById(R.id.etInput)).setText(number);
        // The first confirmation looks up the typed card number.
        latest().findViewById(R.id.btnConfirm).performClick();
        idle();
        latest().findViewById(R.id.btnConfirm).performClick();   // Pay from the card's detail
        idle();
    }

    /**
     * Settles a terminal's payments: nothing happens while its address does not answer, then one
     * settlement holding the single 42.5 payment once the address is the loopback one.
     */
    @Test
    public void terminalIsSettledAndTheSettlementListed() {
        // An enabled gateway with id 1, plus one payment of 42.5 for settlement to collect.
        db().execSQL("INSERT INTO rest_payment_gateway(id, name, url, enable) VALUES (1, 'Counter', 'http://10.9.9.9', 1)");
        db().execSQL("INSERT INTO rest_order_payment(orderId, paymentMethodName, paymentMethodType, amount, paymentTime)"
                + " VALUES (1, 'Visa', 1, 42.5, '2026-01-01 10:00:00')");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        OrderActions.openSettlementHistory(login);
        OpSettlementHistoryActivity history = Robolectric.buildActivity(OpSettlementHistoryActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        // No terminal answers at that address: nothing is settled.
        history.findViewById(R.id.btnSettle).performClick();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_payment_settlement"));

        db().execSQL("UPDATE rest_payment_gateway SET url = 'http://127.0.0.1'");
        // Reloads the gateways the app holds after the url changes in the table.
        pos.reloadPaymentGateways();
        history.findViewById(R.id.btnSettle).performClick();
        idle();
        // The settlement row must record the gateway name, the 42.5 amount and a payment count of
        // 1, and the history list then shows that one settlement.
        assertEquals("42.5", one("SELECT amount FROM rest_payment_settlement WHERE gatewayName = 'Counter' AND paymentCount = 1"));
        ListView list = history.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Picks a row of the list in the dialog shown last and confirms it. */
    private static void pick(int row, String typed) {
        // The row is clicked through the shadow and also set checked on the list, then an optional
        // value is typed, then the dialog is confirmed; a null typed value leaves the input
        // untouched.
        Dialog d = latest();
        shadowOf((ListView) d.findViewById(R.id.listView)).performItemClick(row);
        ((ListView) d.findViewById(R.id.listView)).setItemChecked(row, true);
        if (typed != null) {
            ((EditText) d.findViewById(R.id.etInput)).setText(typed);
        }
        d.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    private static android.view.View methodButton(OpOrderPaymentActivity pay, String name) {
        // Searches the method buttons for an exact label match and fails with the label when none
        // matches, so a renamed method fails loudly.
        android.view.ViewGroup methods = pay.findViewById(R.id.paymentMethodLayout);
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView b = methods.getChildAt(i).findViewById(R.id.btnPaymentMethod);
            if (name.equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * A method other than cash, picked by its label: 999 is entered but capped at the 51 owed, and
     * the payment is stored with no change.
     */
    @Test
    public void paidByCardMethodWithoutChange() {
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        methodButton(pay, "Visa").performClick();
        keys(pay, R.id.number9, R.id.number9, R.id.number9);
        // A card pays at most what is owed.
        assertEquals(money().format(51), text(pay, R.id.tvPay));
        keys(pay, R.id.btnPay);
        // The row must hold 51 paid and 0 change under that method's name.
        assertEquals("Visa", one("SELECT paymentMethodName FROM rest_order_payment WHERE amount = 51 AND changeAmt = 0"));
    }

    /**
     * Discount, service fee, delivery fee and gratuity each come from a dialog, and the total must
     * be 45.90 + 4.59 + 3 + 2 = 55.49.
     */
    @Test
    public void discountSurchargeGratuityAndDeliveryFeeMakeTheTotal() {
        // Adds a 10 percent service fee to the table, and the settings are reloaded so the app
        // reads it.
        db().execSQL("INSERT INTO rest_service_fee(name, amount, isPercentage) VALUES ('Service', 10, 1)");
        pos.reloadSettings();
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        // The gratuity key must be shown on the payment screen.
        assertEquals(android.view.View.VISIBLE, pay.findViewById(R.id.menu_gratuity).getVisibility());
        keys(pay, R.id.menu_discount);
        pick(1, "10");                       // Staff discount 10 % of 51 = 5.10
        keys(pay, R.id.menu_subcharge);
        pick(1, null);                       // service 10 % of 45.90 = 4.59
        keys(pay, R.id.menu_delivery_fee);
        // A delivery fee of 3 is typed into the first row's input, and the gratuity of 2 below is
        // entered the same way.
        pick(0, "3");
        keys(pay, R.id.menu_gratuity);
        pick(0, "2");
        assertEquals(45.90 + 4.59 + 3 + 2, pay.getOrder().getAmount(), 0.001);
        assertEquals(text(pay, R.id.tvTotal), money().format(55.49));
        // Pay with nothing entered is refused and leaves the gratuity on the order.
        keys(pay, R.id.number0, R.id.btnPay);
        assertEquals("0", one("SELECT COUNT(*) FROM rest_order_payment"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-tap guard
        // Exact then Pay settles 55.49; the order keeps a discount of 5.1 and service of 4.59, and
        // the gratuity of 2 is stored on both the order and the payment.
        keys(pay, R.id.btnExact, R.id.btnPay);
        assertEquals("5.1", one("SELECT discountAmt FROM rest_order"));
        assertEquals("4.59", one("SELECT serviceAmt FROM rest_order"));
        assertEquals(2, Double.parseDouble(one("SELECT gratuityAmount FROM rest_order_payment")), 0.001);
        assertEquals(2, Double.parseDouble(one("SELECT gratuityAmount FROM rest_order")), 0.001);
    }

    /**
     * A card holding 20 against 51 owed leaves 31 to pay; undoing returns the 20 to the card and
     * makes 51 due again.
     */
    @Test
    public void giftCardPaysItsBalanceAndThePaymentIsUndone() {
        db().execSQL("INSERT INTO rest_gift_card(cardNumber, balance) VALUES ('GC1', 20)");
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        payByGiftCard(pay, "GC1");
        assertEquals(0, Double.parseDouble(one("SELECT balance FROM rest_gift_card")), 0.001);
        assertEquals(20, Double.parseDouble(one("SELECT amount FROM rest_order_payment WHERE paymentMethodType = 4")), 0.001);
        assertEquals(money().format(31), text(pay, R.id.tvPay));

        keys(pay, R.id.menu_undoPayment);
        // The undo dialog's first row, the card payment, is chosen.
        OpOrderTakeRetailActivityTest.find(latest().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        idle();
        // After the undo no payment row is left, rather than a negative row being added.
        assertEquals("0", one("SELECT COUNT(*) FROM rest_order_payment"));
        assertEquals(20, Double.parseDouble(one("SELECT balance FROM rest_gift_card")), 0.001);
        assertEquals(money().format(51), text(pay, R.id.tvPay));
        // The card's log, newest first: the payment given back, then the payment, each with its staff.
        androidx.recyclerview.widget.RecyclerView log = cardLog();
        assertEquals("Undo payment " + money().format(20) + " Manager", logRow(log, 0));
        assertEquals("Payment " + money().format(-20) + " Manager", logRow(log, 1));
    }

    /** The first gift card's log, opened from the Gift cards screen. */
    private static androidx.recyclerview.widget.RecyclerView cardLog() {
        // Opens the gift cards screen, clicks its first card and builds the log screen from the
        // recorded intent; each test that calls this has only one card.
        OpGiftCardListActivity cards = Robolectric.setupActivity(OpGiftCardListActivity.class);
        shadowOf((ListView) cards.findViewById(R.id.listView)).performItemClick(0);
        GiftCardLogActivity card = Robolectric.buildActivity(GiftCardLogActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        idle();
        return card.findViewById(R.id.recyclerView);
    }

    /**
     * Joins a row's type, amount and staff texts with spaces; a 20 payment reads "Payment", the
     * formatted -20, then the staff name.
     */
    private static String logRow(androidx.recyclerview.widget.RecyclerView log, int row) {
        android.view.View v = log.getChildAt(row);
        return ((TextView) v.findViewById(R.id.tvType)).getText() + " " + ((TextView) v.findViewById(R.id.tvAmount)).getText()
                + " " + ((TextView) v.findViewById(R.id.tvStaff)).getText();
    }

    /**
     * Sells a new card for 25 on the payment screen while a drawer session opened with 100 is
     * running; the 25 must appear as a cash-in row of that open session.
     */
    @Test
    public void giftCardSoldOnThePaymentScreenIsPaidIntoTheDrawer() {
        CashInOutActivity drawer = Robolectric.setupActivity(CashInOutActivity.class);
        ((EditText) drawer.findViewById(R.id.startCashNum)).setText("100");
        // Starts the drawer session with 100; its close-out row has no end date, which the query
        // below uses to find it.
        drawer.findViewById(R.id.btnStart).performClick();
        OpOrderPaymentActivity pay = payScreen("4006");
        methodButton(pay, pay.getString(R.string.lbGiftCard)).performClick();
        idle();
        ((EditText) latest().findViewById(R.id.etInput)).setText("GC9");
        // With no card inserted, GC9 matches none, so after this confirmation the next dialog
        // takes the amount for a new card.
        latest().findViewById(R.id.btnConfirm).performClick();
        idle();
        ((EditText) latest().findViewById(R.id.etInput)).setText("25");   // a new card, sold with 25 on it
        latest().findViewById(R.id.btnConfirm).performClick();
        idle();
        // The type 1 cash row linked to the open close-out, the one with a NULL endDate, must hold
        // the 25.
        assertEquals(25, Double.parseDouble(one("SELECT amount FROM rest_cash_in_out WHERE type = 1 AND closeOutId ="
                + " (SELECT id FROM rest_cash_close_out WHERE endDate IS NULL)")), 0.001);
        // The card's log names who sold it.
        assertEquals("Top up " + money().format(25) + " Manager", logRow(cardLog(), 0));
    }

    /**
     * Picks a customer who has an email address; Email then builds a chooser around a SENDTO mail
     * intent addressed to that customer, with the item names in its text.
     */
    @Test
    public void receiptIsSentByEmailToTheCustomer() {
        db().execSQL("INSERT INTO rest_customer(name, tel, email) VALUES (?, ?, ?)", new Object[]{"Ada", "555", "ada@example.com"});
        OpOrderPaymentActivity pay = payScreen("4006");
        keys(pay, R.id.btnCustomer);
        shadowOf((ListView) latest().findViewById(R.id.listView)).performItemClick(0);
        latest().findViewById(R.id.btnConfirm).performClick();
        keys(pay, R.id.menu_email);
        Intent chooser = shadowOf(pay).getNextStartedActivity();
        // The actual mail intent sits inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ada@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Socks"));
    }

    /**
     * Enables tax 2 at 2.5 percent in the company form, pays, then checks the tax report and its
     * CSV export.
     */
    @Test
    public void taxesSwitchedOnInTheCompanyFormShowInTheTaxReportAndItsCsv() throws Exception {
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ((android.widget.CheckBox) company.findViewById(R.id.cbTaxEnable)).setChecked(true);
        ((EditText) company.findViewById(R.id.etTax2)).setText("2.5");
        company.findViewById(R.id.btnSave).performClick();
        // Saving must write taxEnable 1 to the company table.
        assertEquals("1", one("SELECT taxEnable FROM rest_company"));
        User admin = new User();
        admin.setId(1);
        admin.setAccount("Admin");
        pos.setCurrentUser(admin);   // the tax report is the admin's
        OpOrderPaymentActivity pay = payScreen("4006", "hoodie");
        // Tax 10 % and 2.5 % on 51.00, both in the cart pane's tax.
        assertEquals(57.38, pay.getOrder().getAmount(), 0.001);
        assertTrue(text(sale, R.id.tvOrderTotal), text(sale, R.id.tvOrderTotal).contains("6.38"));
        // Paid in full, so the tax report has an order to list.
        keys(pay, R.id.btnExact, R.id.btnPay);

        saleMenu(R.id.menuReportTax);
        ReportTaxActivity report = Robolectric.buildActivity(ReportTaxActivity.class,
                shadowOf(sale).getNextStartedActivity()).setup().get();
        idle();
        // One order is listed, and the tax 1 total text must show 5.10 before 51.00, with (?s)
        // letting the match run across line breaks.
        assertEquals(1, ((ListView) report.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(text(report, R.id.tvTotalTax1Amt), text(report, R.id.tvTotalTax1Amt).matches("(?s).*5\\.10.*51\\.00.*"));
        // Export starts a chooser, and the CSV is read back from the content uri in its
        // EXTRA_STREAM.
        shadowOf(report).clickMenuItem(R.id.menu_export);
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String csv = new String(POSApp.getInstance().getContentResolver().openInputStream(
                (android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes(), "UTF-8");
        // The last CSV line is the totals row; its third and fourth columns are expected to read
        // 5.1 and 51.0.
        String[] lines = csv.split("\\r?\\n");
        String[] total = lines[lines.length - 1].split(",");
        assertEquals("5.1", total[2]);
        assertEquals("51.0", total[3]);
    }

    /**
     * Sets the prefix INV- and the start number 0100 in the settings, then pays two orders, which
     * get INV-0100 and INV-0101, the number keeping its width and leading zero.
     */
    @Test
    public void newOrdersTakeTheInvoiceNumbersOfTheSettings() {
        // The settings screen here is built without an intent rather than opened from the sale
        // screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StoreAdminTest.openSection(settings, R.string.prefInvoiceNumber).findPreference("prefInvoiceNumber").performClick();
        StoreAdminTest.type(R.id.etPrefix, "INV-");
        StoreAdminTest.click(StoreAdminTest.type(R.id.etInitial, "0100"), R.id.btnSave);
        keys(payScreen("4006"), R.id.btnExact, R.id.btnPay);
        keys(payScreen("4006"), R.id.btnExact, R.id.btnPay);
        assertEquals("INV-0100,INV-0101", one("SELECT GROUP_CONCAT(invoiceNum) FROM (SELECT invoiceNum FROM rest_order ORDER BY id)"));
    }

    /** The order total rules on made lines: 2 x 50.00 and 1 x 10.00, tax 1 at 10 %. */
    private com.dormevo.pos.bean.Order totals(boolean priceIncludesTax, java.util.function.Consumer<com.dormevo.pos.bean.Order> set) {
        // Sets tax on, tax 1 at 10 percent and price-includes-tax from the argument on the company
        // returned by the app, which the calculator reads.
        com.dormevo.pos.bean.Company company = pos.getCompany();
        company.setTaxEnable(true);
        company.setTax1(10);
        company.setItemPriceIncludeTax(priceIncludesTax);
        com.dormevo.pos.bean.Order order = new com.dormevo.pos.bean.Order();
        java.util.List<com.dormevo.pos.bean.OrderItem> items = new java.util.ArrayList<>();
        // Two lines as {qty, price} pairs, 2 × 50 and 1 × 10, give 110 before tax, or 121 with 10
        // percent tax added.
        for (double[] line : new double[][]{{2, 50}, {1, 10}}) {
            com.dormevo.pos.bean.OrderItem item = new com.dormevo.pos.bean.OrderItem();
            item.setQty(line[0]);
            item.setPrice(line[1]);
            items.add(item);
        }
        order.setOrderItems(items);
        // The test's settings go on the order before calculate runs, so they count in the totals.
        set.accept(order);
        // calculate fills in the order's amounts from its items.
        app.db.seed.OrderCalculator.calculate(order, items);
        return order;
    }

    /**
     * Discount type 1 with value 10 is expected to take 11 from 110, that is 10 percent.
     */
    @Test
    public void taxIsAddedOrIncludedAfterTheDiscounts() {
        // Tax added: 10 % of what the 10 % discount leaves (110 - 11 = 99), 9.90 on top.
        com.dormevo.pos.bean.Order added = totals(false, o -> { o.setDiscountType(1); o.setDiscountValue(10); });
        assertEquals(11, added.getDiscountAmt(), 0.001);
        assertEquals(9.90, added.getTax1Amt(), 0.001);
        assertEquals(108.90, added.getAmount(), 0.001);
        // Tax included: taken out of the 99 paid (9.00), not added.
        com.dormevo.pos.bean.Order included = totals(true, o -> { o.setDiscountType(1); o.setDiscountValue(10); });
        assertEquals(9.00, included.getTax1Amt(), 0.001);
        assertEquals(99, included.getAmount(), 0.001);
        // Tax status 4 (no tax).
        assertEquals(110, totals(false, o -> o.setTaxStatus(4)).getAmount(), 0.001);
    }

    @Test
    public void minimumChargeTopsTheTotalUp() {
        // 121 with tax; a minimum of 50 per guest for 3 guests is 150: 29 more.
        com.dormevo.pos.bean.Order order = totals(false, o -> { o.setMinimumChargeSet(50); o.setMinimumChargeType(2); o.setPersonNum(3); });
        // 150 − 121 = 29 is added as the minimum charge, bringing the amount to 150.
        assertEquals(29, order.getMinimumCharge(), 0.001);
        assertEquals(150, order.getAmount(), 0.001);
        // Above the minimum nothing is added.
        assertEquals(0, totals(false, o -> o.setMinimumChargeSet(100)).getMinimumCharge(), 0.001);
    }

    /**
     * A flat 0.12 discount and a cash rounding step of 0.05: for cash, 120.87 goes to the nearest
     * step, 120.85, a rounding of -0.02; recalculating for another method puts the unrounded
     * 120.87 back.
     */
    @Test
    public void cashIsRoundedToTheRoundingStep() {
        // The rounding step is stored as a float preference.
        pos.getSharedPreferences(pos.getPackageName() + "_preferences", 0).edit().putFloat("prefCashRounding", 0.05f).commit();
        com.dormevo.pos.bean.Order order = totals(false, o -> { o.setDiscountType(2); o.setDiscountValue(0.12); });
        // 110 - 0.12 = 109.88, plus 10 percent tax of 10.988, gives 120.868, held as 120.87 before
        // any rounding.
        assertEquals(120.87, order.getAmount(), 0.001);
        // The constructor arguments are passed as they stand; the cash method built here is the
        // one that rounds.
        com.dormevo.pos.bean.PaymentMethod cash = new com.dormevo.pos.bean.PaymentMethod(1, "Cash", 0, true, true, true);
        app.db.seed.OrderCalculator.recalculate(order, order.getOrderItems(), cash);
        assertEquals(120.85, order.getAmount(), 0.001);
        assertEquals(-0.02, order.getRounding(), 0.001);
        com.dormevo.pos.bean.PaymentMethod visa = new com.dormevo.pos.bean.PaymentMethod(3, "Visa", 1, false, true, false);
        app.db.seed.OrderCalculator.recalculate(order, order.getOrderItems(), visa);
        assertEquals(120.87, order.getAmount(), 0.001);
    }
}
