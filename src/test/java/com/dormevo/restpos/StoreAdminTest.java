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

import app.db.PosDatabase;

/** Part L: store administration and settings, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdminTest {

    static SQLiteDatabase db() {
        return PosDatabase.get(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static String query(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the latest edit dialog. */
    static Dialog type(int id, String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(id)).setText(text);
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
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void voidReasonsAddEditDelete() {
        MgrVoidReasonActivity a = Robolectric.buildActivity(MgrVoidReasonActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        click(type(R.id.etName, "Customer changed mind"), R.id.btnSave);
        assertEquals("Customer changed mind", query("SELECT name FROM rest_note"));

        clickRow(a, 0);
        click(type(R.id.etName, "Wrong item"), R.id.btnSave);
        assertEquals("Wrong item", query("SELECT name FROM rest_note"));

        clickRow(a, 0);
        click(dialog(), R.id.btnDelete);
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
        assertEquals("3", id);
        assertEquals("23", query("SELECT COUNT(*) FROM rest_role_permission WHERE role = ?", id));

        clickRow(a, 3);
        click(type(R.id.etName, "Shift lead"), R.id.btnSave);
        assertEquals("Shift lead", query("SELECT name FROM rest_user_type WHERE id = ?", id));

        clickRow(a, 3);
        click(dialog(), R.id.btnDelete);
        confirm();
        assertEquals("0", query("SELECT COUNT(*) FROM rest_user_type WHERE id = ?", id));
        assertEquals("0", query("SELECT COUNT(*) FROM rest_role_permission WHERE role = ?", id));
    }

    @Test
    public void userTypeOfExistingStaffIsKept() {
        UserTypeActivity a = Robolectric.buildActivity(UserTypeActivity.class).setup().get();
        clickRow(a, 2);
        click(dialog(), R.id.btnDelete);
        confirm();
        assertEquals("1", query("SELECT COUNT(*) FROM rest_user_type WHERE id = 2"));
    }

    @Test
    public void currenciesAddEditDeleteAndPick() {
        CurrencyActivity a = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(R.id.etCode, "JPY");
        type(R.id.etSymbol, "¥");
        click(type(R.id.etDesc, "Yen"), R.id.btnSave);
        assertEquals("¥", query("SELECT currencySymbol FROM rest_currency WHERE currencyCode = 'JPY'"));

        ListView list = a.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        click(type(R.id.etDesc, "Japanese Yen"), R.id.btnSave);
        assertEquals("Japanese Yen", query("SELECT currencyDesc FROM rest_currency WHERE currencyCode = 'JPY'"));

        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        click(dialog(), R.id.btnDelete);
        assertEquals("0", query("SELECT COUNT(*) FROM rest_currency WHERE currencyCode = 'EUR'"));

        clickRow(a, 0);
        Currency picked = (Currency) shadowOf(a).getResultIntent().getSerializableExtra("currency");
        assertEquals("USD", picked.getCode());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void gratuityPercentageSavedToCompany() {
        GratuityActivity a = Robolectric.buildActivity(GratuityActivity.class).setup().get();
        clickRow(a, 1);
        click(type(R.id.etPercentage, "17.5"), R.id.btnSave);
        assertEquals("17.5", query("SELECT gratuityPercentage2 FROM rest_company"));
        clickRow(a, 0);
        click(type(R.id.etPercentage, "120"), R.id.btnSave);
        assertNotNull(((EditText) dialog().findViewById(R.id.etPercentage)).getError());
        a.onBackPressed();
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("bundleSettingUpdate", false));
    }
}
