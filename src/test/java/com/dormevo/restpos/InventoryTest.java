package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.PosDatabase;

/** The stock screens on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String one(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void locationsAreAddedRenamedAndDeleted() {
        InventoryLocationActivity activity = Robolectric.setupActivity(InventoryLocationActivity.class);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        type(dialog(), R.id.etName, "Back room");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("1", one("SELECT COUNT(*) FROM rest_inventory_location WHERE name = 'Back room'"));

        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        type(dialog(), R.id.etName, "Store room");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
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
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        type(dialog(), R.id.etVendorPhone, "555 0199");
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("555 0199", one("SELECT phone FROM rest_inventory_vendor"));
    }
}
