/*
 * Drives the dine-in order screen under Robolectric. Each test signs in a manager, opens
 * OpOrderTakeActivity for table T1 and works through its views and dialogs. It then checks
 * rest_order_item rows, printer output or the latest toast. idle runs pending main-looper work
 * after each click, so saves, dialogs and prints are done before the checks. sentOrder sends a
 * cart and reopens the saved order, so the void tests work on lines already sent.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.db.PosDatabase;

/** Part F: the restaurant cart pane (OrderingFragment) of the dine-in screen. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantCartPaneTest {

    private POSApp app;
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        app = POSApp.getInstance();
        // The codes are written with commit, which stores them before clearPermissionCache runs.
        // User 2 with role 1 is then signed in for every test.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028")
                .commit();
        app.clearPermissionCache();
        db = PosDatabase.get(app).getWritableDatabase();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
    }

    private static void idle() {
        // Robolectric keeps main-looper tasks queued until they are run. Without this step, posted
        // screen work would not be done when the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OpOrderTakeActivity openDineIn() {
        Order order = new Order();
        order.setOrderType(0);
        order.setTableId(1);
        order.setTableName("T1");
        // The order goes in as the bundleOrder extra. setup takes the activity through create,
        // start and resume before it is returned.
        OpOrderTakeActivity screen = Robolectric.buildActivity(OpOrderTakeActivity.class,
                new Intent(app, OpOrderTakeActivity.class).putExtra("bundleOrder", order)).setup().get();
        idle();
        return screen;
    }

    private static void scan(OpOrderTakeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText(code);
        screen.findViewById(R.id.btn_search).performClick();
        idle();
    }

    /** Taps the pane's line (selecting it shows the line's buttons). */
    private static void selectLine(OpOrderTakeActivity screen, int position) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // The group view is built through the adapter and clicked, the same path a tap on the line
        // takes.
        list.getExpandableListAdapter().getGroupView(position, true, null, list).performClick();
        idle();
    }

    private static View dialogView(OpOrderTakeActivity screen) {
        // Every editing dialog here is found by the fragment tag "dialog". The view is read again
        // after each step because the shown dialog changes.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    @Test
    public void dineInLineWithModifierAndNoteIsSentToTheKitchen() {
        // Adds a modifier group with one modifier, Large at 1.5, and links it to the Hoodie item.
        // Also adds an enabled printer row named Kitchen, so that sending produces a printout.
        db.execSQL("INSERT INTO rest_modifier_group(id, name, sequence, minQty, maxQty) VALUES (1, 'Size', 1, 0, 9)");
        db.execSQL("INSERT INTO rest_modifier(id, groupId, name, price, sequence, type) VALUES (1, 1, 'Large', 1.5, 1, 1)");
        db.execSQL("UPDATE rest_item SET modifierGroupId = ? WHERE name = ?", new Object[]{"1", "Hoodie"});
        db.execSQL("INSERT INTO rest_printer(id, printerName, printType, printerType, enable, paperWidth, fontSize, printNum)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{21, "Kitchen", 9, 21, 1, 80, 24, 1});
        ReceiptPrinter.clear();
        OpOrderTakeActivity screen = openDineIn();
        scan(screen, "hoodie");

        selectLine(screen, 0);
        screen.findViewById(R.id.menuModifier).performClick();
        idle();
        GridView modifiers = dialogView(screen).findViewById(R.id.gridview_item);
        // Taps the first modifier, Large, then saves the modifier dialog.
        modifiers.getAdapter().getView(0, null, modifiers).findViewById(R.id.rl_click_change).performClick();
        dialogView(screen).findViewById(R.id.btnSave).performClick();
        idle();

        // The line is selected again before the kitchen note button is used.
        selectLine(screen, 0);
        screen.findViewById(R.id.menuKitchenNote).performClick();
        idle();
        ((EditText) dialogView(screen).findViewById(R.id.etNote)).setText("no print on the back");
        dialogView(screen).findViewById(R.id.btnSave).performClick();
        idle();

        screen.findViewById(R.id.btnSend).performClick();
        idle();
        // After sending, the single line is stored with the note as its remark and status 1. The
        // printout shows the modifier as "+ Large" and the note after "*", and the pane's list of
        // new lines is empty.
        try (Cursor c = db.rawQuery("SELECT remark, status FROM rest_order_item WHERE orderId = ?",
                new String[]{String.valueOf(screen.getOrder().getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals("no print on the back", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        StringBuilder printed = new StringBuilder();
        for (ReceiptPrinter.Printout p : ReceiptPrinter.printed()) {
            printed.append(String.join("\n", p.lines)).append('\n');
        }
        assertTrue(printed.toString(), printed.toString().contains("+ Large")
                && printed.toString().contains("* no print on the back"));
        assertEquals(0, screen.getOrderingItems().size());
    }

    @Test
    public void emptyCartIsNotSent() {
        OpOrderTakeActivity screen = openDineIn();
        screen.findViewById(R.id.btnSend).performClick();
        idle();
        // An empty cart shows msgSendNoRecord and saves nothing, so the order keeps id 0.
        assertEquals(app.getString(R.string.msgSendNoRecord), ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.getOrder().getId());
    }

    /** Sends two hoodies (no kitchen printer, so the lines stay open) and opens the sent order. */
    private OpOrderTakeActivity sentOrder() {
        OpOrderTakeActivity screen = openDineIn();
        scan(screen, "hoodie*2");
        screen.findViewById(R.id.btnSend).performClick();
        idle();
        Order order = screen.getOrder();
        // The saved order is reopened with bundleOrdered set, and the void tests act on the lines
        // listed there.
        OpOrderTakeActivity sent = Robolectric.buildActivity(OpOrderTakeActivity.class,
                new Intent(app, OpOrderTakeActivity.class).putExtra("bundleOrder", order)
                        .putExtra("bundleOrdered", true)).setup().get();
        idle();
        return sent;
    }

    private static void tapSentLine(OpOrderTakeActivity screen, int position) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // Sent lines are tapped through performItemClick at the group's flat list position.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)), position);
        idle();
    }

    @Test
    public void sentLineIsVoidedInPartWithAReason() {
        // One void reason row is added, and the first entry in the dialog's list is checked.
        // Voiding 1 of the 2 units leaves one row of 1 with status 0, and adds a row of 1 with
        // status 1 carrying that reason. The screen then shows quantity 1.
        db.execSQL("INSERT INTO rest_note(name) VALUES ('Customer changed mind')");
        OpOrderTakeActivity screen = sentOrder();
        long id = screen.getOrder().getId();
        assertEquals(1, screen.getOrderItems().size());
        tapSentLine(screen, 0);
        screen.findViewById(R.id.menuVoidOrderItem).performClick();
        app.dialog.VoidItemDialog dialog = (app.dialog.VoidItemDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView reasons = dialog.findViewById(R.id.listView);
        reasons.setItemChecked(0, true);
        ((EditText) dialog.findViewById(R.id.etInput)).setText("1");
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle();
        try (Cursor c = db.rawQuery("SELECT qty, status, cancelReason FROM rest_order_item WHERE orderId = ? ORDER BY id",
                new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToNext());
            assertEquals(1.0, c.getDouble(0), 0);
            assertEquals(0, c.getInt(1));
            assertTrue(c.moveToNext());
            assertEquals(1.0, c.getDouble(0), 0);
            assertEquals(1, c.getInt(1));
            assertEquals("Customer changed mind", c.getString(2));
        }
        assertEquals("1", ((android.widget.TextView) screen.findViewById(R.id.tvQuantity)).getText().toString());
    }

    @Test
    public void voidNeedsAReason() {
        OpOrderTakeActivity screen = sentOrder();
        tapSentLine(screen, 0);
        screen.findViewById(R.id.menuVoidOrderItem).performClick();
        app.dialog.VoidItemDialog dialog = (app.dialog.VoidItemDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming with no reason checked is expected to leave the dialog open and write no row
        // with status 1.
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, count("SELECT COUNT(*) FROM rest_order_item WHERE orderId = ? AND status = 1", screen.getOrder().getId()));
    }

    private int count(String sql, long arg) {
        // count reads the first column of the first row, so the query has to return a row.
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(arg)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
