/*
 * Builds the older quick service screen with an order of type 1, adds one item by search, submits
 * through the presenter, and counts the saved lines by SQL.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.PosDatabase;

/** The older quick service screen (TakeOrderQuickServiceActivity). */
@RunWith(RobolectricTestRunner.class)
public class OlderTakeOrderQuickServiceTest {

    @Test
    public void quickServiceOrderTakesAnItemAndSavesIt() {
        POSApp app = POSApp.getInstance();
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        app.setCurrentUser(manager);
        Order order = new Order();
        order.setOrderType(1);
        // The order goes in through the "bundleOrder" extra; idling after each step lets posted
        // work run before the next.
        TakeOrderQuickServiceActivity screen = Robolectric.buildActivity(TakeOrderQuickServiceActivity.class,
                new Intent(app, TakeOrderQuickServiceActivity.class).putExtra("bundleOrder", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.menu_autoComp)).setText("hoodie");
        screen.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.getPresenter().submitOrder();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one line named "Hoodie" is expected on a type 1 order; a duplicate save would
        // count 2.
        try (Cursor c = PosDatabase.get(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM rest_order_item i"
                + " JOIN rest_order o ON o.id = i.orderId WHERE o.orderType = 1 AND i.itemName = 'Hoodie'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
