/*
 * Drives the cash drawer, expense, time clock and report screens under Robolectric. Most screens
 * are reached the way a user reaches them: the login screen starts the sale screen, a menu entry
 * on that screen starts the job's screen, and start() builds that screen from the captured intent.
 * Tests seed rows straight into the app's SQLite database, press buttons and dialogs, and then
 * check both the stored rows and the text that the screens and ReceiptPrinter show. signIn() runs
 * before each test to license functions, buy features and sign in a manager. unbuy() takes the
 * purchases back afterwards. After each UI step the main looper is drained so that posted work has
 * run before anything is asserted.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.User;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.FeatureStore;
import app.db.PosDatabase;
import app.db.seed.OrderActions;

/** Part M's jobs (cash drawer, expenses, time clock, reports), from the sale screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportsCashStaffTest {

    /**
     * Feature keys handed to FeatureStore in signIn() and released again in unbuy().
     */
    private static final String[] FEATURES = {"com.dormevo.restpos.feature.payinout",
            "com.dormevo.restpos.report.expense", "com.dormevo.restpos.report.sales",
            "com.dormevo.restpos.feature.companyreport", "com.dormevo.restpos.report.timeclock"};

    /**
     * The application singleton; tests set its current user and reload its settings and company
     * through it.
     */
    private POSApp app;
    /**
     * Writable handle to the app's own database, shared with the screens, so rows seeded here are
     * what the screens read and rows they write can be queried here.
     */
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        app = POSApp.getInstance();
        // The licence data is a comma-separated list of function ids in the default preferences
        // file; commit() writes it synchronously so the following reads see it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        // Drops permissions worked out from any earlier licence, so the list just stored is the
        // one that gets checked.
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        // The receipt and report printers on the USB printer stand-in.
        db.execSQL("UPDATE rest_printer SET printerType = 21");
        // Settings are reloaded after the printer rows change, so the app sees the new printer
        // type.
        app.loadAllSettings();
        // Empties the recorded print output, so printed() and waitForPrint() only see what this
        // test prints.
        ReceiptPrinter.clear();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        // Role 1 is used for the manager; taxOrders() switches to an admin of role 0.
        manager.setRole(1);
        app.setCurrentUser(manager);
        // Past the feature gate: the features are bought.
        for (String feature : FEATURES) {
            // FeatureStore is reached through static calls, so purchases outlive this test object;
            // unbuy() resets each key.
            FeatureStore.setPurchased(feature, true);
        }
    }

    @After
    public void unbuy() {
        for (String feature : FEATURES) {
            FeatureStore.setPurchased(feature, false);
        }
    }

    private static void idle() {
        // Runs every task posted to the main looper, so clicks, dialogs and list updates have
        // taken effect before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sale screen as the login opens it; picks a menu entry and returns the screen it starts. */
    private Intent fromMenu(int id) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Asks the login screen to start the main screen; Robolectric records that intent instead
        // of running it, and the next line builds the sale screen from it.
        OrderActions.startMainActivity(login);
        OpOrderTakeRetailActivity screen = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        // The menu is worked by the helper of OpOrderTakeRetailActivityTest; the intent it starts
        // is returned for start() to check and build.
        OpOrderTakeRetailActivityTest.menu(screen, id);
        return shadowOf(screen).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the menu entry opened a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        // The cast requires the id to name a TextView or a subclass; returns its current text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        // Takes the most recently shown dialog, so this must follow right after the action that
        // opened the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the positive button of a platform alert dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    private double number(String sql, String... args) {
        // Reads the first column of the first row as a double; try-with-resources closes the
        // cursor.
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private static String printed() {
        // Joins the last print job's lines with newlines, so an assertion such as "Tax:\n2.73"
        // matches a label and value printed on separate lines.
        return String.join("\n", ReceiptPrinter.last().lines);
    }

    /** A paid order ending now with its payments {method name, type, amount}. */
    private void paidOrder(String endTime, double amount, double tax1Total, Object[]... payments) {
        // Status 1 is what this helper uses for a paid order (todaysOrders() uses 2 for a
        // cancelled one); end time and order time get the same value.
        db.execSQL("INSERT INTO rest_order(orderType, status, amount, tax1Amt, tax1TotalAmt, endTime, orderTime)"
                + " VALUES (2, 1, ?, 0, ?, ?, ?)", new Object[]{amount, tax1Total, endTime, endTime});
        // The new order's id is taken as the largest id, which holds because rows are inserted one
        // at a time here.
        long id = (long) number("SELECT MAX(id) FROM rest_order");
        for (Object[] p : payments) {
            // Each payment array is {method name, method type, amount}; type 0 goes with "Cash"
            // and 1 with "Visa" throughout.
            db.execSQL("INSERT INTO rest_order_payment(orderId, paymentMethodName, paymentMethodType, amount)"
                    + " VALUES (?, ?, ?, ?)", new Object[]{id, p[0], p[1], p[2]});
        }
    }

    @Test
    public void payInAndPayOutGoToTheOpenDrawerPeriod() {
        CashInOutActivity screen = start(CashInOutActivity.class, fromMenu(R.id.menuPayInOut));
        type(screen, R.id.startCashNum, "100");
        // Starting with 100 creates the rest_cash_close_out row with no endDate that later pay-ins
        // and pay-outs belong to.
        click(screen, R.id.btnStart);
        type(screen, R.id.etAmount, "20");
        type(screen, R.id.etNote, "Change float");
        // Pay-ins are stored as type 1 and pay-outs as type 2, as the queries below check.
        click(screen, R.id.btnPayIn);
        type(screen, R.id.etAmount, "5");
        click(screen, R.id.btnPayOut);

        assertEquals(100, number("SELECT startAmount FROM rest_cash_close_out WHERE endDate IS NULL"), 0.001);
        assertEquals(20, number("SELECT SUM(amount) FROM rest_cash_in_out WHERE type = 1 AND note = ?",
                "Change float"), 0.001);
        assertEquals(5, number("SELECT SUM(amount) FROM rest_cash_in_out WHERE type = 2"), 0.001);
        // The screen shows the pay-in total with two decimals.
        assertTrue(text(screen, R.id.paidInCash).contains("20.00"));
    }

    @Test
    public void closeOutComparesCountedWithExpectedAndOpensTheNextStart() {
        CashInOutActivity payScreen = start(CashInOutActivity.class, fromMenu(R.id.menuPayInOut));
        type(payScreen, R.id.startCashNum, "100");
        click(payScreen, R.id.btnStart);
        type(payScreen, R.id.etAmount, "20");
        click(payScreen, R.id.btnPayIn);
        type(payScreen, R.id.etAmount, "5");
        click(payScreen, R.id.btnPayOut);
        // Id of the still-open period, used to tie the expense to it and to find the row again
        // after closing.
        long period = (long) number("SELECT id FROM rest_cash_close_out WHERE endDate IS NULL");
        // payInOut 1 marks the expense as paid from the drawer, so it counts against the expected
        // cash.
        db.execSQL("INSERT INTO rest_expense(closeOutId, itemName, amount, payInOut) VALUES (?, 'Milk', 10, 1)",
                new Object[]{period});
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        // Only the 50 paid in cash adds to the drawer; the 30 on Visa stays out of the expected
        // cash.
        paidOrder(now, 80, 0, new Object[]{"Cash", 0, 50d}, new Object[]{"Visa", 1, 30d});

        click(payScreen, R.id.btnCloseOut);
        OpCashCloseOutActivity screen = start(OpCashCloseOutActivity.class, shadowOf(payScreen).getNextStartedActivity());
        // expected = 100 start + 20 in - (5 out + 10 expense) + 50 cash sales
        assertTrue(text(screen, R.id.cashExpected), text(screen, R.id.cashExpected).contains("155.00"));
        // cashOrders shows only the cash part of the 80 order.
        assertTrue(text(screen, R.id.cashOrders).contains("50.00"));
        type(screen, R.id.endCashTotal, "150");
        type(screen, R.id.nextCashTotal, "100");
        // Counted 150 against expected 155 gives an over/short of 150 - 155 = -5.00.
        assertTrue(text(screen, R.id.balanceTotal), text(screen, R.id.balanceTotal).contains("-5.00"));
        // Deposit is counted cash minus the next period's start: 150 - 100 = 50.00.
        assertTrue(text(screen, R.id.cashDeposit).contains("50.00"));
        click(screen, R.id.btnCloseOut);
        // Closing asks for confirmation before anything is written.
        confirm();

        assertEquals(-5, number("SELECT overShortAmount FROM rest_cash_close_out WHERE id = ?", "" + period), 0.001);
        assertEquals(155, number("SELECT cashExpected FROM rest_cash_close_out WHERE id = ?", "" + period), 0.001);
        // After closing, a new open period exists that starts with the 100 entered as the next
        // start.
        assertEquals(100, number("SELECT startAmount FROM rest_cash_close_out WHERE endDate IS NULL"), 0.001);
        // The close-out prints a report with an over/short line, and the screen finishes.
        assertTrue(printed(), printed().contains("Over/short"));
        assertTrue(screen.isFinishing());
    }

    /** Categories and items made on the expense settings screen: Rent (Shop), Supplies (Milk from the drawer, Paper). */
    private void expenseSettings() {
        SettingExpenseActivity settings = Robolectric.buildActivity(SettingExpenseActivity.class).setup().get();
        type(settings, R.id.etCategory, "Supplies");
        // Categories are added as Supplies and then Rent; each item joins the category added last.
        click(settings, R.id.btnAddCategory);
        type(settings, R.id.etItem, "Milk");
        ((android.widget.CheckBox) settings.findViewById(R.id.cbPayInOut)).setChecked(true);
        click(settings, R.id.btnAddItem);
        ((android.widget.CheckBox) settings.findViewById(R.id.cbPayInOut)).setChecked(false);
        type(settings, R.id.etItem, "Paper");
        click(settings, R.id.btnAddItem);
        type(settings, R.id.etCategory, "Rent");
        click(settings, R.id.btnAddCategory);
        type(settings, R.id.etItem, "Shop");
        click(settings, R.id.btnAddItem);
    }

    /** Fills the expense dialog shown last: the item of the category and the amount, then saves. */
    private static void expenseDialog(int category, int item, String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.spCategory)).setSelection(category);
        // Idling after the category is picked lets the item spinner refill with that category's
        // items before an item is chosen.
        idle();
        ((android.widget.Spinner) dialog.findViewById(R.id.spItem)).setSelection(item);
        ((EditText) dialog.findViewById(R.id.etAmount)).setText(amount);
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static void waitForPrint() throws InterruptedException {
        // Polls up to 100 times 50 ms, about five seconds, idling each round; it returns once
        // something is printed and does not fail by itself on time-out.
        for (int i = 0; i < 100 && ReceiptPrinter.printed().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void expenseIsAddedPrintedEditedAndDeleted() throws InterruptedException {
        expenseSettings();
        OpExpenseListActivity screen = start(OpExpenseListActivity.class, fromMenu(R.id.menuExpense));
        shadowOf(screen).clickMenuItem(R.id.menu_add_expense);
        // Category 1 with item 1 picks Paper under Supplies, which the query checks by item name.
        expenseDialog(1, 1, "12.5");
        assertEquals(12.5, number("SELECT amount FROM rest_expense WHERE itemName = 'Paper'"), 0.001);
        waitForPrint();
        assertTrue(printed(), printed().contains("Paper"));
        // tvCount shows how many expenses are listed.
        assertEquals("1", text(screen, R.id.tvCount));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two lines findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Tapping the row opens the same dialog for editing; saving 15 updates the row instead of
        // adding a second one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        expenseDialog(1, 1, "15");
        assertEquals(15, number("SELECT amount FROM rest_expense WHERE itemName = 'Paper'"), 0.001);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The dialog's delete button opens a confirmation, which confirm() accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        confirm();
        assertEquals(0, number("SELECT COUNT(*) FROM rest_expense"), 0);
    }

    @Test
    public void drawerExpenseNeedsAnOpenDrawerPeriod() {
        expenseSettings();
        OpExpenseListActivity screen = start(OpExpenseListActivity.class, fromMenu(R.id.menuExpense));
        shadowOf(screen).clickMenuItem(R.id.menu_add_expense);
        // Item 0 is Milk, the drawer item; with no open drawer period nothing is saved and the
        // msgExpenseStartCash toast is shown.
        expenseDialog(1, 0, "3");
        assertEquals(0, number("SELECT COUNT(*) FROM rest_expense"), 0);
        assertEquals(screen.getString(R.string.msgExpenseStartCash), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expensesFilteredByCategoryAreExportedAndDeletedTogether() {
        expenseSettings();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        // Two rows dated now and one far in the past; the list starts with a count of 2, so the
        // old row falls outside its default range.
        db.execSQL("INSERT INTO rest_expense(categoryName, itemName, amount, time) VALUES"
                + " ('Supplies', 'Paper', 4, ?), ('Rent', 'Shop', 500, ?), ('Supplies', 'Paper', 6, '2001-01-01 10:00:00')",
                new Object[]{now, now});
        OpExpenseListActivity screen = start(OpExpenseListActivity.class, fromMenu(R.id.menuExpense));
        assertEquals("2", text(screen, R.id.tvCount));
        ((android.widget.Spinner) screen.findViewById(R.id.spCategory)).setSelection(2);
        click(screen, R.id.btnSearch);
        assertEquals("1", text(screen, R.id.tvCount));
        assertTrue(((TextView) screen.findViewById(R.id.totalLayout).findViewById(R.id.tvAmount)).getText().toString()
                .contains("4.00"));

        shadowOf(screen).clickMenuItem(R.id.menu_export);
        // The export starts a chooser, and the ACTION_SEND intent is carried in its EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        android.net.Uri csv = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", csv.getScheme());   // another app reads it through the file provider
        // The CSV row holds item, category and amount, with the amount in Java's double format.
        assertTrue(read(csv).contains("Paper,Supplies,4.0"));

        // Delete all acts only on the filtered rows: of the three rows, the Paper row of 4 goes
        // and the other two stay.
        shadowOf(screen).clickMenuItem(R.id.menu_delete_all);
        confirm();
        assertEquals(2, number("SELECT COUNT(*) FROM rest_expense"), 0);
        assertEquals(0, number("SELECT COUNT(*) FROM rest_expense WHERE amount = 4"), 0);
    }

    private static String read(android.net.Uri uri) {
        try {
            // Reads the whole stream through the app's ContentResolver and decodes it as UTF-8; an
            // IOException fails the test.
            return new String(POSApp.getInstance().getContentResolver().openInputStream(uri).readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void staffClockInAndOutAndTheirHoursAreReported() throws InterruptedException {
        OpWorkingHourActivity screen = start(OpWorkingHourActivity.class, fromMenu(R.id.menuTimeClock));
        ((android.widget.Spinner) screen.findViewById(R.id.spUser)).setSelection(2);
        type(screen, R.id.etPassword, "999999");
        // A wrong password writes no time-clock row.
        click(screen, R.id.btnPunch);
        assertEquals(0, number("SELECT COUNT(*) FROM rest_work_time"), 0);

        type(screen, R.id.etPassword, "222222");
        // The first punch with the right password clocks in, giving a row with no punchOut.
        click(screen, R.id.btnPunch);
        assertEquals(1, number("SELECT COUNT(*) FROM rest_work_time WHERE userName = 'Cashier' AND punchOut IS NULL"), 0);
        assertTrue(printed(), printed().contains("Cashier"));

        type(screen, R.id.etPassword, "222222");
        // The second punch closes that same row rather than opening a new one.
        click(screen, R.id.btnPunch);
        assertEquals(1, number("SELECT COUNT(*) FROM rest_work_time WHERE punchOut IS NOT NULL"), 0);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        // Sets the times to 08:00 and 10:00 today so the hours are known: 10 - 8 = 2.00.
        db.execSQL("UPDATE rest_work_time SET punchIn = ?, punchOut = ?",
                new Object[]{daysAgo(0, "08:00:00"), daysAgo(0, "10:00:00")});
        click(screen, R.id.btnSearch);
        assertEquals("2.00", text(screen, R.id.tvTotalHours));
        // Cleared so the assertion sees the hours report and not the earlier punch slip.
        ReceiptPrinter.clear();
        click(screen, R.id.btnPrint);
        assertTrue(printed(), printed().contains("Cashier"));
    }

    /** The date {@code days} days before today at a time of day ("HH:mm:ss"). */
    private static String daysAgo(int days, String time) {
        // LocalDate prints as yyyy-MM-dd, so the result matches the "yyyy-MM-dd HH:mm:ss" text
        // stored in the order rows.
        return java.time.LocalDate.now().minusDays(days) + " " + time;
    }

    /** Paid orders: yesterday 55 (tax base 50, cash), today 110 (base 100) and 22 at 23:59:30 (base 20, Visa). */
    private void taxOrders() {
        // Tax is switched on for the company and the company is reloaded so the app sees it.
        db.execSQL("UPDATE rest_company SET taxEnable = 1");
        app.loadCompany();
        // The tax report is the admin's (the manager's role lacks it).
        User admin = new User();
        admin.setId(1);
        admin.setAccount("Admin");
        admin.setRole(0);
        app.setCurrentUser(admin);
        // An order of 1000 three days back; the totals below leave it out, so it lies outside the
        // report's range.
        paidOrder(daysAgo(3, "12:00:00"), 1000, 1000, new Object[]{"Cash", 0, 1000d});
        paidOrder(daysAgo(1, "12:00:00"), 55, 50, new Object[]{"Cash", 0, 55d});
        // A sale at 23:59:30 checks that the last seconds of a day still count for that day.
        paidOrder(daysAgo(0, "23:59:30"), 22, 20, new Object[]{"Visa", 1, 22d});
        // A split payment: 60 in cash and 50 on Visa.
        paidOrder(daysAgo(0, "12:00:00"), 110, 100, new Object[]{"Cash", 0, 60d}, new Object[]{"Visa", 1, 50d});
    }

    @Test
    public void taxReportTotalsTheDaysOfTheRange() {
        taxOrders();
        ReportTaxActivity screen = start(ReportTaxActivity.class, fromMenu(R.id.menuReportTax));
        // Tax 10% worked out per day on the day's taxable total: 5.00 + 12.00.
        android.widget.ListAdapter days = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        // Two day rows, yesterday and today; the order from three days back adds none.
        assertEquals(2, days.getCount());
        // Today's row holds its sale of 23:59:30.
        assertEquals(132, ((com.dormevo.pos.bean.Order) days.getItem(1)).getAmount(), 0.001);
        // The total is 55 + 132 = 187.00.
        assertTrue(text(screen, R.id.tvTotalAmount), text(screen, R.id.tvTotalAmount).contains("187.00"));
        // Tax 5 + 12 = 17.00 appears before the taxable total 50 + 120 = 170.00 in the same text.
        assertTrue(text(screen, R.id.tvTotalTax1Amt), text(screen, R.id.tvTotalTax1Amt).matches("(?s).*17\\.00.*170\\.00.*"));

        // After btnHide's dialog takes a rate of 50, the total shows 187 × 50% = 93.50.
        click(screen, R.id.btnHide);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((EditText) rate.findViewById(R.id.etRate)).setText("50");
        rate.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertTrue(text(screen, R.id.tvTotalAmount), text(screen, R.id.tvTotalAmount).contains("93.50"));
    }

    @Test
    public void taxReportCsvHasAColumnPerPaymentMethod() {
        taxOrders();
        ReportTaxActivity screen = start(ReportTaxActivity.class, fromMenu(R.id.menuReportTax));
        shadowOf(screen).clickMenuItem(R.id.menu_export);
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String csv = read((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // Splits on line ends with or without a carriage return.
        String[] lines = csv.split("\\r?\\n");
        // The sixth line is the header, with one column per payment method, so columns are found
        // by name rather than by position.
        java.util.List<String> header = java.util.Arrays.asList(lines[5].split(","));
        java.util.List<String> total = java.util.Arrays.asList(lines[lines.length - 1].split(","));
        // Column 1 of the last (total) line holds the sum of all orders in range.
        assertEquals("187.0", total.get(1));
        // Cash is 55 + 60 = 115 and Visa is 22 + 50 = 72.
        assertEquals("115.0", total.get(header.indexOf("Cash")));
        assertEquals("72.0", total.get(header.indexOf("Visa")));
    }

    /** Today's paid orders of two cashiers, one cancelled order. */
    private void todaysOrders() {
        paidOrder(daysAgo(0, "12:00:00"), 30, 0, new Object[]{"Cash", 0, 30d});
        paidOrder(daysAgo(0, "12:00:00"), 12, 0, new Object[]{"Visa", 1, 12d});
        // The 30 order belongs to Manager and the 12 order to Cashier; the staff report test
        // relies on this.
        db.execSQL("UPDATE rest_order SET cashierName = CASE WHEN amount = 30 THEN 'Manager' ELSE 'Cashier' END");
        // Status 2, with a reason and a person, is a cancelled order of 9.
        db.execSQL("INSERT INTO rest_order(orderType, status, amount, endTime, cancelReason, cancelPerson)"
                + " VALUES (2, 2, 9, ?, 'Wrong item', 'Manager')", new Object[]{daysAgo(0, "12:00:00")});
    }

    @Test
    public void salesReportIsShownAndPrinted() throws InterruptedException {
        todaysOrders();
        ReportListActivity screen = start(ReportListActivity.class, fromMenu(R.id.menuReport));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The adapter holds more than eight rows; the exact count is not checked.
        assertTrue(rows.getAdapter().getItemCount() > 8);
        shadowOf(screen).clickMenuItem(R.id.menu_print);
        waitForPrint();
        // Total 30 + 12 = 42.00, with the Visa payment listed.
        assertTrue(printed(), printed().contains("42.00"));
        assertTrue(printed(), printed().contains("Visa"));
    }

    @Test
    public void staffReportHoldsOnlyTheStaffMembersOrders() throws InterruptedException {
        todaysOrders();
        // Signed in as Manager, the staff report prints the 30 cash order and leaves out the
        // cashier's Visa order.
        ReportListActivity screen = start(ReportListActivity.class, fromMenu(R.id.menuReportStaff));
        shadowOf(screen).clickMenuItem(R.id.menu_print);
        waitForPrint();
        assertTrue(printed(), printed().contains("30.00"));
        assertTrue(printed(), !printed().contains("Visa"));
    }

    @Test
    public void voidReportListsTheCancelledOrders() {
        todaysOrders();
        ReportListActivity list = start(ReportListActivity.class, fromMenu(R.id.menuReport));
        // Position 2 of the report list opens the void report.
        shadowOf((ListView) list.findViewById(R.id.lvReports)).performItemClick(2);
        ReportVoidActivity screen = start(ReportVoidActivity.class, shadowOf(list).getNextStartedActivity());
        // Only the cancelled order of 9 is listed.
        assertEquals("1", text(screen, R.id.tvCount));
        assertTrue(text(screen, R.id.tvAmount).contains("9.00"));
        ListView rows = screen.findViewById(R.id.listView);
        assertTrue(rows.getAdapter().getItem(0).toString().contains("Wrong item"));
    }

    @Test
    public void salesReceiptIsReprintedAndTheSalesSummaryPrinted() {
        todaysOrders();
        // Gives the 30 order two items at 15 each, so the reprint has an item line.
        db.execSQL("INSERT INTO rest_order_item(orderId, itemName, qty, price) SELECT id, 'Socks', 2, 15 FROM rest_order"
                + " WHERE amount = 30");
        // Fills in server, tax, invoice number and tip so the receipt prints each of those lines.
        db.execSQL("UPDATE rest_order SET waiterName = 'Manager', tax1Amt = 2.73, invoiceNum = 'INV-0100',"
                + " gratuityAmount = 2.5 WHERE amount = 30");
        db.execSQL("UPDATE rest_order_payment SET gratuityAmount = 2.5 WHERE amount = 30");
        ReceiptListActivity screen = start(ReceiptListActivity.class, fromMenu(R.id.menuReceipt));
        // Two receipts are listed; the cancelled order is not among them.
        assertEquals("2", text(screen, R.id.tvCount));
        ListView list = screen.findViewById(R.id.listView);
        // The row text begins with '#' and the invoice number.
        assertTrue(list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(0).toString().startsWith("#INV-0100"));
        // Tapping a receipt reprints it straight away.
        shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(0);
        assertTrue(printed(), printed().contains("Socks"));
        assertTrue(printed(), printed().contains("Server: Manager"));
        assertTrue(printed(), printed().contains("Tax:\n2.73"));
        assertTrue(printed(), printed().contains("INV-0100"));
        assertTrue(printed(), printed().contains("Tip:\n2.50"));
        // No empty field is printed as the text "null".
        assertTrue(printed(), !printed().contains("null"));

        shadowOf(screen).clickMenuItem(R.id.menu_print);
        // The menu print outputs a sales summary whose total is 30 + 12 = 42.00.
        assertTrue(printed(), printed().contains("Sales summary"));
        assertTrue(printed(), printed().matches("(?s).*Total\\s*42\\.00.*"));
    }
}
