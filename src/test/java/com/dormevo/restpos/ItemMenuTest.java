/*
 * Robolectric tests of the retail and restaurant item editors, the category editor and the
 * advanced settings screen, run against the sample database from PosDatabase. The tests act on the
 * screens directly: rows are selected with performItemClick, menu entries reach
 * onOptionsItemSelected as RoboMenuItems, activity results are delivered by calling
 * onActivityResult, and list drops go through DragSortListView's private drop listener reached by
 * reflection. Results are read back with one, the first column of the first row as text. confirm
 * presses the positive button of the latest androidx AlertDialog and idles the main looper, so it
 * serves both yes/no and choice dialogs. Layout and view search come from helpers in
 * OpOrderTakeRetailActivityTest.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.retail.pos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.db.PosDatabase;

/** Items and categories of the retail menu (sample database: categories 1-3, items 1-8). */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {

    /**
     * No field: each call asks PosDatabase for the writable database again.
     */
    private static SQLiteDatabase db() {
        return PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // Returns null when the query finds no row, which aBarcodeOfAnotherItemIsRefused
            // relies on through assertNull.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static MgrItemRetailActivity open() {
        // The stored category position picks the category the screen opens on; resetting it to 0
        // makes every test start on the first category, whose row 0 is item 4.
        new app.core.AppPreferences(POSApp.getInstance()).setCategoryPosition(0);
        return Robolectric.setupActivity(MgrItemRetailActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void selectRow(Activity a, int row) {
        ListView list = a.findViewById(R.id.listView);
        // Clicks by position, with no row view and id 0.
        list.performItemClick(null, row, 0);
    }

    @Test
    public void itemsAreListedByCategory() {
        MgrItemRetailActivity a = open();
        ListView list = a.findViewById(R.id.listView);
        // The first category holds three items.
        assertEquals(3, list.getAdapter().getCount());
        GridView grid = a.findViewById(R.id.gridview_category);
        // Each category block fills its cell in its colour, the name centred.
        OpOrderTakeRetailActivityTest.layOut(a);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View cell = grid.getChildAt(i);
            android.view.View block = cell.findViewById(R.id.layoutCategory);
            android.widget.TextView name = cell.findViewById(R.id.tvName);
            // A block spans the cell minus its left and right padding, and the name spans the
            // block.
            assertEquals(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight(), block.getWidth());
            assertEquals(block.getWidth(), name.getWidth());
            assertEquals(android.view.Gravity.CENTER, name.getGravity());
        }
        // Grid position 1 is Clothing; selecting it reloads the item list for that category.
        grid.performItemClick(null, 1, 1);
        assertEquals("Clothing", a.getCategory().getName());
        assertEquals(a.getCategory().getItemList().size(), list.getAdapter().getCount());
        selectRow(a, 0);
        // Tapping a row loads that item into the edit fields.
        assertEquals(a.getCategory().getItemList().get(0).getName(), text(a, R.id.etItemName));
    }

    @Test
    public void itemIsFoundByBarcode() {
        db().execSQL("UPDATE rest_item SET barCode2 = ? WHERE id = 5", new Object[]{"4001"});
        // With the search-type switch on, the search matches barcodes; item 5 is found through its
        // second barcode, and its category, Clothing, becomes current.
        MgrItemRetailActivity a = open();
        ((androidx.appcompat.widget.SwitchCompat) a.findViewById(R.id.scSearchType)).setChecked(true);
        type(a, R.id.etSearch, "4001");
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals("Clothing", a.getCategory().getName());
        assertEquals("Hoodie", text(a, R.id.etItemName));
    }

    @Test
    public void draggingRewritesTheOrder() throws Exception {
        MgrItemRetailActivity a = open();
        DragSortListView list = a.findViewById(R.id.listView);
        String first = ((com.dormevo.pos.bean.Item) list.getAdapter().getItem(0)).getName();
        // mDropListener is private, so reflection fetches it and drop(0, 2) is called directly, as
        // a finished drag would.
        Field f = DragSortListView.class.getDeclaredField("mDropListener");
        f.setAccessible(true);
        ((DragSortListView.DropListener) f.get(list)).drop(0, 2);
        // the top row has the highest sequence: the dragged item is now the last of three
        assertEquals("1", one("SELECT sequence FROM rest_item WHERE name = ?", first));
        // reload reads the items from the database again, so the order checked next comes from the
        // rewritten sequences.
        a.getPresenter().reload();
        assertEquals(first, ((com.dormevo.pos.bean.Item) list.getAdapter().getItem(2)).getName());
    }

    @Test
    public void newItemIsSavedWithPricesCostStockAndBarcodes() {
        MgrItemRetailActivity a = open();
        // A new item is started in the current category, which is why categoryId below is 1.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(a, R.id.etItemName, "Belt");
        type(a, R.id.etPrice, "19.5");
        type(a, R.id.etMemberPrice1, "17");
        type(a, R.id.etCost, "8");
        type(a, R.id.etQty, "12");
        type(a, R.id.etBarCode1, "5001");
        a.findViewById(R.id.btnSave).performClick();
        // Save writes three tables, the item row, its quantity in rest_item_qty and its cost in
        // rest_inventory_item_cost, joined here on the item id.
        try (Cursor c = db().rawQuery("SELECT i.categoryId, i.price, i.memberPrice1, i.barCode1, q.qty, k.cost"
                + " FROM rest_item i JOIN rest_item_qty q ON q.id = i.id"
                + " JOIN rest_inventory_item_cost k ON k.itemId = i.id WHERE i.name = 'Belt'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getLong(0));
            assertEquals(19.5, c.getDouble(1), 0);
            assertEquals(17, c.getDouble(2), 0);
            assertEquals("5001", c.getString(3));
            assertEquals(12, c.getDouble(4), 0);
            assertEquals(8, c.getDouble(5), 0);
        }
        // The category grows from three items to four.
        assertEquals(4, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aBarcodeOfAnotherItemIsRefused() {
        // Item 5 owns 4001 as its first barcode; typing it as the third barcode of another item
        // sets an error on that field and saves nothing.
        db().execSQL("UPDATE rest_item SET barCode1 = ? WHERE id = 5", new Object[]{"4001"});
        MgrItemRetailActivity a = open();
        selectRow(a, 0);
        type(a, R.id.etBarCode3, "4001");
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.etBarCode3)).getError());
        assertNull(one("SELECT id FROM rest_item WHERE barCode3 = '4001'"));
    }

    @Test
    public void itemPriceIsSavedWithTheTaxesChosen() {
        // All three taxes are named and enabled; loadCompany reloads the company row so the
        // screens see the change.
        db().execSQL("UPDATE rest_company SET taxEnable = 1, tax1Name = 'GST', tax2Name = 'PST', tax3Name = 'City'");
        POSApp.getInstance().loadCompany();
        MgrItemRetailActivity a = open();
        selectRow(a, 0);
        type(a, R.id.etPrice, "60");
        a.findViewById(R.id.etTax).performClick();
        AlertDialog taxes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = OpOrderTakeRetailActivityTest.find(taxes.getWindow().getDecorView(), ListView.class);
        // Positions follow the order of the tax names: 0 is GST, 2 is City.
        options.performItemClick(options.getChildAt(0), 0, 0); // GST off
        options.performItemClick(options.getChildAt(2), 2, 2); // City on
        confirm();
        // The field shows only the chosen tax names.
        assertEquals("City", text(a, R.id.etTax));
        a.findViewById(R.id.btnSave).performClick();
        // Only the third tax stays set, so tax1Id and tax2Id are 0 and tax3Id is 3; the price
        // reads back as REAL text, "60.0".
        assertEquals("60.0|0|0|3", one("SELECT price || '|' || tax1Id || '|' || tax2Id || '|' || tax3Id"
                + " FROM rest_item WHERE name = 'Sunglasses'"));
    }

    @Test
    public void scaleItemKeepsItsUnitWhenSavedAgain() {
        // Item 4 is made a scale item with a unit; saving it with no edits must keep that unit.
        db().execSQL("UPDATE rest_item SET scale = 1, unit = 'lb' WHERE id = 4");
        MgrItemRetailActivity a = open();
        selectRow(a, 0);
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("lb", one("SELECT unit FROM rest_item WHERE id = 4"));
    }

    @Test
    public void colourAndImageAreSaved() throws Exception {
        MgrItemRetailActivity a = open();
        selectRow(a, 0);
        // The colour picker is a framework android.app.AlertDialog, not the androidx one confirm
        // expects, so its positive button is pressed here; accepting stores the colour as
        // "#ff000000".
        a.findViewById(R.id.btnBackground).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An 8 by 8 JPEG is written to cropImage.jpg in the cache directory, then a successful
        // REQUEST_CROP result is delivered, so the image is picked up and saved with the item.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), "cropImage.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a.onActivityResult(com.soundcloud.android.crop.Crop.REQUEST_CROP, Activity.RESULT_OK, null);
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("#ff000000", one("SELECT background FROM rest_item WHERE id = 4"));
        assertEquals("1", one("SELECT image IS NOT NULL FROM rest_item WHERE id = 4"));
    }

    @Test
    public void itemIsDuplicatedAndDeleted() {
        MgrItemRetailActivity a = open();
        selectRow(a, 0);
        String name = text(a, R.id.etItemName);
        a.findViewById(R.id.btnDuplicate).performClick();
        // The copy keeps the name, so two rows match; Delete asks first, and confirm removes one.
        assertEquals("2", one("SELECT COUNT(*) FROM rest_item WHERE name = ?", name));
        a.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_item WHERE name = ?", name));
        // A copy would repeat the item's barcode, so it is refused.
        selectRow(a, 0);
        ((EditText) a.findViewById(R.id.etBarCode1)).setText("777");
        a.findViewById(R.id.btnSave).performClick();
        // Saving the barcode first means a duplicate would repeat 777; only the original row
        // carries it afterwards.
        a.findViewById(R.id.btnDuplicate).performClick();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_item WHERE barCode1 = ?", "777"));
    }

    @Test
    public void itemIsFoundByName() {
        MgrItemRetailActivity a = open();
        android.widget.AutoCompleteTextView search = a.findViewById(R.id.autoNameSearch);
        search.setText("Hood");
        // Idling lets the adapter filter on "Hood"; a stand-alone ListView holds the adapter
        // because no dropdown is shown, and position 0 of the results is Hoodie.
        ShadowLooper.idleMainLooper();
        ListView results = new ListView(a);
        results.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(results, null, 0, 0);
        assertEquals("Clothing", a.getCategory().getName());
        assertEquals("Hoodie", text(a, R.id.etItemName));
    }

    @Test
    public void categoriesAreAddedEditedReorderedAndDeleted() throws Exception {
        MgrCategoryActivity a = Robolectric.setupActivity(MgrCategoryActivity.class);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etName)).setText("Shoes");
        d.findViewById(R.id.btnSave).performClick();
        // Shoes follows the three sample categories with sequence 4.
        assertEquals("4", one("SELECT sequence FROM rest_category WHERE name = 'Shoes'"));

        DragSortListView list = a.findViewById(R.id.listView);
        Field f = DragSortListView.class.getDeclaredField("mDropListener");
        f.setAccessible(true);
        ((DragSortListView.DropListener) f.get(list)).drop(3, 0);
        assertEquals("1", one("SELECT sequence FROM rest_category WHERE name = 'Shoes'"));
        assertEquals("2", one("SELECT sequence FROM rest_category WHERE name = 'Accessories'"));

        list.performItemClick(null, 1, 0); // Accessories has items: it stays
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Delete on a category that still has items leaves it in place.
        assertEquals("1", one("SELECT COUNT(*) FROM rest_category WHERE name = 'Accessories'"));

        list.performItemClick(null, 0, 0);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etName)).setText("Footwear");
        d.findViewById(R.id.btnSave).performClick();
        // Renaming keeps the sequence at 1.
        assertEquals("1", one("SELECT sequence FROM rest_category WHERE name = 'Footwear'"));
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Deleting the empty category removes it under either name.
        assertEquals("0", one("SELECT COUNT(*) FROM rest_category WHERE name IN ('Shoes', 'Footwear')"));
    }

    @Test
    public void advancedSettingsFollowTheStockModeAndSetTheAutoClockOut() {
        POSApp app = POSApp.getInstance();
        // commit writes the licence string before the fragment reads it to decide which
        // preferences to show.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("licenseSignedData", "10501,10401").commit();
        // Item 1 is put below zero so turning off negative stock has an item to report.
        db().execSQL("UPDATE rest_item_qty SET qty = -2 WHERE id = 1");
        androidx.appcompat.app.AppCompatActivity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        host.setTheme(R.style.AppTheme);
        app.itemedit.AdvancedSettingsFragment screen = new app.itemedit.AdvancedSettingsFragment();
        // commitNow adds the fragment synchronously, so its preferences can be looked up straight
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        assertNull(screen.findPreference("prefUseExpensePrint")); // function 10201 not licensed
        androidx.preference.ListPreference mode = screen.findPreference("prefInventoryManageModule");
        androidx.preference.CheckBoxPreference minus = screen.findPreference("prefUseInventoryMinus");
        // Mode "2" disables the negative-stock option and shows "No stock" as the summary.
        mode.setValue("2");
        assertTrue(!minus.isEnabled());
        assertEquals("No stock", mode.getSummary().toString());

        // no more stock below zero: the items already below it are counted
        minus.setChecked(false);
        // setChecked does not fire the click listener, so the handler is called by hand; it shows
        // a dialog because item 1 stands at -2.
        screen.onPreferenceClick(minus);
        ShadowLooper.idleMainLooper();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        androidx.preference.Preference clockOut = screen.findPreference("prefAutoClockOut");
        screen.onPreferenceClick(clockOut);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etHours)).setText("8");
        d.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(8f, new app.core.AppPreferences(app).getAutoClockOut(), 0);
        assertEquals("After 8.0 hours", clockOut.getSummary().toString());
    }

    @Test
    public void restaurantItemIsSavedWithOrderTypePricesModifiersAndKitchenNotes() {
        // Group 7 and note group 9 are inserted so row 0 of each choice dialog selects them, and
        // their ids appear in the saved row.
        db().execSQL("INSERT INTO rest_modifier_group(id, name, sequence) VALUES (7, 'Sauces', 1)");
        db().execSQL("INSERT INTO rest_kitchen_note_group(id, name, sequence) VALUES (9, 'Cooking', 1)");
        new app.core.AppPreferences(POSApp.getInstance()).setCategoryPosition(0);
        // The restaurant editor opens on the same first category of three items.
        MgrItemActivity a = Robolectric.setupActivity(MgrItemActivity.class);
        assertEquals(3, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(a, R.id.etItemName, "Burger");
        type(a, R.id.etPrice, "12");
        type(a, R.id.etTakeOutPrice, "11");
        type(a, R.id.etDeliveryPrice, "13");
        a.findViewById(R.id.etModifier).performClick();
        // The multi-choice list is found inside the dialog's decor view.
        ListView groups = OpOrderTakeRetailActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        confirm();
        assertEquals("Sauces", text(a, R.id.etModifier));
        a.findViewById(R.id.etKitchenNote).performClick();
        ListView notes = OpOrderTakeRetailActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        notes.performItemClick(notes.getChildAt(0), 0, 0);
        confirm();
        a.findViewById(R.id.btnSave).performClick();
        // Each order type keeps its own price column, read back as REAL text; the modifier group
        // id and the kitchen note group id are stored on the item.
        assertEquals("12.0|11.0|13.0|7|9", one("SELECT price || '|' || takeOutPrice || '|' || deliveryPrice"
                + " || '|' || modifierGroupId || '|' || kitchenNoteGroupIds FROM rest_item WHERE name = 'Burger'"));
        assertEquals(4, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void itemsAreExportedAndImportedAsCsv() throws Exception {
        // Export writes into the path saved in preferences, so a folder under the files directory
        // is made and set first.
        File folder = new File(POSApp.getInstance().getFilesDir(), "export");
        folder.mkdirs();
        new app.core.AppPreferences(POSApp.getInstance()).setExportPath(folder.getPath());
        MgrItemRetailActivity a = open();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export));
        File[] files = folder.listFiles();
        // One export produces one file, which is imported straight back through the REQUEST_IMPORT
        // result.
        assertEquals(1, files.length);
        a.onActivityResult(presenter.ItemPresenter.REQUEST_IMPORT, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(files[0])));
        // Import adds rows instead of replacing them: the category's three items now appear twice,
        // six in all, with two Sunglasses rows.
        assertEquals("2", one("SELECT COUNT(*) FROM rest_item WHERE name = 'Sunglasses' AND categoryId = 1"));
        assertEquals(6, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        MgrItemRetailActivity a = open();
        // Backing out with no edits finishes at once.
        selectRow(a, 1);
        a.onBackPressed();
        assertTrue(a.isFinishing()); // nothing changed
        // A new activity is opened because the first one is finishing.
        a = open();
        selectRow(a, 1);
        type(a, R.id.etPrice, "99");
        a.onBackPressed();
        // After an edit, back shows a confirm dialog and the activity stays; accepting it
        // finishes.
        assertTrue(!a.isFinishing());
        confirm();
        assertTrue(a.isFinishing());
    }
}
