/*
 * Reads id, category, name and price of every rest_item row, sorted by name, into new Item objects
 * for the customer order screen; other Item fields keep their defaults.
 */
package presenter;

import android.database.Cursor;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.CustomerTakeOrderActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/** The customer order screen's data: the items the customer can order. */
public class CustomerTakeOrderPresenter {

    private final CustomerTakeOrderActivity activity;

    public CustomerTakeOrderPresenter(CustomerTakeOrderActivity activity) {
        this.activity = activity;
    }

    public List<Item> loadItems() {
        List<Item> items = new ArrayList<>();
        // Opens the database for reading; try-with-resources closes the cursor even when a read
        // fails.
        try (Cursor c = PosDatabase.get(activity).getReadableDatabase()
                .rawQuery("SELECT id, categoryId, name, price FROM rest_item ORDER BY name", null)) {
            while (c.moveToNext()) {
                Item item = new Item();
                item.setId(c.getLong(0));
                item.setCategoryId(c.getLong(1));
                item.setName(c.getString(2));
                item.setPrice(c.getDouble(3));
                items.add(item);
            }
        }
        return items;
    }
}
