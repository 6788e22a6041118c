/*
 * Exercises the delivery order form and the customer order screen against the app's SQLite
 * database, with a manager set as current user before each test. The delivery tests seed a zip
 * code row, pick it through the zip field's item click listener, save, and read the order from the
 * intent the form starts. The customer screen test seeds a single item, taps it twice, sends, and
 * checks the saved order line with SQL.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** Part F: the older order screens (delivery form, customer order screen). */
@RunWith(RobolectricTestRunner.class)
public class OlderOrderScreensTest {

    /**
     * Writable handle used both to seed rows and to query what the screens saved.
     */
    private SQLiteDatabase db;

    /**
     * The user is set on POSApp before any activity in the test is built.
     */
    @Before
    public void signIn() {
        POSApp app = POSApp.getInstance();
        db = PosDatabase.get(app).getWritableDatabase();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
    }

    @Test
    public void deliveryFormSavesADeliveryOrderWithTheZipCodeFee() {
        // One zip code row whose fee 3.5 and city are expected to be copied onto the saved order.
        db.execSQL("INSERT INTO rest_customer_zipcode(zipCode, cityName, streetName, deliveryFee) VALUES (?, ?, ?, ?)",
                new Object[]{"10001", "Springfield", "Main Street", 3.5});
        DeliveryOrderActivity form = Robolectric.setupActivity(DeliveryOrderActivity.class);
        AutoCompleteTextView zip = form.findViewById(R.id.customerZipCode);
        // A throwaway ListView carrying the field's adapter lets the test call the click listener
        // for suggestion 0 directly, without showing the dropdown.
        ListView list = new ListView(form);
        list.setAdapter(zip.getAdapter());
        zip.getOnItemClickListener().onItemClick(list, null, 0, 0);
        ((EditText) form.findViewById(R.id.customerTel)).setText("555-0100");
        ((EditText) form.findViewById(R.id.customerName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etAddress1)).setText("1 Main Street");
        // Phone, name, address and the picked zip are all filled before saving.
        form.findViewById(R.id.btnSave).performClick();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(TakeOrderDeliveryActivity.class.getName(), next.getComponent().getClassName());
        Order order = next.getParcelableExtra("bundleOrder");
        assertEquals(2, order.getOrderType());
        assertEquals(3.5, order.getDeliveryFee(), 0.001);
        assertEquals("Springfield", order.getCustomer().getAddress3());
    }

    @Test
    public void deliveryFormWithoutAddressSavesNothing() {
        DeliveryOrderActivity form = Robolectric.setupActivity(DeliveryOrderActivity.class);
        ((EditText) form.findViewById(R.id.customerTel)).setText("555-0100");
        ((EditText) form.findViewById(R.id.customerName)).setText("Ann");
        form.findViewById(R.id.btnSave).performClick();
        // With no address and no zip picked, save starts nothing, so getNextStartedActivity
        // returns null.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void customerOrderScreenTakesAndSavesTheOrder() {
        // Deleting every item first makes the seeded item, priced 4.0, the only row, so it sits at
        // list position 0.
        db.execSQL("DELETE FROM rest_item");
        db.execSQL("INSERT INTO rest_item(id, categoryId, name, price) VALUES (?, ?, ?, ?)", new Object[]{901, 1, "Soup", 4.0});
        Order order = new Order();
        order.setOrderType(1);
        order.setPersonNum(1);
        // The order goes in through the same "bundleOrder" extra the delivery form sends.
        CustomerTakeOrderActivity screen = Robolectric.buildActivity(CustomerTakeOrderActivity.class,
                new Intent(POSApp.getInstance(), CustomerTakeOrderActivity.class).putExtra("bundleOrder", order))
                .setup().get();
        // Idled so the item list is filled before the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = screen.findViewById(R.id.customerItemList);
        // Two taps on the same row are expected to merge into one line of quantity 2, not two
        // lines.
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 0, 0);
        screen.findViewById(R.id.customerOrderSend).performClick();

        // Joined on the id the screen holds, so rows saved by other orders are left out.
        try (Cursor c = db.rawQuery("SELECT i.itemName, i.qty FROM rest_order_item i JOIN rest_order o ON o.id = i.orderId"
                + " WHERE o.id = ?", new String[]{String.valueOf(screen.getOrder().getId())})) {
            c.moveToFirst();
            // The count is asserted before reading columns, so an empty result fails here.
            assertEquals(1, c.getCount());
            assertEquals("Soup", c.getString(0));
            assertEquals(2.0, c.getDouble(1), 0.001);
        }
        // Sending also finishes the screen.
        assertEquals(true, screen.isFinishing());
    }
}
