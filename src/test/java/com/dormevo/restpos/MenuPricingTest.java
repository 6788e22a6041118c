package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.dialog.ServiceFeeChooseDialog;

/** Menu and pricing settings: discounts, service fees, kitchen notes, promotions. */
@RunWith(RobolectricTestRunner.class)
public class MenuPricingTest {

    private static SQLiteDatabase db() {
        return PosDatabase.get(POSApp.getInstance()).getWritableDatabase();
    }

    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void discountsAreAddedEditedAndDeleted() {
        db().delete("rest_discount", null, null);
        DiscountActivity activity = Robolectric.setupActivity(DiscountActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        type(latest(), R.id.etReason, "Staff");
        type(latest(), R.id.etAmount, "15");
        latest().findViewById(R.id.btnSave).performClick();
        assertEquals("Staff", one("SELECT reason FROM rest_discount WHERE amount = 15 AND percentage = 1"));

        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        type(latest(), R.id.etAmount, "2");
        ((CheckBox) latest().findViewById(R.id.cbPercentage)).setChecked(false);
        latest().findViewById(R.id.btnSave).performClick();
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
        assertEquals("1", one("SELECT isPercentage FROM rest_service_fee WHERE name = 'Service' AND amount = 10"));

        ListView list = activity.findViewById(R.id.listView);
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
        ServiceFeeChooseDialog dialog = new ServiceFeeChooseDialog(activity, company, 1, fees);
        Company[] result = new Company[1];
        dialog.setOnResultListener(c -> result[0] = (Company) c);
        dialog.show();
        ShadowLooper.idleMainLooper();
        CheckBox auto = dialog.findViewById(R.id.cbGratuity);
        assertTrue(auto.isChecked());

        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(2, result[0].getServiceFeeIdTakeOut());
        assertTrue(result[0].isIncludeServiceFeeTakeOut());

        auto.setChecked(false);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(company.isIncludeServiceFeeTakeOut());
        assertEquals(0, company.getServiceFeeIdTakeOut());
    }
}
