/*
 * Exercises the store administration screens (void reasons, user types, currencies, gratuity,
 * company, role permissions, staff, settings sections, licence and backups) by building each
 * activity directly and working its dialogs. The static helpers share one pattern: an action posts
 * a dialog, dialog() drains the main looper and fetches the latest dialog, and type() fills a
 * field and hands the dialog back for click(). Results are checked by querying the app's SQLite
 * database through query(), which returns text, so counts are compared as strings. signIn() and
 * backup() write default preferences before the screen or service that uses them is built.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.Currency;
import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;

import app.core.AppPreferences;
import app.core.MoneyMath;
import app.db.PosDatabase;
import app.print.receipt.ExpenseReceipt;
import app.print.receipt.PosPrinterService;
import com.dormevo.printer.ReceiptPrinter;

/** Part L: store administration and settings, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdminTest {

    static SQLiteDatabase db() {
        // The same database the screens use, reached through PosDatabase for the test application.
        return PosDatabase.get(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static String query(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // Returns the first column of the first row as text, or null when the query returns no
            // rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static Dialog dialog() {
        // Drains the main looper first, so a dialog opened by the last click is showing before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the latest edit dialog. */
    static Dialog type(int id, String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(id)).setText(text);
        // Returns the dialog so the call can be chained into click().
        return d;
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.listView);
        // populateItems() makes the list create its row views; without it getChildAt() returns
        // null.
        shadowOf(list).populateItems();
        // Uses the child at the same index as the position, which matches only while the list is
        // scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void voidReasonsAddEditDelete() {
        MgrVoidReasonActivity a = Robolectric.buildActivity(MgrVoidReasonActivity.class).setup().get();
        // Selecting the add menu item directly opens the empty edit dialog.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        click(type(R.id.etName, "Customer changed mind"), R.id.btnSave);
        // Void reasons are stored in rest_note.
        assertEquals("Customer changed mind", query("SELECT name FROM rest_note"));

        // Tapping the only row opens the same dialog filled in; saving renames the reason rather
        // than adding one.
        clickRow(a, 0);
        click(type(R.id.etName, "Wrong item"), R.id.btnSave);
        assertEquals("Wrong item", query("SELECT name FROM rest_note"));

        clickRow(a, 0);
        click(dialog(), R.id.btnDelete);
        // Delete asks for confirmation, and the row is gone only after it.
        confirm();
        assertEquals("0", query("SELECT COUNT(*) FROM rest_note"));
    }

    @Test
    public void voidReasonCheckedOnOlderScreenIsDeletedAfterConfirm() {
        VoidReasonActivity a = Robolectric.buildActivity(VoidReasonActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        click(type(R.id.etName, "Too slow"), R.id.btnSave);
        clickRow(a, 0);
        Dialog check = dialog();
        // On this screen the dialog opens with the name field disabled, yet delete still works
        // once confirmed.
        assertTrue(!check.findViewById(R.id.etName).isEnabled());
        click(check, R.id.btnDelete);
        confirm();
        assertEquals("0", query("SELECT COUNT(*) FROM rest_note"));
    }

    @Test
    public void userTypesAddEditDelete() {
        UserTypeActivity a = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        click(type(R.id.etName, "Supervisor"), R.id.btnSave);
        String id = query("SELECT id FROM rest_user_type WHERE name = ?", "Supervisor");
        // Three types sit in rows 0 to 2 beforehand, so the new type gets id 3, appears at row 3
        // and receives 23 permission rows.
        assertEquals("3", id);
        assertEquals("23", query("SELECT COUNT(*) FROM rest_role_permission WHERE role = ?", id));

        clickRow(a, 3);
        click(type(R.id.etName, "Shift lead"), R.id.btnSave);
        assertEquals("Shift lead", query("SELECT name FROM rest_user_type WHERE id = ?", id));

        clickRow(a, 3);
        click(dialog(), R.id.btnDelete);
        confirm();
        // Deleting the type also removes its permission rows.
        assertEquals("0", query("SELECT COUNT(*) FROM rest_user_type WHERE id = ?", id));
        assertEquals("0", query("SELECT COUNT(*) FROM rest_role_permission WHERE role = ?", id));
    }

    @Test
    public void userTypeOfExistingStaffIsKept() {
        UserTypeActivity a = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        clickRow(a, 2);
        click(dialog(), R.id.btnDelete);
        confirm();
        // The test expects type 2, which is in use by staff, to survive a confirmed delete.
        assertEquals("1", query("SELECT COUNT(*) FROM rest_user_type WHERE id = 2"));
    }

    @Test
    public void currenciesAddEditDeleteAndPick() {
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etCode, "JPY");
        // A non-ASCII symbol checks that text is stored intact.
        type(R.id.etSymbol, "¥");
        click(type(R.id.etDesc, "Yen"), R.id.btnSave);
        assertEquals("¥", query("SELECT currencySymbol FROM rest_currency WHERE currencyCode = 'JPY'"));

        ListView list = a.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        // A long-click, not a tap, opens the edit dialog; the new JPY row is at position 3.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        click(type(R.id.etDesc, "Japanese Yen"), R.id.btnSave);
        assertEquals("Japanese Yen", query("SELECT currencyDesc FROM rest_currency WHERE currencyCode = 'JPY'"));

        shadowOf(list).populateItems();
        // Position 1 is EUR, and its delete takes effect without a confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        click(dialog(), R.id.btnDelete);
        assertEquals("0", query("SELECT COUNT(*) FROM rest_currency WHERE currencyCode = 'EUR'"));

        // A plain tap picks a currency: the screen sets RESULT_OK with the Currency as the
        // serializable "currency" extra.
        clickRow(a, 0);
        Currency picked = (Currency) shadowOf(a).getResultIntent().getSerializableExtra("currency");
        assertEquals("USD", picked.getCode());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Deleting the last currency leaves no row to tap.
        db().execSQL("DELETE FROM rest_currency WHERE currencyCode <> ?", new Object[]{"USD"});
        // Refreshes the row views after the rows other than USD are removed.
        shadowOf(list).populateItems();
        // Deleting USD at position 0 leaves both the table and the list empty.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        click(dialog(), R.id.btnDelete);
        assertEquals("0", query("SELECT COUNT(*) FROM rest_currency"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void gratuityPercentageSavedToCompany() {
        GratuityActivity a = Robolectric.buildActivity(GratuityActivity.class).setup().get();
        // Row 1 edits the second percentage, stored in gratuityPercentage2.
        clickRow(a, 1);
        click(type(R.id.etPercentage, "17.5"), R.id.btnSave);
        assertEquals("17.5", query("SELECT gratuityPercentage2 FROM rest_company"));
        clickRow(a, 0);
        // 120 is refused: the dialog stays open with an error on the field.
        click(type(R.id.etPercentage, "120"), R.id.btnSave);
        assertNotNull(((EditText) dialog().findViewById(R.id.etPercentage)).getError());
        // Going back sets a result with bundleSettingUpdate set to true.
        a.onBackPressed();
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("bundleSettingUpdate", false));
    }

    @Test
    public void companyEditShowsOnReceipts() {
        CompanyActivity a = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etName)).setText("Harbour Shop");
        ((EditText) a.findViewById(R.id.etDecimalPlace)).setText("3");
        ((EditText) a.findViewById(R.id.etTax1)).setText("7.5");
        // Saving writes rest_company and updates the company held by POSApp.
        a.findViewById(R.id.btnSave).performClick();
        try {
            assertEquals("Harbour Shop", query("SELECT name FROM rest_company"));
            assertEquals("7.5", query("SELECT tax1 FROM rest_company"));
            assertEquals("Harbour Shop", POSApp.getInstance().getCompany().getName());
            Expense expense = new Expense();
            expense.setAmount(12.5);
            expense.setTime("2024-05-01 09:15:00");
            POSPrinterSetting setting = new POSPrinterSetting();
            setting.setPaperWidth(48);
            setting.setFontSize(24);
            // An expense receipt printed with 3 decimal places shows 12.5 as 12.500.
            new PosPrinterService(a).print(ExpenseReceipt.print(a, setting, expense, "Anna"));
            assertTrue(String.join("\n", ReceiptPrinter.last().lines).contains("Amount: 12.500"));
        } finally {
            // The scale is set through a static call, so it is put back to 2 even when an
            // assertion fails, which keeps later tests at two decimals.
            MoneyMath.setScale2(2);
        }
    }

    @Test
    public void companyDecimalsOutOfRangeAreRefused() {
        CompanyActivity a = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etDecimalPlace)).setText("5");
        // 5 decimal places are refused with a field error, and decimalPlace stays 2.
        a.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.etDecimalPlace)).getError());
        assertEquals("2", query("SELECT decimalPlace FROM rest_company"));
    }

    /** Signs in a user of the role, with the licence granting the given functions. */
    static void signIn(int role, String licensedIds) {
        // licensedIds is a comma-separated list of function ids, written as licenseSignedData.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("licenseSignedData", licensedIds).commit();
        User user = new User();
        // Only the role is set; the user has no id or account.
        user.setRole(role);
        POSApp.getInstance().setCurrentUser(user);
    }

    @Test
    public void rolePermissionBitsAllowAndDeny() {
        signIn(2, "1001,1002");
        RolePermissionActivity a = Robolectric.buildActivity(RolePermissionActivity.class).setup().get();
        // Row 2 selects role 2, the signed-in role; idling lets its permission list fill the
        // right-hand fragment.
        clickRow(a, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView perms = a.findViewById(R.id.rightFragment).findViewById(R.id.listView);
        shadowOf(perms).populateItems();
        ((CheckBox) perms.getChildAt(0).findViewById(R.id.cbOpen)).setChecked(true);
        ((CheckBox) perms.getChildAt(0).findViewById(R.id.cbEdit)).setChecked(false);
        a.findViewById(R.id.btnSave).performClick();
        // The saved value is 1: open on, edit off.
        assertEquals("1", query("SELECT functionValue FROM rest_role_permission WHERE role = 2 AND functionId = 1001"));
        POSApp app = POSApp.getInstance();
        // POSApp answers from the saved rows: open (1) is allowed and edit (2) denied for 1001,
        // and 1002, which was not granted, is denied.
        assertTrue(app.hasRolePermission(1001, 1));
        assertTrue(!app.hasRolePermission(1001, 2));
        assertTrue(!app.hasRolePermission(1002, 1));
    }

    @Test
    public void deniedSettingEntryHiddenForRole() {
        signIn(2, "1006");
        SettingActivity cashier = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the same licence, role 2 lacks the store setup section and role 1 has it.
        assertTrue(!cashier.getSectionTitles().contains(cashier.getString(R.string.prefStoreSetupTitle)));
        signIn(1, "1006");
        SettingActivity manager = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(manager.getSectionTitles().contains(manager.getString(R.string.prefStoreSetupTitle)));
    }

    @Test
    public void staffUsersAddEditDisable() {
        MgrUserActivity a = Robolectric.buildActivity(MgrUserActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etName, "Tom");
        // Saving adds a rest_user row with the typed account and password.
        click(type(R.id.etPassword, "333333"), R.id.btnSave);
        assertEquals("Tom", query("SELECT account FROM rest_user WHERE password = '333333'"));

        ListView list = a.findViewById(R.id.listView);
        // The new user is the last row of the adapter.
        int tom = list.getAdapter().getCount() - 1;
        clickRow(a, tom);
        Dialog d = dialog();
        ((CheckBox) d.findViewById(R.id.cbEnable)).setChecked(false);
        click(d, R.id.btnSave);
        assertEquals("0", query("SELECT enable FROM rest_user WHERE account = 'Tom'"));

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etName, "Ann");
        click(type(R.id.etPassword, "333333"), R.id.btnSave);
        // Reusing Tom's password is refused, so no row for Ann is added.
        assertEquals("0", query("SELECT COUNT(*) FROM rest_user WHERE account = 'Ann'"));
    }

    static PreferenceFragmentCompat openSection(SettingActivity a, int titleId) {
        ListView list = a.findViewById(R.id.settingList);
        shadowOf(list).populateItems();
        // The position is found by matching the section title, because the sections shown depend
        // on role and licence.
        int position = a.getSectionTitles().indexOf(a.getString(titleId));
        list.performItemClick(list.getChildAt(position), position, position);
        // Idling lets the click's fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.settingContent);
        // The cast fails if the section shown is not a preference fragment.
        return (PreferenceFragmentCompat) f;
    }

    @Test
    public void managerSettingsOpenStoreAndStaffScreens() {
        signIn(0, "1006");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat f = openSection(a, R.string.prefStoreSetupTitle);
        // The summary shows the company name from the seeded data.
        assertEquals("My Store", f.findPreference("prefCompany").getSummary());
        // Clicking the preference starts the screen; Robolectric records the intent instead of
        // running it.
        f.findPreference("prefUser").performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MgrUserActivity.class.getName(), started.getComponent().getClassName());
        f.findPreference("prefUserPermission").performClick();
        assertEquals(RolePermissionActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invoiceNumberAndKioskSettingsSave() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        openSection(a, R.string.prefInvoiceNumber).findPreference("prefInvoiceNumber").performClick();
        type(R.id.etPrefix, "INV-");
        // x1 is not a number, so the save is refused and the prefix is not stored either.
        type(R.id.etInitial, "x1");
        click(dialog(), R.id.btnSave);
        AppPreferences prefs = new AppPreferences(a);
        assertEquals("", prefs.getInvoiceNumPrefix());

        openSection(a, R.string.prefInvoiceNumber).findPreference("prefInvoiceNumber").performClick();
        type(R.id.etPrefix, "INV-");
        click(type(R.id.etInitial, "0100"), R.id.btnSave);
        assertEquals("INV-", prefs.getInvoiceNumPrefix());
        // The initial is kept as text with its leading zero.
        assertEquals("0100", prefs.getInvoiceNumInitial());

        openSection(a, R.string.kiosk).findPreference("prefKiosk").performClick();
        // One click on the kiosk preference turns kiosk mode on.
        assertTrue(prefs.isKiosk());
    }

    @Test
    public void licenceScreenShowsTrialAndRefusesActivation() {
        // Trial data is an install date and a 30-day period; the expiry shown is the install date
        // plus 30 days.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("licenseFirstInstallDate", "2026-01-01").putString("licensePeriod", "30").commit();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = a.findViewById(R.id.settingList);
        shadowOf(list).populateItems();
        int position = a.getSectionTitles().indexOf(a.getString(R.string.prefLicenceTitle));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        String info = ((android.widget.TextView) a.findViewById(R.id.tvVersionInfo)).getText().toString();
        assertTrue(info, info.contains("Expiry date: 2026-01-31") && info.contains("Trial"));
        // The upgrade button stays hidden during the trial.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.btnUpgrade).getVisibility());

        a.findViewById(R.id.btnRegister).performClick();
        // The activation code is refused: a message dialog starting "Activation refused" appears,
        // and LicenseManager still reports no purchase.
        click(type(R.id.etCode, "ABCD-1234"), R.id.btnSave);
        String message = ((android.widget.TextView) dialog().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(message, message.startsWith("Activation refused"));
        assertTrue(!new app.license.LicenseManager(a).isPurchased());

        a.findViewById(R.id.btnBuy).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static BackupService backup(int type, String folder) {
        // Writes the backup type, the number of copies to keep (2) and the folder before the
        // service is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("prefAutoBackupType", type).putInt("prefBackupKeepCount", 2)
                .putString("prefBackupFolder", folder).commit();
        BackupService service = Robolectric.buildService(BackupService.class).create().get();
        // onStart is called directly with start id 1 to run one backup pass.
        service.onStart(new Intent(), 1);
        return service;
    }

    @Test
    public void dailyBackupToFolderKeepsNewestDatedCopies() throws Exception {
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "backup");
        folder.mkdirs();
        for (int day = 1; day <= 3; day++) {
            // Three older backups following the service's name pattern, each modified one day
            // after the one before.
            java.io.File old = new java.io.File(folder, "2024010" + day + "_autobackup.db");
            old.createNewFile();
            old.setLastModified(1704067200000L + day * 86400000L);
        }
        // Type 1 is the daily backup to a folder.
        BackupService service = backup(1, folder.getAbsolutePath());
        String today = util.DateUtil.getFileDate() + "_autobackup.db";
        java.util.List<String> names = java.util.Arrays.asList(folder.list());
        // With a keep count of 2, today's copy and the newest old copy remain, and the two older
        // ones are deleted.
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains(today) && names.contains("20240103_autobackup.db"));
        // The copy has the same size as the database file.
        assertEquals(service.getDatabasePath("restpos.db").length(), new java.io.File(folder, today).length());
        // The service schedules its next run through AlarmManager and stops itself.
        assertNotNull(shadowOf((android.app.AlarmManager) service.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void intervalBackupGoesToDriveOnlyWhenSignedIn() throws Exception {
        // Type 2 while not signed in uploads nothing.
        backup(2, "");
        assertTrue(helper.DriveServiceHelper.files("shop@example.com", "WnOPOS_Retail").isEmpty());
        com.google.android.gms.auth.api.signin.GoogleSignIn.signIn("shop@example.com");
        BackupService service = backup(2, "");
        java.util.Map<String, byte[]> files = helper.DriveServiceHelper.files("shop@example.com", "WnOPOS_Retail");
        // The upload lands later, so the test polls up to 50 times 100 ms, about five seconds.
        for (int i = 0; i < 50 && files.isEmpty(); i++) {
            Thread.sleep(100);
            files = helper.DriveServiceHelper.files("shop@example.com", "WnOPOS_Retail");
        }
        // The uploaded file has the same size as the database file.
        assertEquals(service.getDatabasePath("restpos.db").length(), files.get("auto_backup_restpos.db").length);
        // The service stops itself after the upload, so this is polled the same way.
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void generalSettingsSaveAndTakeEffect() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat f = openSection(a, R.string.prefGeneralTitle);
        f.findPreference("prefItemFontSize").performClick();
        // Saving 18 stores the font size and updates the summary.
        click(type(R.id.etValue, "18"), R.id.btnConfirm);
        AppPreferences prefs = new AppPreferences(a);
        assertEquals(18, prefs.getItemFontSize());
        assertEquals("Font size 18", f.findPreference("prefItemFontSize").getSummary());

        f.findPreference("prefDisplayTakeOrderWeight").performClick();
        // "3:x" is refused and the left weight stays 2; "3:2" is then accepted, with the summary
        // "3 : 2".
        click(type(R.id.etValue, "3:x"), R.id.btnConfirm);
        assertEquals(2, prefs.getTakeOrderLeftWeight());
        click(type(R.id.etValue, "3:2"), R.id.btnConfirm);
        assertEquals(3, prefs.getTakeOrderLeftWeight());
        assertEquals("3 : 2", f.findPreference("prefDisplayTakeOrderWeight").getSummary());

        ((androidx.preference.ListPreference) f.findPreference("prefSessionAutoLogout")).setValue("600");
        assertEquals(600, prefs.getSessionAutoLogout());
        assertEquals("After 10 minutes", f.findPreference("prefSessionAutoLogout").getSummary());
    }
}
