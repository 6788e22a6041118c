/*
 * Drives the retail sale screen, opened through the same intent the login screen starts, against
 * the app database's seeded items, promotions, customers and printers. signIn runs before each
 * test: it stores a licence list, clears the permission cache, gives item 6 the barcode 4006 and
 * sets a manager as current user. Helpers type codes into the search field, answer and confirm the
 * latest dialog, pick list rows and popup menu entries, and count rows by SQL; each UI step is
 * followed by idling the main looper, so posted work runs before assertions. menu, find and layOut
 * are package-visible so other tests can share them.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.User;
import com.dormevo.printer.NetworkPrinter;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.PosDatabase;
import app.db.seed.OrderActions;
import app.ui.OrderTabFragment;

/** The retail sale screen's jobs, from the screen the login opens. */
@RunWith(RobolectricTestRunner.class)
public class OpOrderTakeRetailActivityTest {

    /**
     * Set in signIn; used to reload settings and printers after tests change rows.
     */
    private POSApp app;
    /**
     * Writable handle for seeding rows and for count.
     */
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        app = POSApp.getInstance();
        // Past the licence gate: the licence grants the sale screen's functions.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        // Runs after the commit, so the list is stored before the cache is cleared.
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        // Item 6 is the socks item the tests scan by this code.
        db.execSQL("UPDATE rest_item SET barCode1 = ? WHERE id = ?", new Object[]{"4006", 6});
        // As LoginActivity does for the manager.
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
    }

    /** The screen as the login opens it. */
    private OpOrderTakeRetailActivity open() {
        // The login activity only serves as the Context for startMainActivity; the intent it
        // starts is reused so the sale screen gets the extras the login passes.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        OrderActions.startMainActivity(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        OpOrderTakeRetailActivity screen = Robolectric.buildActivity(OpOrderTakeRetailActivity.class, intent)
                .setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The code may be a barcode, part of a name, or a code followed by "*" and a quantity.
     */
    private static void scan(OpOrderTakeRetailActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText(code);
        screen.findViewById(R.id.btn_search).performClick();
        idle();
    }

    private static String cartText(OpOrderTakeRetailActivity screen) {
        // Callers match with contains, so formatting around the amount does not matter.
        return ((TextView) screen.findViewById(R.id.tvOrderTotal)).getText().toString();
    }

    @Test
    public void itemFoundByBarcodeOrNameIsAddedToTheCart() {
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        scan(screen, "hoodie");
        List<OrderItem> cart = screen.getOrderingItems();
        // Each scan adds its own line, in scan order.
        assertEquals(2, cart.size());
        assertEquals("Socks", cart.get(0).getItemName());
        assertEquals("Hoodie", cart.get(1).getItemName());
        // 51.00 is the sum of both lines; with the pair of socks at 6.00, seen in the end-of-day
        // test, the hoodie line is 45.00.
        assertTrue(cartText(screen), cartText(screen).contains("51.00"));
        // A quantity after "*" that is not a whole number counts as one.
        scan(screen, "4006*x");
        // Summed over every line, since the extra pair may be merged into the first line or added
        // as another; either way the total is 2.
        double socks = 0;
        for (OrderItem item : screen.getOrderingItems()) {
            socks += "Socks".equals(item.getItemName()) ? item.getQty() : 0;
        }
        assertEquals(2, socks, 0.001);
    }

    /** Types the answer into the dialog shown last and confirms it. */
    private static void answer(String text) {
        // The latest dialog must hold etInput and btnConfirm, as the quantity, price, discount,
        // hold and cancel-reason dialogs here do.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText(text);
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    private static void pickRow(int row) {
        // The latest dialog must hold a ListView with id listView.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** Picks the entry of the screen's popup menu (the "more" button). */
    static void menu(Activity screen, int id) {
        // The popup opened by menu_more is reached through the app shadow's latest popup window,
        // and its ListView is found by walking its content view.
        screen.findViewById(R.id.menu_more).performClick();
        idle();
        ListView list = find(shadowOf(POSApp.getInstance()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // performItemClick needs a view, so one is made from the adapter for that row
                // before clicking.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // The entry's resource name appears in the failure when the popup does not list it.
        throw new AssertionError("menu entry not shown: " + screen.getResources().getResourceEntryName(id));
    }

    /** The first view of the type in the view's tree (the popup menu's list, a dialog's field). */
    static <V extends View> V find(View view, Class<V> type) {
        // Depth-first; the view itself is checked first, then children in order, and null means no
        // view of the type in the tree.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private long count(String sql, String... args) {
        // The query must return at least one row; COUNT always does.
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void lineQuantityPriceNoteAndDiscountChange() {
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        OrderItem line = screen.getOrderingItems().get(0);
        // The cart pane in leftFragment; onLineAction is called with the line menu ids directly
        // instead of opening the line's menu.
        OrderTabFragment cartPane = (OrderTabFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.leftFragment);

        // The same OrderItem is changed in place, so the asserts below read it without a fresh
        // lookup.
        cartPane.onLineAction(R.id.menuItemQty, line);
        answer("3");
        cartPane.onLineAction(R.id.menuItemPrice, line);
        answer("5");
        cartPane.onLineAction(R.id.menuItemDiscount, line);
        // A discount answer of 10 is expected to apply "Staff discount" at 10% of 3 × 5 = 15,
        // giving 1.5.
        answer("10");
        cartPane.onLineAction(R.id.menuItemNote, line);
        idle();
        // The note dialog is a DialogFragment tagged "dialog" with its own field and save button,
        // so answer cannot fill it.
        DialogFragment note = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) note.requireView().findViewById(R.id.etNote)).setText("Gift wrap");
        note.requireView().findViewById(R.id.btnSave).performClick();
        idle();

        assertEquals(3.0, line.getQty(), 0.001);
        assertEquals(5.0, line.getPrice(), 0.001);
        assertEquals("Staff discount", line.getDiscountName());
        assertEquals(1.5, line.getDiscountAmt(), 0.001);
        assertEquals("Gift wrap", line.getRemark());
        // 15 − 1.5 = 13.5 for the order as a whole.
        assertEquals(13.5, screen.getOrder().getSubTotal() - screen.getOrder().getDiscountAmt(), 0.001);
        assertTrue(cartText(screen), cartText(screen).contains("1.50"));
    }

    @Test
    public void quantityDealAppliesOnceTheRequiredQuantityIsInTheCart() {
        // Every promotion gets open dates, hours 00:00 to 23:59 and all seven weekdays, so the
        // result does not depend on when the test runs; loadAllSettings runs after the update and
        // before the screen opens.
        db.execSQL("UPDATE rest_promotion_discount SET startDate = ?, endDate = ?, startTime = ?, endTime = ?,"
                + " sun = 1, mon = 1, tue = 1, wed = 1, thu = 1, fri = 1, sat = 1",
                new Object[]{"2000-01-01", "2099-12-31", "00:00", "23:59"});
        app.loadAllSettings();
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        // One pair alone gets no discount.
        assertEquals(0.0, screen.getOrder().getDiscountAmt(), 0.001);
        // The second pair reaches the deal's quantity: 10% of 2 × 6.00 gives 1.2, and the deal's
        // name is recorded on the second line.
        scan(screen, "4006");
        // Weekend socks deal: 10% off every pair once two are bought.
        assertEquals(1.2, screen.getOrder().getDiscountAmt(), 0.001);
        assertEquals("Weekend socks deal", screen.getOrderingItems().get(1).getPromotionName());
    }

    @Test
    public void promotionOutsideItsDaysOrHoursDoesNotApply() {
        // Same open dates and hours but no weekday enabled, so even two pairs get no discount.
        db.execSQL("UPDATE rest_promotion_discount SET startDate = ?, endDate = ?, startTime = ?, endTime = ?,"
                + " sun = 0, mon = 0, tue = 0, wed = 0, thu = 0, fri = 0, sat = 0",
                new Object[]{"2000-01-01", "2099-12-31", "00:00", "23:59"});
        app.loadAllSettings();
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        scan(screen, "4006");
        assertEquals(0.0, screen.getOrder().getDiscountAmt(), 0.001);
    }

    @Test
    public void customerIsPickedForTheOrder() {
        // The only customer, so row 0 of the picker is this one.
        db.execSQL("INSERT INTO rest_customer(name, tel, memberTypeId, rewardPoint) VALUES (?, ?, ?, ?)",
                new Object[]{"Ann Lee", "5550101", 0, 0});
        OpOrderTakeRetailActivity screen = open();
        // The customer button opens a list; picking a row leads to a confirm dialog, after which
        // the order and the button both carry the name.
        screen.findViewById(R.id.menu_customer).performClick();
        idle();
        pickRow(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals("Ann Lee", screen.getOrder().getCustomerName());
        assertEquals("Ann Lee", ((Button) screen.findViewById(R.id.menu_customer)).getText().toString());
    }

    @Test
    public void cartIsHeldAndRecalled() {
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        // Holding asks for a note, saves a rest_order_hold row with it and empties the cart.
        menu(screen, R.id.menuKeep);
        answer("Ann's bag");
        assertTrue(screen.getOrderingItems().isEmpty());
        assertEquals(1, count("SELECT COUNT(*) FROM rest_order_hold WHERE note = ?", "Ann's bag"));

        // Recalling row 0 brings the held line back and deletes its hold row.
        menu(screen, R.id.menuRetrieve);
        pickRow(0);
        assertEquals("Socks", screen.getOrderingItems().get(0).getItemName());
        assertEquals(0, count("SELECT COUNT(*) FROM rest_order_hold"));
    }

    @Test
    public void orderIsCancelledWithAReason() {
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        // cancelOrder first asks for confirmation and writes nothing yet, as the count of 0 shows;
        // the reason dialog comes next.
        screen.cancelOrder();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, count("SELECT COUNT(*) FROM rest_order"));
        // After the reason, the order is saved with status 2, the reason and the signed-in account
        // as cancelPerson, and its line is kept.
        answer("Customer left");
        assertTrue(screen.getOrderingItems().isEmpty());
        assertEquals(1, count("SELECT COUNT(*) FROM rest_order WHERE status = 2 AND cancelReason = ?"
                + " AND cancelPerson = ?", "Customer left", "Manager"));
        assertEquals(1, count("SELECT COUNT(*) FROM rest_order_item WHERE itemName = ?", "Socks"));
    }

    @Test
    public void drawerButtonPrintsTheReceiptAndOpensTheDrawer() throws Exception {
        // Emptied so printed().get(0) is this test's receipt.
        ReceiptPrinter.clear();
        // Port 0 lets the system choose a free port, read back through getPort.
        NetworkPrinter printer = NetworkPrinter.start(0);
        try {
            // Printer row 11 gets the drawer and the local address; loadUsbPrinter runs after the
            // update and before the screen opens.
            db.execSQL("UPDATE rest_printer SET enableDrawer = 1, ip = ?, port = ? WHERE id = 11",
                    new Object[]{"127.0.0.1", printer.getPort()});
            app.loadUsbPrinter();
            OpOrderTakeRetailActivity screen = open();
            scan(screen, "4006");
            screen.findViewById(R.id.menu_drawer).performClick();
            // Printing and the drawer kick arrive asynchronously, so the loop waits up to 100 × 50
            // ms for both a receipt and a kick.
            for (int i = 0; i < 100 && (ReceiptPrinter.last() == null || printer.getDrawerKicks() == 0); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(1, printer.getDrawerKicks());
            String printed = String.join("\n", ReceiptPrinter.printed().get(0).lines);
            assertTrue(printed, printed.contains("Socks"));
            // The new sale is served by the signed-in staff member.
            assertTrue(printed, printed.contains("Server: Manager"));
        } finally {
            // Stopped in finally, so the printer is shut down even when an assert fails.
            printer.stop();
        }
    }

    @Test
    public void clearEmptiesTheCartAfterConfirming() {
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        screen.findViewById(R.id.menu_clear).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.getOrderingItems().isEmpty());
        assertTrue(cartText(screen), cartText(screen).contains("0.00"));
    }

    @Test
    public void endOfDayFromTheMenuCountsTodaysCancelledOrders() {
        // Turns on the end-of-day report preference before the screen opens.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("prefUseEndOfDayReport", true).commit();
        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        screen.cancelOrder();
        answer("Wrong item");
        menu(screen, R.id.menuEndOfDay);
        // The report is a DialogFragment tagged "dialog"; its text is read from the message view
        // of its dialog.
        DialogFragment endOfDay = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView message = endOfDay.requireDialog().findViewById(android.R.id.message);
        // One cancelled order holding one pair of socks, so count 1 and amount 6.00.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Cancelled: 1, 6.00"));
    }

    @Test
    public void customerDisplaySetInTheSettingsShowsTheCartAndTotal() {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1019").commit();
        app.setCurrentUser(app.getCurrentUser());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The customer display preference under the printer section opens a dialog for the
        // display's address, given here as the loopback address.
        StoreAdminTest.openSection(settings, R.string.prefPrinterSettingTitle).findPreference("prefCustomerDisplay").performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.etDisplayAddress)).setText("127.0.0.1");
        address.findViewById(R.id.btnConfirm).performClick();

        OpOrderTakeRetailActivity screen = open();
        scan(screen, "4006");
        scan(screen, "hoodie");
        // CustomerDisplay.lines() gives what the display shows; it should list both lines and the
        // 51.00 total.
        String shown = String.join("\n", com.dormevo.display.CustomerDisplay.lines());
        assertTrue(shown, shown.contains("Socks") && shown.contains("Hoodie") && shown.contains("Total") && shown.contains("51.00"));
    }

    @Test
    public void itemButtonsTakeTheItemFontSize() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StoreAdminTest.openSection(settings, R.string.prefGeneralTitle).findPreference("prefItemFontSize").performClick();
        // Sets the item font size to 22 through the general section's value dialog.
        StoreAdminTest.click(StoreAdminTest.type(R.id.etValue, "22"), R.id.btnConfirm);

        OpOrderTakeRetailActivity screen = open();
        androidx.recyclerview.widget.RecyclerView items = screen.findViewById(R.id.rvItem);
        // Measuring and laying the list out makes it create its item views.
        items.measure(0, 0);
        items.layout(0, 0, 800, 1200);
        TextView name = items.getChildAt(0).findViewById(R.id.tvItemName);
        // A size of 22 sp in pixels is 22 × scaledDensity.
        assertEquals(22 * screen.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
    }

    @Test
    public void stockSearchShowsTheItemOfATypedBarcode() {
        // A second barcode on the same item, for the lookup below.
        db.execSQL("UPDATE rest_item SET barCode2 = '7007' WHERE id = 6");
        OpOrderTakeRetailActivity screen = open();
        screen.findViewById(R.id.menu_quick_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etBarcode)).setText("4006");
        search.findViewById(R.id.btn_search).performClick();
        // The quick search shows the item without adding it to the cart.
        assertEquals("Socks", ((TextView) search.findViewById(R.id.item_name)).getText().toString());
        assertTrue(screen.getOrderingItems().isEmpty());
        // Found by its second barcode, the item still shows its first one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-tap guard
        ((EditText) search.findViewById(R.id.etBarcode)).setText("7007");
        search.findViewById(R.id.btn_search).performClick();
        // Found by barcode 7007, the item shows its first barcode 4006.
        assertEquals("4006", ((TextView) search.findViewById(R.id.item_barcode)).getText().toString());
    }

    @Test
    public void categoryStripShowsEveryCategoryReadably() {
        for (int i = 4; i <= 13; i++) {
            // Ten categories, ids 4 to 13, with long names and sequence equal to id.
            db.execSQL("INSERT INTO rest_category(id, name, sequence) VALUES (?, ?, ?)", new Object[]{i, "Kitchen and dining " + i, i});
        }
        // The last category, chosen on the Items screen of Settings.
        new app.core.AppPreferences(app).setCategoryPosition(12);
        OpOrderTakeRetailActivity screen = open();
        androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(R.id.rvCategory);
        // Thirteen whole names in one row that scrolls sideways.
        assertChosenInView(screen, strip, 12);
        // A strip able to scroll back has moved away from its start to show position 12.
        assertTrue(strip.canScrollHorizontally(-1));
        for (int i = 0; i < strip.getChildCount(); i++) {
            View cell = strip.getChildAt(i);
            // Each name fits on one line and its text colour differs from the cell's background.
            assertEquals(1, ((TextView) cell.findViewById(R.id.tvName)).getLineCount());
            int background = ((android.graphics.drawable.ColorDrawable) cell.findViewById(R.id.layoutCategory).getBackground()).getColor();
            assertTrue(background != ((TextView) cell.findViewById(R.id.tvName)).getCurrentTextColor());
        }
        // Taps at the strip's end: a whole cell leaves every cell where it was, the one cut at the
        // left edge comes whole into view; each cell stays as wide as its own name.
        for (int tap : new int[]{strip.getChildCount() - 2, strip.getChildCount() - 4, 0}) {
            // Two near-end taps hit whole cells and the tap on child 0 hits the cell cut at the
            // left edge; the assert below checks exactly that split.
            View tapped = strip.getChildAt(tap);
            int position = strip.getChildAdapterPosition(tapped);
            assertEquals(tap != 0, tapped.getLeft() >= 0 && tapped.getRight() <= strip.getWidth());
            // Left edges before the tap; after tapping a whole cell they must not change.
            String before = lefts(strip);
            tapped.performClick();
            assertChosenInView(screen, strip, position);
            if (tap != 0) {
                assertEquals(before, lefts(strip));
            }
            for (int i = 0; i < strip.getChildCount(); i++) {
                View cell = strip.getChildAt(i);
                TextView name = cell.findViewById(R.id.tvName);
                // An unconstrained measure gives the name's natural width, so each cell must equal
                // padding plus that width, neither cut nor stretched.
                name.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                assertEquals(name.getText().toString(), cell.getPaddingLeft() + name.getMeasuredWidth() + cell.getPaddingRight(), cell.getWidth());
            }
        }
        // Socks, by barcode: its category Clothing comes into view; the next one leaves the strip still.
        strip.scrollToPosition(12);
        layOut(screen);
        scan(screen, "4006");
        assertChosenInView(screen, strip, 1);
        String before = lefts(strip);
        // A second scan of the same item, whose category is already in view, must leave every cell
        // where it was.
        scan(screen, "4006");
        layOut(screen);
        assertEquals(before, lefts(strip));
    }

    /** Each cell's category position and left edge, in strip order. */
    private static String lefts(androidx.recyclerview.widget.RecyclerView strip) {
        // Builds "position@left " for each laid-out cell, so comparing two strings catches a move
        // of any cell.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View c = strip.getChildAt(i);
            b.append(strip.getChildAdapterPosition(c)).append('@').append(c.getLeft()).append(' ');
        }
        return b.toString();
    }

    /** Lays the screen out at 1280x800. */
    static void layOut(Activity screen) {
        // Exact 1280×800 measure specs, then layout, give the views real sizes with no window on
        // screen.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
    }

    /** Lays the screen out at 1280x800; the chosen category's cell, framed, lies wholly in the strip. */
    private static void assertChosenInView(Activity screen, androidx.recyclerview.widget.RecyclerView strip, int chosen) {
        layOut(screen);
        // findViewByPosition returns null when the cell is not laid out; the null check sits in
        // the same assert.
        View cell = strip.getLayoutManager().findViewByPosition(chosen);
        assertTrue(cell != null && cell.getLeft() >= 0 && cell.getRight() <= strip.getWidth());
        // The chosen cell's frame is expected as a drawable other than a plain ColorDrawable.
        assertTrue(!(cell.findViewById(R.id.layoutSelect).getBackground() instanceof android.graphics.drawable.ColorDrawable));
    }
}
