/*
 * Robolectric tests that empty the tables a settings screen uses, drive that screen through its
 * menu items, list clicks, dialogs and fragment callbacks, and then read the stored rows back with
 * SQL. Dialogs are reached through ShadowDialog's latest dialog, so each step acts on whatever
 * dialog opened last, and the order of clicks matters. Promotion tests seed rows directly and mark
 * gated features bought through FeatureStore before opening a screen. Sorting is checked by
 * calling the drag-sort list's drop listener and then reading the sequence column.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.billing.FeatureStore;
import app.dialog.ServiceFeeChooseDialog;

/** Menu and pricing settings: discounts, service fees, kitchen notes, promotions. */
@RunWith(RobolectricTestRunner.class)
public class MenuPricingTest {

    /**
     * Uses the same database the screens use, so rows written or deleted here are what the screens
     * load.
     */
    private static SQLiteDatabase db() {
        return PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no
     * rows; the cursor is closed by try-with-resources. Counts therefore come back as strings such
     * as "0".
     */
    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Whatever dialog opened most recently, even one since dismissed; helpers rely on the last
     * click having opened the dialog they want.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Casts the found view to EditText, so an id missing from the dialog fails with a
     * NullPointerException.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void discountsAreAddedEditedAndDeleted() {
        // Emptying the table makes the new discount the only row, so list position 0 is that
        // discount below.
        db().delete("rest_discount", null, null);
        DiscountActivity activity = Robolectric.setupActivity(DiscountActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(latest(), R.id.etReason, "Staff");
        type(latest(), R.id.etAmount, "15");
        latest().findViewById(R.id.btnSave).performClick();
        // No checkbox was touched, yet the row is stored with percentage 1, so a new discount is a
        // percentage by default.
        assertEquals("Staff", one("SELECT reason FROM rest_discount WHERE amount = 15 AND percentage = 1"));

        ListView list = activity.findViewById(R.id.listView);
        // A null view with position 0 opens the edit dialog for the first row.
        list.performItemClick(null, 0, 0);
        type(latest(), R.id.etAmount, "2");
        ((CheckBox) latest().findViewById(R.id.cbPercentage)).setChecked(false);
        latest().findViewById(R.id.btnSave).performClick();
        // CAST makes the stored amount an integer so the string comparison does not depend on how
        // the number is stored.
        assertEquals("2", one("SELECT CAST(amount AS INTEGER) FROM rest_discount WHERE reason = 'Staff' AND percentage = 0"));

        list.performItemClick(null, 0, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_discount"));
    }

    @Test
    public void serviceFeesAreAddedEditedAndDeleted() {
        db().delete("rest_service_fee", null, null);
        ServiceFeeActivity activity = Robolectric.setupActivity(ServiceFeeActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(latest(), R.id.etName, "Service");
        type(latest(), R.id.etAmount, "10");
        latest().findViewById(R.id.btnSave).performClick();
        // A new fee is stored with isPercentage 1 although nothing selected it.
        assertEquals("1", one("SELECT isPercentage FROM rest_service_fee WHERE name = 'Service' AND amount = 10"));

        ListView list = activity.findViewById(R.id.listView);
        // Exactly one row is listed after one add.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        type(latest(), R.id.etName, "Late night");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("Late night", one("SELECT name FROM rest_service_fee"));

        list.performItemClick(null, 0, 0);
        latest().findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_service_fee"));
    }

    @Test
    public void automaticServiceFeeIsChosenPerOrderType() {
        ServiceFeeActivity activity = Robolectric.setupActivity(ServiceFeeActivity.class);
        List<ServiceFee> fees = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            ServiceFee f = new ServiceFee();
            f.setId(id);
            f.setName("Fee " + id);
            fees.add(f);
        }
        Company company = new Company();
        company.setIncludeServiceFeeTakeOut(true);
        company.setServiceFeeIdTakeOut(2);
        // The third argument picks which order type's fields the dialog edits; with 1 the take-out
        // pair is the one checked below.
        ServiceFeeChooseDialog dialog = new ServiceFeeChooseDialog(activity, company, 1, fees);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        Company[] result = new Company[1];
        dialog.setOnResultListener(c -> result[0] = (Company) c);
        dialog.show();
        ShadowLooper.idleMainLooper();
        CheckBox auto = dialog.findViewById(R.id.cbGratuity);
        // The box starts checked because the company already includes the take-out fee.
        assertTrue(auto.isChecked());

        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming unchanged keeps fee 2 and the include flag.
        assertEquals(2, result[0].getServiceFeeIdTakeOut());
        assertTrue(result[0].isIncludeServiceFeeTakeOut());

        // After unchecking, the assertions read the company passed in rather than the result, so
        // the dialog writes into that same instance: include becomes false and the fee id becomes
        // 0.
        auto.setChecked(false);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(company.isIncludeServiceFeeTakeOut());
        assertEquals(0, company.getServiceFeeIdTakeOut());
    }

    /**
     * Inserts an enabled promotion with fixed amtRate 10, requireQuantity 2, Monday on and
     * discountType 1; Sunday comes from the argument and no other weekday is set. Dates are
     * yyyy-MM-dd strings and times HH:mm strings.
     */
    private static void promotion(String name, String start, String end, String from, String to, int sun,
            String itemIds, int type) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("startDate", start);
        v.put("endDate", end);
        v.put("startTime", from);
        v.put("endTime", to);
        v.put("enable", 1);
        v.put("amtRate", 10);
        v.put("requireQuantity", 2);
        v.put("sun", sun);
        v.put("mon", 1);
        v.put("itemIds", itemIds);
        v.put("discountType", 1);
        v.put("promotionType", type);
        db().insert("rest_promotion_discount", null, v);
    }

    /**
     * Marks the price feature bought before launching, so the screen itself opens instead of the
     * purchase screen.
     */
    private static <T extends Activity> T openPromotions(Class<T> screen) {
        FeatureStore.setPurchased("com.dormevo.restpos.feature.price", true);
        return Robolectric.setupActivity(screen);
    }

    private static Fragment editor(PosActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * Fakes the item picker's reply: request code 3 with the items under "bundleItemPicker", each
     * with the given id and the name "Item n".
     */
    private static void pickItems(Fragment editor, long... ids) {
        ArrayList<Item> items = new ArrayList<>();
        for (long id : ids) {
            Item item = new Item();
            item.setId(id);
            item.setName("Item " + id);
            items.add(item);
        }
        editor.onActivityResult(3, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("bundleItemPicker", items));
    }

    /**
     * Dismisses any earlier dialog so that only one opened by this save can count, then returns
     * the message of a showing AlertDialog or null. Null means the save raised no error; a
     * dismissed latest dialog is not showing and also gives null.
     */
    private static String clickSave(Fragment editor) {
        if (latest() != null) {
            latest().dismiss();
        }
        editor.getView().findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = latest();
        return d instanceof AlertDialog && d.isShowing() ? ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void pricePromotionIsAddedForChosenItemsAndWeekdays() {
        db().delete("rest_promotion_discount", null, null);
        PromotionPriceDiscountActivity host = openPromotions(PromotionPriceDiscountActivity.class);
        Fragment editor = editor(host);
        ((EditText) editor.getView().findViewById(R.id.etName)).setText("Happy hour");
        ((EditText) editor.getView().findViewById(R.id.etAmtRate)).setText("15");
        ((CompoundButton) editor.getView().findViewById(R.id.cbEnable)).setChecked(true);
        ViewGroup days = editor.getView().findViewById(R.id.chipGroupDay);
        ((CompoundButton) days.getChildAt(0)).setChecked(false);
        pickItems(editor, 3, 4);
        assertEquals(null, clickSave(editor));
        // Worked result: name "Happy hour", ids 3 and 4 joined as "3,4", rate 15 stored as 15.0,
        // sun 0, mon 1, discountType 1 and promotionType 1.
        assertEquals("Happy hour|3,4|15.0|0|1|1|1", one("SELECT name || '|' || itemIds || '|' || amtRate || '|' || sun"
                + " || '|' || mon || '|' || discountType || '|' || promotionType FROM rest_promotion_discount"));
        assertEquals(1, host.getPromotions().size());
    }

    @Test
    public void promotionEndingBeforeItStartsIsRefused() {
        db().delete("rest_promotion_discount", null, null);
        // The end date is nine days before the start; the editor shows this seeded row, so saving
        // rechecks its dates and the refusal keeps the stored name.
        promotion("Backwards", "2026-05-10", "2026-05-01", "09:00", "17:00", 1, "3", 1);
        Fragment editor = editor(openPromotions(PromotionPriceDiscountActivity.class));
        ((EditText) editor.getView().findViewById(R.id.etName)).setText("Renamed");
        assertEquals("The end must be after the start", clickSave(editor));
        assertEquals("Backwards", one("SELECT name FROM rest_promotion_discount"));
    }

    @Test
    public void dailyWindowEndingBeforeItStartsIsRefused() {
        db().delete("rest_promotion_discount", null, null);
        // The dates are in order, but the daily window runs from 17:00 back to 09:00.
        promotion("Late", "2026-05-01", "2026-05-10", "17:00", "09:00", 1, "3", 1);
        Fragment editor = editor(openPromotions(PromotionPriceDiscountActivity.class));
        ((EditText) editor.getView().findViewById(R.id.etName)).setText("Renamed");
        assertEquals("The end must be after the start", clickSave(editor));
        assertEquals("Late", one("SELECT name FROM rest_promotion_discount"));
    }

    @Test
    public void overlappingPromotionOnTheSameItemIsRefused() {
        db().delete("rest_promotion_discount", null, null);
        db().delete("rest_item", null, null);
        // Item 3 gets the name Tea so the overlap message can name it.
        db().execSQL("INSERT INTO rest_item(id, name, price, categoryId) VALUES (3, 'Tea', 2, 1)");
        // Both promotions cover item 3 on Mondays only: Mornings runs May 1 to 31 from 08:00 to
        // 12:00, Lunch May 20 to June 10 from 11:00 to 14:00. They overlap from May 20 to 31
        // between 11:00 and 12:00, so saving Mornings is refused and the message names Lunch.
        promotion("Mornings", "2026-05-01", "2026-05-31", "08:00", "12:00", 0, "3", 1);
        promotion("Lunch", "2026-05-20", "2026-06-10", "11:00", "14:00", 0, "3", 1);
        PromotionPriceDiscountActivity host = openPromotions(PromotionPriceDiscountActivity.class);
        Fragment editor = editor(host);
        ((EditText) editor.getView().findViewById(R.id.etAmtRate)).setText("5");
        assertEquals("Tea is already in the promotion Lunch at the same time", clickSave(editor));

        // Moving Lunch from Monday to Sunday leaves the two without a shared weekday, so its save
        // succeeds.
        host.openPromotion(host.getPromotions().get(1));
        editor = editor(host);
        ViewGroup days = editor.getView().findViewById(R.id.chipGroupDay);
        ((CompoundButton) days.getChildAt(1)).setChecked(false);
        ((CompoundButton) days.getChildAt(0)).setChecked(true);
        assertEquals(null, clickSave(editor));
        assertEquals("1", one("SELECT sun FROM rest_promotion_discount WHERE name = 'Lunch'"));
    }

    @Test
    public void quantityPromotionNeedsAQuantityAndIsSaved() {
        db().delete("rest_promotion_discount", null, null);
        // The quantity screen is gated separately from the price screen.
        FeatureStore.setPurchased("com.dormevo.restpos.feature.discount.quantity", true);
        PromotionQuantityDiscountActivity host = Robolectric.setupActivity(PromotionQuantityDiscountActivity.class);
        Fragment editor = editor(host);
        ((EditText) editor.getView().findViewById(R.id.etName)).setText("Buy 3");
        ((EditText) editor.getView().findViewById(R.id.etAmtRate)).setText("20");
        pickItems(editor, 5);
        ((EditText) editor.getView().findViewById(R.id.etItemNum)).setText("0");
        clickSave(editor);
        assertEquals("0", one("SELECT COUNT(*) FROM rest_promotion_discount"));

        ((EditText) editor.getView().findViewById(R.id.etItemNum)).setText("3");
        ((CompoundButton) editor.getView().findViewById(R.id.radioButtonOver)).setChecked(true);
        assertEquals(null, clickSave(editor));
        assertEquals("Buy 3|5|3.0|1|2", one("SELECT name || '|' || itemIds || '|' || requireQuantity || '|'"
                + " || discountItemType || '|' || promotionType FROM rest_promotion_discount"));
    }

    /**
     * Reads DragSortListView's private drop listener by reflection and calls drop(from, to)
     * directly, skipping touch gestures; it depends on the library keeping that field name.
     */
    private static void dragDrop(android.widget.ListView list, int from, int to) throws Exception {
        java.lang.reflect.Field f = com.mobeta.android.dslv.DragSortListView.class.getDeclaredField("mDropListener");
        f.setAccessible(true);
        ((com.mobeta.android.dslv.DragSortListView.DropListener) f.get(list)).drop(from, to);
    }

    private static void addNote(Fragment editor, String text) {
        editor.getView().findViewById(R.id.addNote).performClick();
        type(latest(), R.id.etNote, text);
        latest().findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void kitchenNoteGroupsAreAddedReorderedExportedAndDeleted() throws Exception {
        db().delete("rest_kitchen_note", null, null);
        db().delete("rest_kitchen_note_group", null, null);
        MgrKitchenNoteActivity host = Robolectric.setupActivity(MgrKitchenNoteActivity.class);
        Fragment editor = host.getSupportFragmentManager().findFragmentById(R.id.detailFrame);
        ((EditText) editor.getView().findViewById(R.id.etGroupNote)).setText("Drinks");
        addNote(editor, "No ice");
        addNote(editor, "Less sugar");
        editor.getView().findViewById(R.id.btnSave).performClick();
        // Notes are joined in descending sequence, so the expected order shows the first note
        // added carrying the higher sequence.
        assertEquals("Drinks:No ice,Less sugar", one("SELECT g.name || ':' || group_concat(n.name) FROM"
                + " rest_kitchen_note_group g JOIN (SELECT * FROM rest_kitchen_note ORDER BY sequence DESC) n"
                + " ON n.groupId = g.id"));

        // The fragment is looked up again after saving rather than reusing the earlier reference.
        editor = host.getSupportFragmentManager().findFragmentById(R.id.detailFrame);
        // Dropping row 0 on position 1 swaps the two notes, giving Less sugar the highest
        // sequence.
        dragDrop(editor.getView().findViewById(R.id.listView), 0, 1);
        assertEquals("Less sugar", one("SELECT name FROM rest_kitchen_note ORDER BY sequence DESC"));

        // The export goes to a folder under the cache directory that the test sets as the export
        // path, so exactly one new file appears there.
        java.io.File folder = new java.io.File(host.getCacheDir(), "export");
        folder.mkdirs();
        new app.core.AppPreferences(host).setExportPath(folder.getPath());
        editor.getView().findViewById(R.id.exportNote).performClick();
        java.io.File[] files = folder.listFiles();
        assertEquals(1, files.length);
        String csv = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
        assertTrue(csv, csv.contains("Less sugar") && csv.contains("No ice"));
        // An empty file is reported as unreadable.
        java.io.File empty = new java.io.File(folder, "empty.csv");
        empty.createNewFile();
        // Runs AsyncTask work on the calling thread so the import finishes before the looper is
        // idled.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Request code 201 with the empty file's URI fakes an import choice.
        editor.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(empty)));
        ShadowLooper.idleMainLooper();
        assertTrue(((android.widget.TextView) latest().findViewById(android.R.id.message)).getText().toString().startsWith("Could not read"));

        // Deleting the group also removes its notes: both tables end up empty.
        editor.getView().findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_kitchen_note_group"));
        assertEquals("0", one("SELECT COUNT(*) FROM rest_kitchen_note"));
    }

    @Test
    public void modifierGroupsAreAddedReorderedAndEdited() throws Exception {
        db().delete("rest_modifier", null, null);
        db().delete("rest_modifier_group", null, null);
        MgrModifierActivity host = Robolectric.setupActivity(MgrModifierActivity.class);
        for (String name : new String[]{"Size", "Milk"}) {
            host.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
            type(latest(), R.id.etName, name);
            // One modifier per line in the form name = price, so two groups with two lines each
            // make 4 rows.
            type(latest(), R.id.etModifiers, "Small = 0\nLarge = 0.5");
            latest().findViewById(R.id.btnSave).performClick();
        }
        assertEquals("4", one("SELECT COUNT(*) FROM rest_modifier"));

        Fragment list = host.getSupportFragmentManager().findFragmentById(R.id.listFrame);
        ListView listView = list.getView().findViewById(R.id.listView);
        // Dropping row 1 on position 0 moves Milk to the top, where it has the highest sequence.
        dragDrop(listView, 1, 0);
        assertEquals("Milk", one("SELECT name FROM rest_modifier_group ORDER BY sequence DESC"));

        // Position 0 is now Milk; its first modifier row afterwards is Oat.
        listView.performItemClick(null, 0, 0);
        type(latest(), R.id.etModifiers, "Oat = 0.8");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("Oat", one("SELECT m.name FROM rest_modifier m JOIN rest_modifier_group g ON g.id = m.groupId"
                + " WHERE g.name = 'Milk'"));
    }

    /**
     * Class name of the next activity the screen started; it throws when none was started.
     */
    private static String next(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void retailMenuSettingsOpenItemDiscountAndPromotionScreens() {
        // Signs in through StoreAdminTest's helper before the settings screen opens.
        StoreAdminTest.signIn(0, "1018,10801,10802");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        androidx.preference.PreferenceFragmentCompat f = StoreAdminTest.openSection(a, R.string.prefRetailMenuTitle);
        f.findPreference("prefItem").performClick();
        assertEquals(MgrItemRetailActivity.class.getName(), next(a));
        f.findPreference("prefDiscount").performClick();
        assertEquals(DiscountActivity.class.getName(), next(a));
        // The price feature is not marked bought in this test, so this entry leads to the purchase
        // screen.
        f.findPreference("prefPriceDiscount").performClick();
        assertEquals(PurchaseActivity.class.getName(), next(a));
        // Once the quantity feature is bought, its entry opens the quantity promotion screen
        // itself.
        FeatureStore.setPurchased("com.dormevo.restpos.feature.discount.quantity", true);
        f.findPreference("preQuantityDiscount").performClick();
        assertEquals(PromotionQuantityDiscountActivity.class.getName(), next(a));
        assertTrue(StoreAdminTest.openSection(a, R.string.lbAdvanced).findPreference("prefDateFormat") != null);
    }
}
