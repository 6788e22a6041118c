/*
 * Exercises the customer, member type, reward gift, statistics, gift card, zip code, reservation,
 * delivery and course-printing features of a point-of-sale app under Robolectric, against the
 * app's own database. setUp stores license data, clears the permission cache, signs in an admin
 * account and empties the customer table. Tests either open activities from the Intents that
 * earlier screens started or call presenter and helper methods directly, then click views, menu
 * items and dialog buttons. Results are checked with single-value SQL queries through one() on the
 * same writable database. idle() drains the main Looper after actions whose effects are posted to
 * it.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.db.PosDatabase;
import app.db.seed.OrderActions;

/** Part J: customers, members, gift cards on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMemberTest {

    /**
     * The app's writable database, fetched in setUp. Tests use it both to seed rows and to check
     * what the screens stored.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        POSApp app = POSApp.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("licenseSignedData", "1010,1012,1027,1028,11201").commit();
        app.clearPermissionCache();
        User admin = new User();
        admin.setAccount("Admin");
        admin.setRole(0);
        // Tests that open screens run as this role-0 "Admin" account. The gift card log later
        // shows "Admin" as the staff name.
        app.setCurrentUser(admin);
        db = PosDatabase.get(app).getWritableDatabase();
        // Only the customer table is emptied here. Tests that rely on other tables being empty
        // delete from them themselves.
        db.execSQL("DELETE FROM rest_customer");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * one returns column 0 of the first row as text, or null when there are no rows, and
     * try-with-resources closes the cursor. COUNT queries always return one row, so an empty table
     * compares as "0", not null.
     */
    private String one(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Seeds a customer with zero reward points straight into the table, without going through any
     * screen.
     */
    private void addCustomer(String name, String tel, int memberTypeId) {
        db.execSQL("INSERT INTO rest_customer(name, tel, memberTypeId, rewardPoint) VALUES (?, ?, ?, 0)",
                new Object[]{name, tel, memberTypeId});
    }

    @Test
    public void customerIsAddedEditedAndDeletedFromTheList() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The login screen opens customer management by starting an Intent. That Intent is then
        // used to build the list activity, whose add menu starts the detail screen.
        OrderActions.openManageCustomers(login);
        Intent open = shadowOf(login).getNextStartedActivity();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, open).setup().get();
        idle();
        shadowOf(list).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), add.getComponent().getClassName());

        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, add).setup().get();
        idle();
        type(detail, R.id.etName, "Joanna Smith");
        type(detail, R.id.etPhone, "555 0101");
        type(detail, R.id.etEmail, "jo@example.com");
        detail.findViewById(R.id.btnSave).performClick();
        idle();
        // Saving the detail screen writes the typed fields to rest_customer, shown here by the
        // stored phone number.
        assertEquals("555 0101", one("SELECT tel FROM rest_customer WHERE name = 'Joanna Smith'"));

        // A new list activity is built so it loads the saved customer. Clicking row 0 starts the
        // detail screen for editing that customer.
        list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.listView);
        shadowOf(rows).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        detail = Robolectric.buildActivity(CustomerDetailActivity.class, edit).setup().get();
        idle();
        type(detail, R.id.etAddress1, "1 Main St");
        detail.findViewById(R.id.btnSave).performClick();
        idle();
        // The edit saves the address onto the same row. The table holds only this customer, so the
        // query needs no filter.
        assertEquals("1 Main St", one("SELECT address1 FROM rest_customer"));

        // The same edit Intent is reused to open the customer again for deletion. Delete asks for
        // confirmation in an AlertDialog, and its positive button removes the row.
        detail = Robolectric.buildActivity(CustomerDetailActivity.class, edit).setup().get();
        idle();
        detail.findViewById(R.id.btnDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_customer"));
    }

    @Test
    public void memberTypeSetsTheMemberPriceOfUndiscountedLines() {
        MemberMainActivity menu = Robolectric.setupActivity(MemberMainActivity.class);
        menu.findViewById(R.id.trMemberType).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        MemberTypeActivity types = Robolectric.buildActivity(MemberTypeActivity.class, open).setup().get();
        idle();
        shadowOf(types).clickMenuItem(R.id.menu_add);
        idle();
        type(types, R.id.etName, "Gold");
        // A discount of 150 is refused and no "Gold" row is stored. The same form then saves with
        // a discount of 10.
        type(types, R.id.etDiscount, "150");
        types.findViewById(R.id.btnSave).performClick();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_member_type WHERE name = 'Gold'"));
        type(types, R.id.etDiscount, "10");
        types.findViewById(R.id.btnSave).performClick();
        idle();
        String id = one("SELECT id FROM rest_member_type WHERE name = 'Gold'");
        assertEquals(10, Double.parseDouble(one("SELECT discount FROM rest_member_type WHERE id = ?", id)), 0.001);

        addCustomer("Ann", "555", Integer.parseInt(id));
        // Ann is the only customer, since setUp emptied the table, so index 0 is the one just
        // added with the Gold type.
        Customer ann = service.CustomerService.queryCustomers(types).get(0);
        com.dormevo.pos.bean.Order order = new com.dormevo.pos.bean.Order();
        order.setCustomer(ann);
        com.dormevo.pos.bean.OrderItem plain = new com.dormevo.pos.bean.OrderItem();
        plain.setPrice(20);
        plain.setQty(2);
        com.dormevo.pos.bean.OrderItem byHand = new com.dormevo.pos.bean.OrderItem();
        byHand.setPrice(20);
        byHand.setQty(1);
        byHand.setDiscountAmt(5);
        byHand.setDiscountName("Manager");
        // With the Gold discount of 10, the plain line priced 20 gets a member price of 18. Its
        // discount becomes 4, which is 2 × (20 − 18). The line that already carries a 5 discount
        // by hand keeps its 5.
        app.core.OrderItemDiscounts.applyMemberPrice(true, order,
                java.util.Arrays.asList(plain, byHand), "Member price");
        assertEquals(18, plain.getMemberPrice(), 0.001);
        assertEquals(4, plain.getDiscountAmt(), 0.001);
        assertEquals(5, byHand.getDiscountAmt(), 0.001);
    }

    @Test
    public void rewardGiftsFollowThePickedItems() {
        // Emptying the gift table first lets the query below find exactly the gift picked here.
        db.execSQL("DELETE FROM rest_member_gift");
        MemberGiftManagementActivity gifts = Robolectric.setupActivity(MemberGiftManagementActivity.class);
        idle();
        shadowOf(gifts).clickMenuItem(R.id.menu_modify_gift);
        Intent pick = shadowOf(gifts).getNextStartedActivity();
        // The modify-gift menu starts the item picker for a result. receiveResult then hands back
        // one picked item, which adds a gift row named after the item.
        assertEquals(MgrItemPickerActivity.class.getName(), pick.getComponent().getClassName());

        com.dormevo.pos.bean.Item item = new com.dormevo.pos.bean.Item();
        item.setId(1);
        item.setName("Gift mug");
        Intent result = new Intent().putParcelableArrayListExtra("bundleItemPicker",
                new java.util.ArrayList<>(java.util.Collections.singletonList(item)));
        shadowOf(gifts).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        assertEquals("Gift mug", one("SELECT name FROM rest_member_gift WHERE itemId = 1"));

        ListView rows = gifts.findViewById(R.id.listView);
        // Clicking the gift row loads it for editing. Saving 50 points with the enable box checked
        // updates that same row.
        shadowOf(rows).performItemClick(0);
        idle();
        type(gifts, R.id.etGiftPoint, "50");
        ((android.widget.CheckBox) gifts.findViewById(R.id.cbEnable)).setChecked(true);
        gifts.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_member_gift WHERE itemId = 1 AND enable = 1 AND rewardPoint = 50"));
    }

    @Test
    public void statisticsListMemberPurchases() {
        addCustomer("Ann", "555", 1);
        String id = one("SELECT id FROM rest_customer");
        db.execSQL("DELETE FROM rest_order");
        // Ann has three orders: two with status 1 worth 30 and 12.5, and one with status 2 worth
        // 99. The single row "Ann  2  42.50" shows that only the two status-1 orders are counted
        // and summed, since 30 + 12.5 = 42.50.
        db.execSQL("INSERT INTO rest_order(customerId, status, amount) VALUES (?, 1, 30), (?, 1, 12.5), (?, 2, 99)",
                new Object[]{id, id, id});
        MemberMainActivity menu = Robolectric.setupActivity(MemberMainActivity.class);
        menu.findViewById(R.id.tr_transaction_statistic).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        MemberAnalyzeActivity stats = Robolectric.buildActivity(MemberAnalyzeActivity.class, open).setup().get();
        idle();
        ListView rows = stats.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Ann  2  42.50", rows.getAdapter().getItem(0));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * enter types into a field of a dialog, because these screens edit their records in dialogs
     * rather than in the activity layout.
     */
    private static void enter(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void giftCardIsToppedUpWithdrawnNotedPrintedAndDeleted() throws Exception {
        // Printer 11 is switched to type 21 and the USB printer reloaded. ReceiptPrinter is then
        // cleared, so last() can only return a receipt printed during this test.
        db.execSQL("UPDATE rest_printer SET printerType = 21 WHERE id = 11");
        POSApp.getInstance().loadUsbPrinter();
        com.dormevo.printer.ReceiptPrinter.clear();
        // The drawer's period is started on the pay in/out screen.
        CashInOutActivity drawer = Robolectric.setupActivity(CashInOutActivity.class);
        // The cash period is started with 100, and the drawer screen later shows the card's top-up
        // as paid in and its withdrawal as paid out.
        type(drawer, R.id.startCashNum, "100");
        drawer.findViewById(R.id.btnStart).performClick();
        OpGiftCardListActivity cards = Robolectric.setupActivity(OpGiftCardListActivity.class);
        shadowOf(cards).clickMenuItem(R.id.menu_add);
        // A card numbered GC-1001 is created in the add dialog. Clicking its row starts the log
        // screen for that card.
        enter(dialog(), R.id.etName, "GC-1001");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        shadowOf((ListView) cards.findViewById(R.id.listView)).performItemClick(0);
        Intent open = shadowOf(cards).getNextStartedActivity();
        GiftCardLogActivity card = Robolectric.buildActivity(GiftCardLogActivity.class, open).setup().get();
        idle();

        shadowOf(card).clickMenuItem(R.id.menu_top_up);
        enter(dialog(), R.id.etAmount, "50");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        // The receipt may not exist right after idle, so the loop polls up to 50 times, 100 ms
        // apart, draining the Looper on each pass.
        for (int i = 0; i < 50 && com.dormevo.printer.ReceiptPrinter.last() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        String printed = String.join("\n", com.dormevo.printer.ReceiptPrinter.last().lines);
        org.junit.Assert.assertTrue(printed, printed.contains("GC-1001") && printed.contains("50"));
        androidx.recyclerview.widget.RecyclerView log = card.findViewById(R.id.recyclerView);
        // The newest log row names the signed-in account from setUp as its staff member.
        assertEquals("Admin", ((android.widget.TextView) log.getChildAt(0).findViewById(R.id.tvStaff)).getText().toString());

        shadowOf(card).clickMenuItem(R.id.menu_withdraw);
        // Withdrawing 80 from a balance of 50 is refused. The amount field gets the
        // errorGiftCardBalance message and the dialog stays open for another try.
        enter(dialog(), R.id.etAmount, "80");
        dialog().findViewById(R.id.btnSave).performClick();
        assertEquals(card.getString(R.string.errorGiftCardBalance),
                ((EditText) dialog().findViewById(R.id.etAmount)).getError().toString());
        enter(dialog(), R.id.etAmount, "20");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        // The 20 withdrawal succeeds and leaves 50 − 20 = 30. Each change adds one log row, which
        // makes two.
        assertEquals(30, Double.parseDouble(one("SELECT balance FROM rest_gift_card WHERE cardNumber = 'GC-1001'")), 0.001);
        assertEquals("2", one("SELECT COUNT(*) FROM rest_gift_card_log"));
        // The top-up's cash came into the drawer, the withdrawal's went out.
        drawer = Robolectric.setupActivity(CashInOutActivity.class);
        // The drawer screen is built anew, so it reads the paid-in and paid-out totals that the
        // card changes recorded.
        idle();
        String paidIn = ((android.widget.TextView) drawer.findViewById(R.id.paidInCash)).getText().toString();
        String paidOut = ((android.widget.TextView) drawer.findViewById(R.id.paidOutCash)).getText().toString();
        org.junit.Assert.assertTrue(paidIn, paidIn.contains("50.00"));
        org.junit.Assert.assertTrue(paidOut, paidOut.contains("20.00"));

        // The note menu works on the open card. The query has no filter because the card table
        // holds only this card.
        shadowOf(card).clickMenuItem(R.id.menu_note);
        enter(dialog(), R.id.etNote, "Birthday");
        dialog().findViewById(R.id.btnSave).performClick();
        assertEquals("Birthday", one("SELECT note FROM rest_gift_card"));

        // Confirming delete removes the card row and finishes the log activity.
        shadowOf(card).clickMenuItem(R.id.menu_delete);
        ((androidx.appcompat.app.AlertDialog) dialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_gift_card"));
        org.junit.Assert.assertTrue(card.isFinishing());
    }

    @Test
    public void giftCardBalanceFollowsTopUpWithdrawAndPayment() {
        com.dormevo.pos.bean.GiftCard card = new com.dormevo.pos.bean.GiftCard();
        card.setCardNumber("GC-2");
        // addCard stores the card first, which gives it the id used in the balance query at the
        // end.
        z1.GiftCardLogPresenter.addCard(POSApp.getInstance(), card);
        // Each pair is {transaction type, amount}. Type 1 adds 40, then types 5 and 2 subtract 15
        // and 12.5, leaving 40 − 15 − 12.5 = 12.5. addEntry updates the card's balance and returns
        // true on each accepted entry.
        double[][] entries = {{1, 40}, {5, 15}, {2, 12.5}};
        for (double[] e : entries) {
            com.dormevo.pos.bean.GiftCardLog log = new com.dormevo.pos.bean.GiftCardLog();
            log.setTransactionType((int) e[0]);
            log.setAmount(e[1]);
            org.junit.Assert.assertTrue(z1.GiftCardLogPresenter.addEntry(POSApp.getInstance(), card, log));
        }
        assertEquals(12.5, card.getBalance(), 0.001);
        com.dormevo.pos.bean.GiftCardLog tooMuch = new com.dormevo.pos.bean.GiftCardLog();
        tooMuch.setTransactionType(2);
        tooMuch.setAmount(13);
        // A type-2 entry of 13 is more than the balance of 12.5. addEntry returns false, and the
        // stored balance stays 12.5.
        org.junit.Assert.assertFalse(z1.GiftCardLogPresenter.addEntry(POSApp.getInstance(), card, tooMuch));
        assertEquals(12.5, Double.parseDouble(one("SELECT balance FROM rest_gift_card WHERE id = ?",
                String.valueOf(card.getId()))), 0.001);
    }

    @Test
    public void customersAreSearchedExportedImportedAndPickedForAnOrder() throws Exception {
        // The export folder is chosen in Settings: clicking the preference starts a picker, and
        // receiveResult returns this temporary folder's URI to it.
        File folder = Files.createTempDirectory("export").toFile();
        // The export folder is picked in Settings -> General.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StoreAdminTest.openSection(settings, R.string.prefGeneralTitle).findPreference("prefExportFolder").performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        addCustomer("Joanna", "555 0101", 0);
        addCustomer("Bob", "555 0202", 0);
        CustomerListActivity list = Robolectric.setupActivity(CustomerListActivity.class);
        idle();
        ListView rows = list.findViewById(R.id.listView);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query "ann" matches one customer by name, and "0202" matches by phone number. The
        // adapter count follows the query at once.
        search.setQuery("ann", false);
        assertEquals(1, rows.getAdapter().getCount());
        search.setQuery("0202", false);
        assertEquals("Bob", ((Customer) rows.getAdapter().getItem(0)).getName());
        // The query is cleared before exporting, and the exported CSV holds both customers.
        search.setQuery("", false);

        shadowOf(list).clickMenuItem(R.id.menu_export);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        org.junit.Assert.assertTrue(csv, csv.contains("Joanna") && csv.contains("555 0202"));

        shadowOf(list).clickMenuItem(R.id.menu_delete_all);
        ((androidx.appcompat.app.AlertDialog) dialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one("SELECT COUNT(*) FROM rest_customer"));
        Intent picked = new Intent().setData(Uri.fromFile(files[0]));
        // Request code 201 with the exported file's URI imports it again. This restores both
        // customers that delete-all removed.
        list.onActivityResult(201, Activity.RESULT_OK, picked);
        assertEquals("1", one("SELECT COUNT(*) FROM rest_customer WHERE name = 'Bob'"));
        assertEquals("1", one("SELECT COUNT(*) FROM rest_customer WHERE name = 'Joanna'"));

        // Opened with actionType "contextPay", the list acts as a picker. Clicking a row finishes
        // with RESULT_OK and returns the customer under "bundleCustomer".
        Intent pay = new Intent(list, CustomerListActivity.class).putExtra("actionType", "contextPay");
        CustomerListActivity picker = Robolectric.buildActivity(CustomerListActivity.class, pay).setup().get();
        idle();
        shadowOf((ListView) picker.findViewById(R.id.listView)).performItemClick(0);
        Customer chosen = shadowOf(picker).getResultIntent().getParcelableExtra("bundleCustomer");
        assertEquals("Bob", chosen.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void zipCodesAreAddedEditedDeletedAndImported() throws Exception {
        // The zip table is emptied, so the later counts include only the rows added here and by
        // the import.
        db.execSQL("DELETE FROM rest_customer_zipcode");
        MgrZipCodeActivity zips = Robolectric.setupActivity(MgrZipCodeActivity.class);
        shadowOf(zips).clickMenuItem(R.id.menu_add);
        enter(dialog(), R.id.etZipCode, "10001");
        enter(dialog(), R.id.etStreet, "Main St");
        enter(dialog(), R.id.etDeliveryFee, "3.5");
        dialog().findViewById(R.id.btnSave).performClick();
        // Saving the add dialog stores the zip code with its delivery fee of 3.5.
        assertEquals("3.5", one("SELECT deliveryFee FROM rest_customer_zipcode WHERE zipCode = '10001'"));

        androidx.recyclerview.widget.RecyclerView rows = zips.findViewById(R.id.recyclerView);
        // The RecyclerView gets no layout pass here on its own. Measuring and laying it out by
        // hand creates the view holders that findViewHolderForAdapterPosition needs.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the row reopens its dialog, and saving fee 4 updates that row in place.
        enter(dialog(), R.id.etDeliveryFee, "4");
        dialog().findViewById(R.id.btnSave).performClick();
        assertEquals(4, Double.parseDouble(one("SELECT deliveryFee FROM rest_customer_zipcode")), 0.001);

        File csv = File.createTempFile("zips", ".csv");
        // The file has a header row and two data rows. After import the table holds two rows, so
        // 10001 is not stored twice, and 10002 gets a fee of 2.25.
        Files.write(csv.toPath(), "Zip,Street,City,Fee\n10001,Main St,Town,9\n10002,High St,Town,2.25\n"
                .getBytes(StandardCharsets.UTF_8));
        zips.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        assertEquals("2", one("SELECT COUNT(*) FROM rest_customer_zipcode"));
        assertEquals("2.25", one("SELECT deliveryFee FROM rest_customer_zipcode WHERE zipCode = '10002'"));

        // The list is laid out again after the import, so position 0 has a fresh view holder.
        // Delete then needs its own confirmation dialog before the row is removed.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog().findViewById(R.id.btnDelete).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) dialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_customer_zipcode"));
    }

    @Test
    public void reservationsAreAddedListedForTodayOrAllAndOpened() {
        db.execSQL("DELETE FROM rest_reservation");
        // One reservation is dated well after today, and the one added below is for today. The
        // full view therefore shows two date groups, while the today switch shows only the current
        // date.
        db.execSQL("INSERT INTO rest_reservation(customerName, tel, reserveDate, reserveTime, personNum)"
                + " VALUES ('Later', '1', '2999-01-01', '19:00', 4)");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The reservation feature is marked as purchased before openFeature starts its screen from
        // the login activity.
        app.billing.FeatureStore.setPurchased("com.dormevo.restpos.feature.reservation", true);
        OrderActions.openFeature("com.dormevo.restpos.feature.reservation", ReservationActivity.class, login);
        Intent open = shadowOf(login).getNextStartedActivity();
        ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class, open).setup().get();
        idle();
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        idle();
        type(screen, R.id.etName, "Rosa");
        type(screen, R.id.etTime, "18:30");
        type(screen, R.id.etPersons, "3");
        screen.findViewById(R.id.btnSave).performClick();
        idle();
        // A reservation saved without a typed date gets the current date.
        assertEquals("3", one("SELECT personNum FROM rest_reservation WHERE customerName = 'Rosa' AND reserveDate = ?",
                util.DateUtil.getCurrentDate()));

        android.widget.ExpandableListView list = screen.findViewById(R.id.expandableListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Clicking flat position 3 opens the later reservation, and its name fills the form.
        list.performItemClick(null, 3, 0);
        idle();
        assertEquals("Later", ((EditText) screen.findViewById(R.id.etName)).getText().toString());
        ((androidx.appcompat.widget.SwitchCompat) shadowOf(screen).getOptionsMenu().findItem(R.id.menu_today)
                .getActionView().findViewById(R.id.switch_cmp)).setChecked(true);
        idle();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(util.DateUtil.getCurrentDate(), list.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void deliveriesGoOutArriveAndAreReported() {
        db.execSQL("DELETE FROM rest_order");
        String now = util.DateUtil.getCurrentDate() + " 12:00";
        // Two orders have status 1 and one has status 2, and none is out for delivery yet. The
        // list shows two rows, so the status-2 order is left out.
        db.execSQL("INSERT INTO rest_order(invoiceNum, customerName, amount, status, deliveryStatus, orderTime)"
                + " VALUES ('1001', 'Ann', 20, 1, 0, ?), ('1002', 'Bob', 35, 1, 0, ?), ('1003', 'Cy', 9, 2, 0, ?)",
                new Object[]{now, now, now});
        DeliveryManageActivity screen = Robolectric.setupActivity(DeliveryManageActivity.class);
        idle();
        ListView rows = screen.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Searching by invoice number "1002" narrows the list to that order. The list view is
        // looked up again before it is read.
        search.setQuery("1002", false);
        idle();
        rows = screen.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        org.junit.Assert.assertTrue(rows.getAdapter().getItem(0).toString().startsWith("#1002  Bob"));

        // The checked order is assigned through the menu's dialog of delivery people. Picking the
        // first one sets deliveryStatus to 1 and stores a deliveryMan.
        rows.setItemChecked(0, true);
        shadowOf(screen).clickMenuItem(R.id.menu_assign);
        idle();
        androidx.appcompat.app.AlertDialog choose = (androidx.appcompat.app.AlertDialog) dialog();
        shadowOf(choose.getListView()).performItemClick(0);
        idle();
        assertEquals("1", one("SELECT deliveryStatus FROM rest_order WHERE invoiceNum = '1002'"));
        org.junit.Assert.assertNotNull(one("SELECT deliveryMan FROM rest_order WHERE invoiceNum = '1002'"));

        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.table_layout_delivery)).getTabAt(1).select();
        idle();
        rows = screen.findViewById(R.id.listView);
        // On the second tab, clicking the assigned order and confirming marks it as arrived, which
        // is deliveryStatus 2.
        shadowOf(rows).performItemClick(0);
        idle();
        ((androidx.appcompat.app.AlertDialog) dialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2", one("SELECT deliveryStatus FROM rest_order WHERE invoiceNum = '1002'"));

        DeliveryReportActivity report = Robolectric.setupActivity(DeliveryReportActivity.class);
        idle();
        ListView totals = report.findViewById(R.id.listView);
        assertEquals(2, totals.getAdapter().getCount());
        // The report has two rows. The second ends with "1  35.00", one delivery totalling 35.00.
        org.junit.Assert.assertTrue(totals.getAdapter().getItem(1).toString(),
                totals.getAdapter().getItem(1).toString().endsWith("1  35.00"));
    }

    @Test
    public void coursePrintingPrintsOnlyTheItemsWhoseDelayHasPassed() throws Exception {
        // The course server runs inside the test, and its URL is stored under prefCourseServerUrl
        // before the print service starts.
        server.CourseOrderServer courses = new server.CourseOrderServer();
        PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance()).edit()
                .putString("prefCourseServerUrl", courses.url()).commit();
        // Starter has a delay of 10 minutes and Main of 60. Printer 21 is a kitchen printer for
        // the course receipts.
        db.execSQL("INSERT INTO rest_course(id, name, minute) VALUES (1, 'Starter', 10), (2, 'Main', 60)");
        db.execSQL("INSERT INTO rest_printer(id, printerName, printType, printerType, enable, paperWidth, fontSize, printNum)"
                + " VALUES (21, 'Kitchen', 9, 21, 1, 80, 24, 1)");
        com.dormevo.printer.ReceiptPrinter.clear();
        // Both items were ordered 20 minutes ago. The Starter delay of 10 has passed but the Main
        // delay of 60 has not, so only Soup, id 11, should print.
        String ordered = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 20 * 60000L));
        courses.addOrder(new org.json.JSONObject("{\"id\":5,\"invoiceNum\":\"77\",\"items\":["
                + "{\"id\":11,\"itemName\":\"Soup\",\"qty\":1,\"courseId\":1,\"orderTime\":\"" + ordered + "\"},"
                + "{\"id\":12,\"itemName\":\"Steak\",\"qty\":1,\"courseId\":2,\"orderTime\":\"" + ordered + "\"}]}"));

        Robolectric.buildService(CoursePrintService.class).create().startCommand(0, 1);
        // The service works in the background, so this polls up to 100 times, 100 ms apart, until
        // the server records a printed item.
        for (int i = 0; i < 100 && courses.printedItemIds().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one id, 11, is reported back to the server as printed.
        assertEquals(java.util.Collections.singletonList(11L), courses.printedItemIds());
        String printed = String.join("\n", com.dormevo.printer.ReceiptPrinter.last().lines);
        // The printed receipt holds Soup and not Steak.
        org.junit.Assert.assertTrue(printed, printed.contains("Soup") && !printed.contains("Steak"));
        courses.close();
    }
}
