/*
 * Robolectric tests reach the sale screen's Refund and Database entries by logging in through
 * LoginActivity and picking the entry from the sale activity's menu with fromMenu. grantLicence
 * stores the licence preference, clears the permission cache, opens the writable database and
 * makes paused AsyncTasks run inline, so their work completes inside the click that starts them.
 * paidOrder writes sales straight into the tables, and refund drives the detail dialog and the
 * reason dialog. The tests then check database rows, the printed receipt, saved preferences, the
 * backup file and the scheduled alarm.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.printer.NetworkPrinter;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.db.PosDatabase;
import util.DateUtil;

/** The sale screen's Refund and Database entries, from the login as admin. */
@RunWith(RobolectricTestRunner.class)
public class RefundDatabaseTest {

    private POSApp app;
    private SQLiteDatabase db;

    @Before
    public void grantLicence() {
        app = POSApp.getInstance();
        // commit writes the preference synchronously. The permission cache is cleared afterwards
        // so that the next check reads the new value.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1012,1016").commit();
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        // Runnable::run executes each AsyncTask's background work immediately on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReceiptPrinter.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as admin, picks the entry of the sale screen's more menu and opens the screen it starts. */
    private <T extends Activity> T fromMenu(int id, Class<T> type) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPassword)).setText("000000");
        login.findViewById(R.id.btnLogin).performClick();
        OpOrderTakeRetailActivity sale = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        OpOrderTakeRetailActivityTest.menu(sale, id);
        Intent next = shadowOf(sale).getNextStartedActivity();
        // Checking the class name first makes a wrong menu target fail with a clear message rather
        // than at the build or cast.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /**
     * Inserts one paid order with a single item and a single cash payment, all using price. The
     * item and payment rows attach through SELECT MAX(id), so they must come after the order
     * insert and always join the newest order.
     */
    private void paidOrder(String invoiceNum, String item, double price) {
        db.execSQL("INSERT INTO rest_order(orderType, status, amount, invoiceNum, endTime, orderTime)"
                + " VALUES (2, 1, ?, ?, ?, ?)", new Object[]{price, invoiceNum, DateUtil.now(), DateUtil.now()});
        db.execSQL("INSERT INTO rest_order_item(orderId, itemName, qty, price, status) SELECT MAX(id), ?, 1, ?, 0"
                + " FROM rest_order", new Object[]{item, price});
        db.execSQL("INSERT INTO rest_order_payment(orderId, paymentMethodName, paymentMethodType, amount, paidAmt)"
                + " SELECT MAX(id), 'Cash', 0, ?, ? FROM rest_order", new Object[]{price, price});
    }

    /** Taps the row, then Refund under the order, and answers the reason. */
    private static void refund(ListView rows, int row, String reason) {
        // The first tap opens the order detail, whose positive button leads to the reason dialog.
        // The reason is typed into that dialog's EditText and confirmed.
        shadowOf(rows).performItemClick(row);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        OpOrderTakeRetailActivityTest.find(ask.getWindow().getDecorView(), EditText.class).setText(reason);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void refundListsPaidOrdersNewestFirstAndRefundsOneWithItsReason() throws Exception {
        NetworkPrinter printer = NetworkPrinter.start(0);
        db.execSQL("UPDATE rest_printer SET ip = ?, port = ? WHERE id = 11", new Object[]{"127.0.0.1", printer.getPort()});
        app.loadUsbPrinter();
        paidOrder("000101", "Socks", 6);
        paidOrder("000102", "Hoodie", 45);
        ReceiptListActivity screen = fromMenu(R.id.menuRefund, ReceiptListActivity.class);
        assertEquals("Refund", screen.getTitle().toString());
        ListView rows = screen.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // "000102" was inserted second but appears in row 0, which shows the newest order is
        // listed first.
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("#000102"));

        ((EditText) screen.findViewById(R.id.etInvoiceNum)).setText("0101");
        screen.findViewById(R.id.btnSearch).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        idle();
        String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(detail, detail.contains("1 x Socks") && detail.contains("Total  6.00") && detail.contains("Cash  6.00"));

        // A reason of a single space counts as empty: the toast appears and the order stays in the
        // list.
        refund(rows, 0, " ");
        assertEquals("This field is required", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        refund(rows, 0, "Wrong size");
        try (Cursor c = db.rawQuery("SELECT status, refundReason, refundTime FROM rest_order WHERE invoiceNum = ?",
                new String[]{"000101"})) {
            c.moveToFirst();
            // A refunded order is stored with status 4, the given reason and a refund time that
            // starts with today's date.
            assertEquals(4, c.getInt(0));
            assertEquals("Wrong size", c.getString(1));
            assertTrue(c.getString(2), c.getString(2).startsWith(DateUtil.getCurrentDate()));
        }
        // The refund receipt prints off the main thread, so the loop polls up to 100 times at 50
        // ms, about 5 seconds, idling the looper each time.
        for (int i = 0; i < 100 && ReceiptPrinter.last() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        printer.stop();
        String printed = String.join("\n", ReceiptPrinter.last().lines);
        assertTrue(printed, printed.contains("Socks") && printed.toLowerCase().contains("wrong size"));
        // Once refunded, the order is no longer listed.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void backUpNowWritesTheDatedCopyToTheFolderAndSetsTheNextAlarm() {
        DatabaseActivity screen = fromMenu(R.id.menuDatabase, DatabaseActivity.class);
        File folder = new File(Environment.getExternalStorageDirectory(), "backups");
        ((EditText) screen.findViewById(R.id.etBackupFolder)).setText(folder.getAbsolutePath());
        // Numbers longer than a setting holds keep the values they had.
        ((EditText) screen.findViewById(R.id.etAutoBackupInterval)).setText("99999999999");
        ((EditText) screen.findViewById(R.id.etBackupKeepCount)).setText("99999999999");
        screen.findViewById(R.id.btnBackupNow).performClick();
        assertEquals(2, new helper.POSPreferences(screen).getAutoBackupInterval());
        assertEquals(7, new helper.POSPreferences(screen).getBackupKeepCount());
        // Robolectric only records the service start, so the service is built and given one start
        // command by hand to run the backup.
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        BackupService service = Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1).get();
        idle();

        // The copy is named with DateUtil.getFileDate() plus "_autobackup.db", and its length must
        // match the live database file.
        File copy = new File(folder, DateUtil.getFileDate() + "_autobackup.db");
        assertEquals(service.getDatabasePath("restpos.db").length(), copy.length());
        // Running the backup schedules the next automatic backup alarm.
        assertNotNull(shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        String last = ((TextView) screen.findViewById(R.id.tvLastBackup)).getText().toString();
        assertTrue(last, last.startsWith("Last backup: " + DateUtil.getCurrentDate()));
    }
}
