/*
 * Robolectric tests that drive the stock screens and check the outcome with raw SQL on the same
 * database the activities read and write. Each test writes its fixture rows straight through db,
 * opens a screen with start, taps list rows and dialogs through enter and save, and reads the
 * tables back with stock and one. idle runs the main looper after each action whose work may be
 * posted, before anything is asserted. The tests depend on the sample rows as they stand,
 * including categories 1 to 3, item quantities starting at 0, and no vendors or locations until a
 * test adds them.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.User;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.billing.FeatureStore;
import app.db.PosDatabase;
import app.db.seed.OrderActions;

/** The stock screens on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * Writable handle opened in setUp; tests insert fixture rows with it and query results through
     * one and stock.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Taken from the application's PosDatabase, the one the activities open, so rows written
        // here before a screen starts are what that screen loads.
        db = PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
        // Clears what the printer recorded, so ReceiptPrinter.last() in the records test can only
        // return the printout that test triggered.
        ReceiptPrinter.clear();
    }

    /** The admin on a licence with the stock functions, as the stock menu needs. */
    private static void signInAdmin() {
        POSApp app = POSApp.getInstance();
        // commit writes synchronously, so the licence string is stored before the login screen and
        // the feature gate read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("licenseSignedData", "1022,1023").commit();
        User admin = new User();
        admin.setAccount("Admin");
        admin.setRole(0);
        app.setCurrentUser(admin);
    }

    /**
     * setupActivity takes the activity through create, start and resume; the two idle passes then
     * let work the screen posted to the main looper, such as filling its list, finish before a row
     * is tapped.
     */
    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.setupActivity(type);
        idle();
        idle();
        return activity;
    }

    private double stock(long itemId) {
        // Reads the on-hand quantity kept per item id in rest_item_qty; when no row matches, one
        // returns null and Double.parseDouble throws a NullPointerException, failing the test.
        return Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = ?", String.valueOf(itemId)));
    }

    /** Taps an item row of a simple stock screen and enters a quantity (and cost, when given). */
    private static Dialog enter(Activity activity, int row, String qty, String cost) {
        // row is the adapter position in lvItems, counted from the top of the list as the screen
        // currently filters it.
        ListView items = activity.findViewById(R.id.lvItems);
        shadowOf(items).performItemClick(row);
        // The click opens the entry dialog, which is the latest dialog only because nothing else
        // is shown in between.
        Dialog d = dialog();
        // A null qty becomes empty text through setText; a null cost leaves the price field
        // untouched, as the return and count screens take no cost.
        type(d, R.id.etQty, qty);
        if (cost != null) {
            type(d, R.id.etPrice, cost);
        }
        // The dialog is returned so callers can check it is still showing after Confirm, which is
        // how a refused quantity shows up.
        d.findViewById(R.id.btnConfirm).performClick();
        return d;
    }

    private static void save(Activity activity) {
        activity.findViewById(R.id.btnSave).performClick();
        // Idles after the click so anything the save posts to the main looper has run before the
        // caller reads the tables.
        idle();
    }

    private void addVendorAndLocation() {
        // The vendor gets the first generated id, 1, which purchaseAddsStockAtItsCost expects in
        // rest_inventory_operation.vendorId.
        db.execSQL("INSERT INTO rest_inventory_vendor(companyName, contactPerson, phone, email) VALUES ('Acme', 'Ann', '1', 'a@b.c')");
        // Location 7 is tied to category 1 so that category's items are listed there;
        // purchaseWithNoVendorIsRefused inserts just these two rows to get a location without a
        // vendor.
        db.execSQL("INSERT INTO rest_inventory_location(id, name) VALUES (7, 'Shop floor')");
        db.execSQL("INSERT INTO rest_inventory_category_location(categoryId, locationId) VALUES (1, 7)");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String one(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            // First column of the first row as text, or null when there is none; SQLite turns REAL
            // values into text such as "2.5", which is the form the assertions compare.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog dialog() {
        // Robolectric's most recently shown dialog, so call it right after the action that opens
        // the one wanted.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void locationsAreAddedRenamedAndDeleted() {
        // The location table starts empty, so row 0 is always the location under test.
        InventoryLocationActivity activity = Robolectric.setupActivity(InventoryLocationActivity.class);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        type(dialog(), R.id.etName, "Back room");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_inventory_location WHERE name = 'Back room'"));

        // Renaming and deleting both go through tapping the row, which reopens the dialog with its
        // Save and Delete buttons.
        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        type(dialog(), R.id.etName, "Store room");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        // The query has no WHERE: it passes only because the rename left a single location row.
        assertEquals("Store room", one("SELECT name FROM rest_inventory_location"));

        shadowOf(list).performItemClick(0);
        dialog().findViewById(R.id.btnDelete).performClick();
        idle();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_inventory_location"));
    }

    @Test
    public void vendorIsAddedThenEdited() {
        InventoryVendorActivity activity = Robolectric.setupActivity(InventoryVendorActivity.class);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        Dialog d = dialog();
        type(d, R.id.etVendorCompany, "Acme Supplies");
        type(d, R.id.etVendorContact, "Ann");
        type(d, R.id.etVendorPhone, "555 0100");
        type(d, R.id.etVendorEmail, "ann@acme.example");
        d.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Ann", one("SELECT contactPerson FROM rest_inventory_vendor WHERE companyName = 'Acme Supplies'"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        type(dialog(), R.id.etVendorPhone, "555 0199");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        // No WHERE is needed: the vendor added above is the only row.
        assertEquals("555 0199", one("SELECT phone FROM rest_inventory_vendor"));
    }

    @Test
    public void stockMenuOpensOnlyPastTheGate() {
        signInAdmin();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Before the feature is purchased, openFeature sends the user to PurchaseActivity instead
        // of the menu.
        OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, login);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        FeatureStore.setPurchased("com.dormevo.restpos.inventory.analyze", true);
        OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, login);
        // getNextStartedActivity removes the intent it returns, so this is the second launch, not
        // the PurchaseActivity intent from before.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(InventorySimpleMainActivity.class.getName(), intent.getComponent().getClassName());

        // The menu is built from the captured intent so it gets whatever extras openFeature put on
        // it.
        InventorySimpleMainActivity menu = Robolectric.buildActivity(InventorySimpleMainActivity.class, intent).setup().get();
        idle();
        ListView list = menu.findViewById(R.id.listView);
        shadowOf(list).performItemClick(3); // Purchase, with no vendor yet
        // Purchase is refused with a toast before any screen starts, because no vendor exists yet.
        assertEquals(menu.getString(R.string.checkVendorsIsNull), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(2); // Vendors
        assertEquals(InventorySimpleVendorActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Row 7 holds the adjust-cost entry; rows are addressed by position, so changing the menu
        // order breaks these indices.
        assertEquals(menu.getString(R.string.inventoryAdjustCostTitle), list.getAdapter().getItem(7));

        shadowOf(list).performItemClick(1); // Category Locations
        // Category Locations opens InventorySimpleLocationActivity, which shows its content in a
        // fragment placed in frameLayout.
        InventorySimpleLocationActivity locations = Robolectric.buildActivity(InventorySimpleLocationActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(locations.getSupportFragmentManager().findFragmentById(R.id.frameLayout)
                instanceof y1.LocationCategoryFragment);
    }

    @Test
    public void purchaseAddsStockAtItsCost() {
        addVendorAndLocation();
        InventorySimplePurchaseActivity activity = start(InventorySimplePurchaseActivity.class);
        // Item 1 starts with 0 on hand, so buying 5 at 2.50 leaves exactly 5; the cost is stored
        // in rest_inventory_item_cost and reads back as "2.5".
        enter(activity, 0, "5", "2.50");
        save(activity);
        assertEquals(5, stock(1), 0.001);
        assertEquals("2.5", one("SELECT cost FROM rest_inventory_item_cost WHERE itemId = 1"));
        // Purchases are recorded as operations of type 1 carrying the vendor, here id 1.
        assertEquals("1", one("SELECT vendorId FROM rest_inventory_operation WHERE type = 1"));
    }

    @Test
    public void purchaseWithNoVendorIsRefused() {
        db.execSQL("INSERT INTO rest_inventory_location(id, name) VALUES (7, 'Shop floor')");
        db.execSQL("INSERT INTO rest_inventory_category_location(categoryId, locationId) VALUES (1, 7)");
        InventorySimplePurchaseActivity activity = start(InventorySimplePurchaseActivity.class);
        enter(activity, 0, "5", "2.50");
        save(activity);
        // With a location but no vendor, Save is refused with a toast and the quantity stays at 0.
        assertEquals(activity.getString(R.string.checkVendorsIsNull), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stock(1), 0.001);
    }

    @Test
    public void returnTakesStockOffButNotMoreThanOnHand() {
        addVendorAndLocation();
        // With 4 on hand, returning 6 is refused and the dialog stays open; returning 3 then
        // leaves 4 - 3 = 1.
        db.execSQL("UPDATE rest_item_qty SET qty = 4 WHERE id = 1");
        InventorySimpleReturnActivity activity = start(InventorySimpleReturnActivity.class);
        Dialog refused = enter(activity, 0, "6", null);
        assertTrue(refused.isShowing());
        refused.dismiss();
        enter(activity, 0, "3", null);
        save(activity);
        assertEquals(1, stock(1), 0.001);
    }

    @Test
    public void adjustmentRefusesNegativeStockBeyondOnHand() {
        addVendorAndLocation();
        // A second location, 8, holds category 2, so the spinner has two entries and each lists
        // different items.
        db.execSQL("INSERT INTO rest_inventory_location(id, name) VALUES (8, 'Back room')");
        db.execSQL("INSERT INTO rest_inventory_category_location(categoryId, locationId) VALUES (2, 8)");
        db.execSQL("UPDATE rest_item_qty SET qty = 2 WHERE id = 1");
        InventorySimpleAdjustQtyActivity activity = start(InventorySimpleAdjustQtyActivity.class);
        Spinner locations = activity.findViewById(R.id.spFilter);
        locations.setSelection(1); // by name: Back room, Shop floor
        idle();
        Dialog refused = enter(activity, 0, "-3", null);
        assertTrue(refused.isShowing());
        // Item 1 has 2 on hand, so the lowest adjustment is -2; -3 is refused with the limit,
        // formatted to two decimals, as the field's error.
        assertEquals("Cannot go below -2.00", ((EditText) refused.findViewById(R.id.etQty)).getError().toString());
        refused.dismiss();
        // -2 brings item 1 to exactly 0, the allowed limit.
        enter(activity, 0, "-2", null);
        enter(activity, 1, "6", null); // Gift bag
        // A line stays with the location it was entered at when another location is picked.
        locations.setSelection(0);
        idle();
        // Back room lists category 2, whose row 0 is item 2; one save then writes items 1 and 3 at
        // location 7 and item 2 at location 8.
        enter(activity, 0, "4", null); // Cotton T-shirt
        save(activity);
        assertEquals(0, stock(1), 0.001);
        assertEquals(6, stock(3), 0.001);
        assertEquals(4, stock(2), 0.001);
        // Ordered by item id, the operation locations for items 1 and 2 read 7 then 8.
        assertEquals("7 8", one("SELECT group_concat(locationId, ' ') FROM (SELECT o.locationId FROM rest_inventory_operation o"
                + " JOIN rest_inventory_operation_item i ON i.operationId = o.id WHERE i.itemId IN (1, 2) ORDER BY i.itemId)"));
    }

    @Test
    public void countSetsTheCountedStock() {
        addVendorAndLocation();
        // A count replaces stock rather than adding to it: 9 on hand counted as 7 becomes 7, not
        // 16.
        db.execSQL("UPDATE rest_item_qty SET qty = 9 WHERE id = 1");
        InventorySimpleCheckActivity activity = start(InventorySimpleCheckActivity.class);
        enter(activity, 0, "7", null);
        save(activity);
        assertEquals(7, stock(1), 0.001);
        // The quantity on hand before the count, 9, is kept on the operation line.
        assertEquals("9", one("SELECT onHand FROM rest_inventory_operation_item"));
    }

    @Test
    public void costChangeIsKept() {
        InventorySimpleAdjustCostActivity activity = start(InventorySimpleAdjustCostActivity.class);
        // qty is null because the cost screen takes only a cost; no vendor or location is set up
        // for it.
        enter(activity, 0, null, "3.20");
        save(activity);
        assertEquals("3.2", one("SELECT cost FROM rest_inventory_item_cost WHERE itemId = 1"));
    }

    @Test
    public void recordsShowAPurchaseAndPrintIt() {
        addVendorAndLocation();
        InventorySimplePurchaseActivity purchase = start(InventorySimplePurchaseActivity.class);
        enter(purchase, 0, "5", "2");
        save(purchase);

        InventorySimpleRecordActivity records = start(InventorySimpleRecordActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // The text of row 0 holds the operation type and the vendor name, separated by two spaces.
        assertTrue(list.getAdapter().getItem(0).toString().contains("Purchase  Acme"));
        shadowOf(list).performItemClick(0);
        // Tapping the record opens an AlertDialog whose positive button prints it.
        idle();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The captured lines are joined into one string, also used as the failure message, which
        // must hold the item name and the quantity 5.
        String printed = String.join("\n", ReceiptPrinter.last().lines);
        assertTrue(printed, printed.contains("Leather wallet"));
        assertTrue(printed, printed.contains("5"));
    }

    @Test
    public void analysisByLocationIsExportedAsCsv() throws Exception {
        addVendorAndLocation();
        // Items 1 and 7 get 2 on hand and item 1 a cost of 4, so its value is 2 × 4 = 8.
        db.execSQL("UPDATE rest_item_qty SET qty = 2 WHERE id IN (1, 7)");
        db.execSQL("INSERT INTO rest_inventory_item_cost(itemId, cost) VALUES (1, 4)");
        InventorySimpleAnalysisActivity activity = start(InventorySimpleAnalysisActivity.class);
        // spVendor carries the locations on this screen; position 1 is the location inserted
        // above.
        Spinner location = activity.findViewById(R.id.spVendor);
        location.setSelection(1); // Shop floor: the Accessories
        idle();
        // Export writes Inventory_Analysis.csv to the activity's files directory, read back here
        // as lines.
        shadowOf(activity).clickMenuItem(R.id.menu_export);
        List<String> csv = Files.readAllLines(new File(activity.getFilesDir(), "Inventory_Analysis.csv").toPath());
        assertEquals(4, csv.size());
        // Columns are name, quantity, cost, value, category and location, with numbers written as
        // doubles: 2.0, 4.0 and 8.0.
        assertTrue(csv.get(1), csv.get(1).startsWith("Leather wallet,2.0,4.0,8.0,Accessories,Shop floor"));
    }

    @Test
    public void categoryIsAddedAndOneWithItemsIsKept() {
        InventoryCategoryActivity activity = start(InventoryCategoryActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        type(dialog(), R.id.etName, "Toys");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        // The new category gets sequence 4, after the three sample categories.
        assertEquals("4", one("SELECT sequence FROM rest_category WHERE name = 'Toys'"));

        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0); // Accessories
        dialog().findViewById(R.id.btnDelete).performClick();
        idle();
        // Row 0 is Accessories, which has items, so Delete leaves all four categories in place.
        assertEquals("4", one("SELECT COUNT(*) FROM rest_category"));
    }
}
