package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** Part F: order taking for tables, quick service, takeout and delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingTest {

    private POSApp app;
    private SQLiteDatabase db;

    @Before
    public void signIn() {
        app = POSApp.getInstance();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the value of an autocomplete field as a tap on its drop-down would. */
    private static void pick(AutoCompleteTextView field, int position) {
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    @Test
    public void deliveryFeeComesFromTheZipCode() {
        db.execSQL("INSERT INTO rest_customer_zipcode(zipCode, cityName, streetName, deliveryFee) VALUES (?, ?, ?, ?)",
                new Object[]{"10001", "Springfield", "Main Street", 3.5});
        OpOrderDeliveryCustomerActivity form = Robolectric.setupActivity(OpOrderDeliveryCustomerActivity.class);
        idle();
        pick(form.findViewById(R.id.customerZipCode), 0);
        assertEquals("3.50", ((EditText) form.findViewById(R.id.customerDeliveryFee)).getText().toString());
        assertEquals("Springfield", ((EditText) form.findViewById(R.id.etAddress3)).getText().toString());
        assertEquals("Main Street", ((EditText) form.findViewById(R.id.etAddress2)).getText().toString());
    }
}
