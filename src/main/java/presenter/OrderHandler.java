/*
 * Sends or deletes a pre-order through the customer-app service for the pre-order activity, then
 * calls the activity back to reload its list or show the result. A successful send stores the
 * returned order locally. It then attaches the stock shortfall, worked out from the local recipe
 * and stock tables, before the result reaches the detail view.
 */
package presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.CustomerAppPreOrderActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.db.OrderStore;
import app.db.PosDatabase;
import service.CustomerAppOrderService;

/**
 * Sends or deletes an online pre-order. A sent pre-order is saved here as an open order (its
 * answer's "serviceData"), with the recipe stock items it lacks, and the answer goes to the detail.
 */
public class OrderHandler {

    private final CustomerAppPreOrderActivity activity;
    private final CustomerAppOrderService service;

    public OrderHandler(CustomerAppPreOrderActivity activity) {
        this.activity = activity;
        this.service = new CustomerAppOrderService(activity);
    }

    public void deleteOrder(Order order) {
        // The list reloads only when the service's check accepts the result.
        CustomerAppOrderService.request(activity, () -> service.delete(order), result -> {
            if (CustomerAppOrderService.check(activity, result)) {
                activity.reloadOrders();
            }
        });
    }

    /** The second argument (true from no caller) is not used. */
    public void sendOrder(Order order, boolean print) {
        CustomerAppOrderService.request(activity, () -> service.send(order), result -> {
            // Only a "1" status stores the order, but the detail view gets the result either way.
            if ("1".equals(result.get("serviceStatus"))) {
                Order saved = (Order) result.get("serviceData");
                saved.setId(0);
                saved.setStatus(order.getStatus());
                new OrderStore(activity).saveOrder(saved);
                // This runs after saving, on the same object held in the result, so the detail
                // view sees the shortfall map.
                saved.setInventoryDishRecipeMap(shortItems(saved));
            }
            activity.updateOrderDetail(result);
        });
    }

    /** Recipe stock items whose stock is below what the order uses: name -> the missing quantity. */
    private Map<String, InventoryDishRecipe> shortItems(Order order) {
        SQLiteDatabase db = PosDatabase.get(activity).getReadableDatabase();
        // Both maps are keyed by stock item id. Stock is taken once per item, from its first row,
        // and a missing quantity row counts as 0.
        Map<Long, InventoryDishRecipe> need = new LinkedHashMap<>();
        Map<Long, Double> stock = new LinkedHashMap<>();
        for (OrderItem item : order.getOrderItems()) {
            // There is one query per order line. Each recipe quantity is scaled by the line's
            // quantity and summed over every line using that stock item.
            try (Cursor c = db.rawQuery("SELECT r.itemId, r.itemName, r.unit, r.qty, IFNULL(q.qty, 0)"
                    + " FROM rest_inventory_recipe r LEFT JOIN rest_item_qty q ON q.id = r.itemId"
                    + " WHERE r.typeId = 0 AND r.dishId = ?", new String[]{String.valueOf(item.getItemId())})) {
                while (c.moveToNext()) {
                    InventoryDishRecipe r = need.get(c.getLong(0));
                    if (r == null) {
                        r = new InventoryDishRecipe();
                        r.setItemName(c.getString(1));
                        r.setUnit(c.getString(2));
                        need.put(c.getLong(0), r);
                        stock.put(c.getLong(0), c.getDouble(4));
                    }
                    r.setQty(r.getQty() + c.getDouble(3) * item.getQty());
                }
            }
        }
        Map<String, InventoryDishRecipe> map = new LinkedHashMap<>();
        for (Map.Entry<Long, InventoryDishRecipe> e : need.entrySet()) {
            // Example: lines using 0.2 and 0.1 of an item at quantities 3 and 2 need 0.8; with 0.5
            // in stock, 0.3 is reported. Items with enough stock are left out.
            double missing = e.getValue().getQty() - stock.get(e.getKey());
            if (missing > 0) {
                e.getValue().setQty(missing);
                // Keys are names, so a later item with the same name replaces an earlier one.
                map.put(e.getValue().getItemName(), e.getValue());
            }
        }
        return map;
    }
}
