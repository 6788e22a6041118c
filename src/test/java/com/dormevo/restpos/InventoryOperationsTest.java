/*
 * Robolectric tests for the stock screens run against the sample database. They cover item and
 * modifier recipes, adjustments, the analysis export, purchases, the stock menu, counts, returns,
 * and stock items with CSV import and export. Each test drives screens through views, dialogs and
 * menu items, then checks the rows by querying the writable database with one(). The dialog
 * helpers act on ShadowDialog's latest dialog, so they work on whichever dialog was opened last.
 * idle() runs queued main-looper work after clicks that save or reload. The analyze feature bought
 * in one test is reset after every test.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.After;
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

/** The stock screens of the fragment version (recipes, operations) on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class InventoryOperationsTest {

    /**
     * Writable handle from PosDatabase.get, used to seed rows and to check results with plain SQL.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    /**
     * The purchases test buys this feature, and resetting it after each test keeps it from
     * reaching the export and menu checks of other tests.
     */
    @After
    public void unbuy() {
        FeatureStore.setPurchased("com.dormevo.restpos.inventory.analyze", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first column of the first row as text, or null when the query has no rows;
     * try-with-resources closes the cursor. Numbers come back as strings, so COUNT(*) gives "1"
     * and a REAL qty of 0.5 gives "0.5", which is why the asserts compare strings.
     */
    private String one(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the recipe dialog: the stock item of that name, the quantity, the unit; saves. */
    private static void recipe(String stockItem, String qty, String unit) {
        // Every position whose item equals the name gets selected, so with duplicate names the
        // last one wins, and with no match the spinner keeps its current selection.
        Dialog d = dialog();
        Spinner items = d.findViewById(R.id.spItem);
        for (int i = 0; i < items.getCount(); i++) {
            if (stockItem.equals(items.getItemAtPosition(i))) {
                items.setSelection(i);
            }
        }
        ((EditText) d.findViewById(R.id.etQty)).setText(qty);
        ((EditText) d.findViewById(R.id.etUnit)).setText(unit);
        // Save, then idle so the list reload has run before the caller checks counts or rows.
        d.findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static View group(ExpandableListView list, int position) {
        // Builds the group view straight from the adapter with no view to reuse, so clicks on its
        // children reach the listeners the adapter attached, without the list being laid out.
        return list.getExpandableListAdapter().getGroupView(position, true, null, list);
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** The retail sale screen as the login opens it, for the manager. */
    private OpOrderTakeRetailActivity saleScreen() {
        POSApp app = POSApp.getInstance();
        // Writes the licence data into the default preferences file, named from the package, and
        // clears the permission cache before the user is set.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        app.clearPermissionCache();
        // The current user is a manager: id 2, role 1.
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The retail screen is not started directly: the login flow's helper starts it, and the
        // test builds it from that intent so it gets the extras the login passes.
        OrderActions.startMainActivity(login);
        Intent intent = shadowOf(login).getNextStartedActivity();
        OpOrderTakeRetailActivity screen = Robolectric.buildActivity(OpOrderTakeRetailActivity.class, intent)
                .setup().get();
        idle();
        return screen;
    }

    @Test
    public void itemRecipeIsAddedAndASaleLowersItsIngredient() {
        InventoryRecipeItemActivity activity = Robolectric.setupActivity(InventoryRecipeItemActivity.class);
        idle();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        // First category (Accessories): the Leather wallet (item 1) uses 2 Gift bags (item 3).
        group(list, 0).findViewById(R.id.tvAdd).performClick();
        recipe("Gift bag", "2", "pc");
        // typeId 0 marks an item recipe here; the modifier test uses 1.
        assertEquals("3", one("SELECT itemId FROM rest_inventory_recipe WHERE typeId = 0 AND dishId = 1 AND qty = 2"));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        // Stock of the gift bag is set to 10, and the wallet gets a barcode so the sale screen's
        // search can put it in the cart.
        db.execSQL("UPDATE rest_item_qty SET qty = 10 WHERE id = 3");
        db.execSQL("UPDATE rest_item SET barCode1 = '4001' WHERE id = 1");
        OpOrderTakeRetailActivity screen = saleScreen();
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText("4001");
        screen.findViewById(R.id.btn_search).performClick();
        idle();
        List<OrderItem> cart = screen.getOrderingItems();
        assertEquals(1, cart.size());
        z1.InventoryPresenter.lowerStockBySale(db, cart);
        // One wallet sold with a recipe of 2 gift bags takes 2 off, so 10 − 2 = 8.
        assertEquals(8.0, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = 3")), 0.001);
    }

    @Test
    public void modifierRecipeIsAddedChangedAndDeletedAndItsSaleLowersStock() {
        // Seeds one modifier group and modifier 9, so group 0 of the modifier recipe list holds
        // that modifier.
        db.execSQL("INSERT INTO rest_modifier_group(id, name, sequence) VALUES (5, 'Wrapping', 1)");
        db.execSQL("INSERT INTO rest_modifier(id, groupId, name, price, sequence) VALUES (9, 5, 'Gift wrap', 1, 1)");
        InventoryRecipeModifierActivity activity = Robolectric.setupActivity(InventoryRecipeModifierActivity.class);
        idle();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        group(list, 0).findViewById(R.id.tvAdd).performClick();
        recipe("Gift bag", "1", "pc");
        assertEquals("1", one("SELECT qty FROM rest_inventory_recipe WHERE typeId = 1 AND dishId = 9 AND itemId = 3"));

        // Tapping the child row reopens the recipe for editing, and saving 0.5 replaces the
        // quantity of the same row.
        child(list, 0, 0).findViewById(R.id.onClickLayout).performClick();
        recipe("Gift bag", "0.5", "pc");
        assertEquals("0.5", one("SELECT qty FROM rest_inventory_recipe WHERE dishId = 9"));

        // A sold line of 4 with the modifier once per unit uses 4 x 0.5 gift bags.
        db.execSQL("UPDATE rest_item_qty SET qty = 10 WHERE id = 3");
        OrderItem line = new OrderItem();
        line.setItemId(8);
        line.setQty(4);
        OrderModifier wrap = new OrderModifier();
        wrap.setModifierId(9);
        line.getOrderModifiers().add(wrap);
        z1.InventoryPresenter.lowerStockBySale(db, List.of(line));
        // Four units with the modifier at 0.5 each take 2 off, so stock goes from 10 to 8.
        assertEquals(8.0, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = 3")), 0.001);

        child(list, 0, 0).findViewById(R.id.onClickLayout).performClick();
        dialog().findViewById(R.id.btnDelete).performClick();
        idle();
        // A count of zero after the delete shows the edit above did not add a second row.
        assertEquals("0", one("SELECT COUNT(*) FROM rest_inventory_recipe"));
    }

    @Test
    public void recipeRefusesNoQuantityAndAStockItemTwice() {
        InventoryRecipeItemActivity activity = Robolectric.setupActivity(InventoryRecipeItemActivity.class);
        idle();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        group(list, 0).findViewById(R.id.tvAdd).performClick();
        // A quantity of 0 is refused, and the dialog stays open so the next call to recipe fills
        // the same dialog with 1.
        recipe("Gift bag", "0", "pc");
        assertTrue(dialog().isShowing());
        recipe("Gift bag", "1", "pc");
        group(list, 0).findViewById(R.id.tvAdd).performClick();
        // A second recipe line for the same stock item is refused too: the dialog stays open and
        // the table still has one row.
        recipe("Gift bag", "3", "pc");
        assertTrue(dialog().isShowing());
        assertEquals("1", one("SELECT COUNT(*) FROM rest_inventory_recipe"));
    }

    /** An adjustment record as the simple screen saves it: today, at a location, one line. */
    private long adjustment(long locationId, String itemName, double qty) {
        // Type 3 record dated now in local time, with a fixed user and remark; the new id is read
        // back with MAX(id).
        db.execSQL("INSERT INTO rest_inventory_operation(type, locationId, opDate, remark, userName)"
                + " VALUES (3, ?, strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'Broken', 'Admin')", new Object[]{locationId});
        long id = Long.parseLong(one("SELECT MAX(id) FROM rest_inventory_operation"));
        // The line always points at item 1 with 5 on hand, whatever name is passed.
        db.execSQL("INSERT INTO rest_inventory_operation_item(operationId, itemId, itemName, qty, onHand)"
                + " VALUES (?, 1, ?, ?, 5)", new Object[]{id, itemName, qty});
        return id;
    }

    @Test
    public void adjustmentsAreListedByLocationShownAndDeleted() {
        db.execSQL("INSERT INTO rest_inventory_location(id, name) VALUES (7, 'Shop floor'), (8, 'Back room')");
        adjustment(7, "Leather wallet", -2);
        adjustment(8, "Gift bag", 3);
        InventoryAdjustActivity activity = Robolectric.buildActivity(InventoryAdjustActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        Spinner filter = activity.findViewById(R.id.sp_filter);
        // Position 2 is Shop floor, so only the wallet adjustment of −2 is left in the list.
        filter.setSelection(2); // locations by name: all, Back room, Shop floor
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // RecyclerView makes no child views until it is measured and laid out, so getChildAt(0)
        // needs these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
        idle();
        TextView lines = dialog().findViewById(R.id.tvLines);
        // The detail dialog shows each line as name, on-hand, then the adjusted quantity.
        assertEquals("Leather wallet: 5 -2", lines.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_inventory_operation"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void analysisByCategoryIsExportedOnlyWithAPaidLicence() throws Exception {
        // Wallet and item 7 get a stock of 2, and only the wallet gets a cost of 4.
        db.execSQL("UPDATE rest_item_qty SET qty = 2 WHERE id IN (1, 7)");
        db.execSQL("INSERT INTO rest_inventory_item_cost(itemId, cost) VALUES (1, 4)");
        InventoryAnalysisActivity activity = Robolectric.buildActivity(InventoryAnalysisActivity.class).setup().get();
        idle();
        ((Spinner) activity.findViewById(R.id.spCategory)).setSelection(1); // Accessories
        ((android.widget.CheckBox) activity.findViewById(R.id.cbZero)).setChecked(false);
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.menu_export);
        // Without an activation key, export is refused with a toast and starts nothing.
        assertEquals(activity.getString(R.string.msgNoLicensePermission), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        POSApp app = POSApp.getInstance();
        // Export goes on once an activation key and payment type 1 are stored.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseActivationKey", "K-1").putString("licensePaymentType", "1").commit();
        shadowOf(activity).clickMenuItem(R.id.menu_export);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The export starts a chooser, and its wrapped intent carries the file as EXTRA_STREAM,
        // which the test reads through the content resolver and splits on line ends.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> rows = java.util.Arrays.asList(new String(app.getContentResolver().openInputStream(
                (android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes(), "UTF-8").split("\\r?\\n"));
        assertEquals(2, rows.size());
        // Two lines: a header and the wallet row, where the value 8.0 is stock 2.0 times cost 4.0.
        assertTrue(rows.get(1), rows.get(1).startsWith("Leather wallet,2.0,4.0,8.0,Accessories"));
    }

    @Test
    public void purchasesAreListedByVendorShownAndAddedPastTheGate() {
        db.execSQL("INSERT INTO rest_inventory_vendor(id, companyName) VALUES (1, 'Acme'), (2, 'Bolt')");
        // One purchase record per vendor, each with an amount of 8; only the newest one (vendor 2)
        // gets a line, added just below.
        for (int vendor = 1; vendor <= 2; vendor++) {
            db.execSQL("INSERT INTO rest_inventory_operation(type, vendorId, opDate, amount, userName)"
                    + " VALUES (1, ?, strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 8, 'Admin')", new Object[]{vendor});
        }
        long id = Long.parseLong(one("SELECT MAX(id) FROM rest_inventory_operation"));
        db.execSQL("INSERT INTO rest_inventory_operation_item(operationId, itemId, itemName, qty, cost, amount, onHand)"
                + " VALUES (?, 1, 'Leather wallet', 2, 4, 8, 0)", new Object[]{id});
        InventoryPurchaseActivity activity = Robolectric.buildActivity(InventoryPurchaseActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        Spinner vendors = activity.findViewById(R.id.sp_filter);
        vendors.setSelection(1); // all, then the vendors newest first: Bolt
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
        idle();
        // The Bolt record is the one with the line, so its dialog starts with the wallet and
        // quantity 2.
        assertTrue(((TextView) dialog().findViewById(R.id.tvLines)).getText().toString().startsWith("Leather wallet: 2 x"));

        shadowOf(activity).clickMenuItem(R.id.menu_add);
        // Without the analyze feature, the add menu opens PurchaseActivity; after buying it, the
        // same menu opens InventoryOperationListActivity.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FeatureStore.setPurchased("com.dormevo.restpos.inventory.analyze", true);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        assertEquals(InventoryOperationListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stockMenuListsTheAllowedScreensAndOpensThem() {
        POSApp app = POSApp.getInstance();
        // Sets a licence with two codes and an admin user with role 0, clearing the permission
        // cache in between, before the stock menu opens.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1022,1023").commit();
        app.clearPermissionCache();
        User admin = new User();
        admin.setAccount("Admin");
        admin.setRole(0);
        app.setCurrentUser(admin);
        IaMainActivity activity = Robolectric.setupActivity(IaMainActivity.class);
        // The menu fragment's view is the list (the fragment tag gives it its own id).
        android.widget.ListView menu = (android.widget.ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_ia_main").getView();
        assertEquals(7, menu.getAdapter().getCount()); // the seeded role value 511: locations to returns
        assertEquals(activity.getString(R.string.inventoryItemRecipeRetail), menu.getAdapter().getItem(3));
        // Clicking row 3, the item recipe entry, starts InventoryRecipeItemActivity.
        shadowOf(menu).performItemClick(3);
        assertEquals(InventoryRecipeItemActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private IaOpItemActivity operation(String fragmentName) {
        // The fragmentName extra picks which operation IaOpItemActivity shows, such as CHECK or
        // RETURN.
        Intent intent = new Intent(POSApp.getInstance(), IaOpItemActivity.class).putExtra("fragmentName", fragmentName);
        IaOpItemActivity activity = Robolectric.buildActivity(IaOpItemActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void tapRow(RecyclerView list, int row) {
        // Lays out the list at 800 by 1200 so row views exist; only rows that fit in that area get
        // a child view.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(row).performClick();
        idle();
    }

    private static void enterQty(String qty) {
        ((EditText) dialog().findViewById(R.id.etQty)).setText(qty);
        // When a quantity is refused the dialog stays open, so a second call fills and confirms
        // that same latest dialog.
        dialog().findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    @Test
    public void countSetsTheCountedStockOfTheChangedItems() {
        db.execSQL("INSERT INTO rest_inventory_location(id, name) VALUES (7, 'Shop floor')");
        // Linking category 1 to location 7 makes the count list show that category's three items.
        db.execSQL("INSERT INTO rest_inventory_category_location(categoryId, locationId) VALUES (1, 7)");
        db.execSQL("UPDATE rest_item_qty SET qty = 10 WHERE id = 1");
        IaOpItemActivity activity = operation(IaOpItemActivity.CHECK);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount()); // the Accessories
        tapRow(list, 0); // Leather wallet
        // The counted 8 replaces the stock of 10 rather than being added to it.
        enterQty("8");
        activity.findViewById(R.id.btnSave).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(8.0, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = 1")), 0.001);
        assertEquals("7", one("SELECT locationId FROM rest_inventory_operation WHERE type = 4"));
        // Only the changed item is saved: one line under a type 4 record at location 7.
        assertEquals("1", one("SELECT COUNT(*) FROM rest_inventory_operation_item"));
    }

    @Test
    public void returnTakesPickedStockOffButNotMoreThanOnHand() {
        db.execSQL("INSERT INTO rest_inventory_vendor(id, companyName) VALUES (1, 'Acme')");
        db.execSQL("UPDATE rest_item_qty SET qty = 5 WHERE id = 1");
        IaOpItemActivity activity = operation(IaOpItemActivity.RETURN);
        // The choose menu starts the picker for a result; the test builds the picker from that
        // intent, checks the wallet, saves, and hands the picker's result back to the operation
        // screen.
        shadowOf(activity).clickMenuItem(R.id.menu_choose);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        IaOpPickItemRecipeActivity picker = Robolectric.buildActivity(IaOpPickItemRecipeActivity.class, pick).setup().get();
        android.widget.ListView stock = picker.findViewById(R.id.listView);
        stock.setItemChecked(0, true); // Leather wallet
        picker.findViewById(R.id.btnSave).performClick();
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        enterQty("6");
        // A return of 6 is more than the 5 on hand, so the dialog stays open; 2 is then accepted.
        assertTrue(dialog().isShowing()); // 5 on hand
        enterQty("2");
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        // 5 − 2 = 3 left, under a type 2 record for the only vendor.
        assertEquals(3.0, Double.parseDouble(one("SELECT qty FROM rest_item_qty WHERE id = 1")), 0.001);
        assertEquals("1", one("SELECT vendorId FROM rest_inventory_operation WHERE type = 2"));
    }

    /** The stock items screen, its fragment and the row of the item of that name (clicked when found). */
    private static com.dormevo.restpos.fragment.InventoryRecipeFragment stockItems(InventoryRecipeActivity a) {
        // Idles first so fragment work queued during setup is done before the lookup.
        idle();
        return (com.dormevo.restpos.fragment.InventoryRecipeFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_recipe);
    }

    /**
     * Clicks every laid-out row with that name; the larger 1000 by 2000 layout lets more rows get
     * views.
     */
    private static void clickRow(InventoryRecipeActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void stockItemsAreAddedEditedAndDeleted() {
        InventoryRecipeActivity a = Robolectric.setupActivity(InventoryRecipeActivity.class);
        // The menu item goes straight to the fragment's onOptionsItemSelected with a fake item,
        // not through the activity's menu.
        stockItems(a).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_add));
        ((EditText) dialog().findViewById(R.id.etName)).setText("Flour");
        ((Spinner) dialog().findViewById(R.id.spStockUnit)).setSelection(1);
        ((EditText) dialog().findViewById(R.id.etRate)).setText("25");
        dialog().findViewById(R.id.btnSave).performClick();
        // Spinner position 1 stores the unit "kg", and the rate 25 goes into the item unit table
        // for the new item in category 1.
        assertEquals("kg", one("SELECT unit FROM rest_item WHERE name = 'Flour' AND categoryId = 1"));
        assertEquals("25", one("SELECT CAST(purchaseStockRate AS INTEGER) FROM rest_inventory_item_unit"
                + " WHERE itemId = (SELECT id FROM rest_item WHERE name = 'Flour')"));

        clickRow(a, "Flour");
        ((EditText) dialog().findViewById(R.id.etWarnQty)).setText("5");
        dialog().findViewById(R.id.btnSave).performClick();
        assertEquals("5", one("SELECT CAST(warnQty AS INTEGER) FROM rest_item WHERE name = 'Flour'"));

        clickRow(a, "Flour");
        dialog().findViewById(R.id.btnDelete).performClick();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_item WHERE name = 'Flour'"));
    }

    @Test
    public void stockItemsOpenInAShopWithNoCategories() {
        // With every category deleted, the stock items fragment must still get added.
        db.execSQL("DELETE FROM rest_category");
        InventoryRecipeActivity a = Robolectric.setupActivity(InventoryRecipeActivity.class);
        assertTrue(stockItems(a).isAdded());
    }

    @Test
    public void stockItemsAreExportedAndImportedAsCsv() throws Exception {
        File folder = new File(POSApp.getInstance().getFilesDir(), "export");
        folder.mkdirs();
        // Points the export folder preference at a fresh folder, so the export below must write
        // exactly one file there.
        new app.core.AppPreferences(POSApp.getInstance()).putString("prefExportFolder", folder.getPath());
        InventoryRecipeActivity a = Robolectric.setupActivity(InventoryRecipeActivity.class);
        stockItems(a).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_export));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The first item of category 1 in sequence then id order must appear in the exported file.
        String first = one("SELECT name FROM rest_item WHERE categoryId = 1 ORDER BY sequence, id");
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains(first));

        File csv = new File(folder, "in.csv");
        // Sugar has no stock unit, a bag purchase unit, a rate of 10 and a warning of 2; the
        // existing item gets only a stock unit of g.
        Files.write(csv.toPath(), ("Name,Stock unit,Purchase unit,Rate,Warn\nSugar,,bag,10,2\n" + first + ",g,,,\n").getBytes());
        // Calls onActivityResult directly as if a file picker had returned the CSV's URI.
        a.onActivityResult(201, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(csv)));
        dialog().findViewById(R.id.btnSave).performClick(); // the first category, unit pcs
        // Sugar's empty stock unit becomes pcs, with its bag unit and rate of 10.
        assertEquals("pcs bag 10", one("SELECT i.unit || ' ' || u.purchaseUnit || ' ' || CAST(u.purchaseStockRate AS INTEGER)"
                + " FROM rest_item i JOIN rest_inventory_item_unit u ON u.itemId = i.id WHERE i.name = 'Sugar'"));
        // The existing item is updated to g in place, so there is still one row with that name.
        assertEquals("1 g", one("SELECT COUNT(*) || ' ' || MAX(unit) FROM rest_item WHERE name = ?", first));
    }
}
