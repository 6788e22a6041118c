/*
 * Holds the stock data of the point of sale in PosDatabase tables: locations, vendors, categories
 * and where each is kept, item quantities and costs, saved operations with their lines, and
 * recipes. Subclasses call the readers and writers on their own thread and pass results to their
 * screen through post. saveOperation writes an operation record, its lines and the stock changes
 * that follow from them in one transaction. The static sale methods check stock and lower it by
 * the sold items and their recipe ingredients. print turns saved lines back into receipt rows for
 * the report printer.
 */
package z1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.AppPreferences;
import app.db.PosDatabase;
import app.print.receipt.InventoryAdjustReceipt;
import app.print.receipt.InventoryCheckReceipt;
import app.print.receipt.InventoryPurchaseReceipt;
import app.print.receipt.PosPrinterService;

/**
 * Base of the stock presenters: the stock tables of PosDatabase, and results handed back to the
 * screen on the main thread after the current call returns (the screens ask in onCreate and take
 * the answer once their views exist).
 */
public abstract class InventoryPresenter<V> {

    /**
     * Type codes stored in rest_inventory_operation.type; saveOperation picks its stock rule by
     * them, and operations and print read them back.
     */
    public static final int PURCHASE = 1;
    public static final int RETURN = 2;
    public static final int ADJUST_QTY = 3;
    public static final int COUNT = 4;
    public static final int ADJUST_COST = 5;

    /**
     * The screen; it must also be a Context, because the constructor casts it, and db() and print
     * use that context.
     */
    protected final V view;
    protected final Context context;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread called the
     * presenter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected InventoryPresenter(V view) {
        this.view = view;
        this.context = (Context) view;
    }

    /**
     * Fetches the writable database on every call; saveOperation keeps a single handle so that all
     * its writes share one transaction.
     */
    protected SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    protected void post(Runnable r) {
        handler.post(r);
    }

    /** The map form some screens take: the list under "serviceData". */
    protected static Map<String, Object> result(Object data) {
        // Wraps a result in a map under the key "serviceData", the form some screens take.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", data);
        return map;
    }

    /**
     * All locations as id and name, ordered by name; an empty table gives an empty list.
     */
    public List<Field> locations() {
        List<Field> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, name FROM rest_inventory_location ORDER BY name", null)) {
            while (c.moveToNext()) {
                list.add(new Field(c.getLong(0), c.getString(1)));
            }
        }
        return list;
    }

    /** 1 adds, 2 renames, 3 deletes (and frees the categories kept there). */
    public void saveLocation(SQLiteDatabase db, int mode, Field field) {
        ContentValues v = new ContentValues();
        v.put("name", field.getName());
        // Any mode other than 1, 2 or 3 writes nothing.
        if (mode == 1) {
            // The new row id is written back into the field, so the caller can go on using it.
            field.setId(db.insert("rest_inventory_location", null, v));
        } else if (mode == 2) {
            db.update("rest_inventory_location", v, "id=?", new String[]{String.valueOf(field.getId())});
        } else if (mode == 3) {
            db.delete("rest_inventory_location", "id=?", new String[]{String.valueOf(field.getId())});
            // Removing the links makes categories() report location 0 for the categories that were
            // kept here.
            db.delete("rest_inventory_category_location", "locationId=?", new String[]{String.valueOf(field.getId())});
        }
    }

    /**
     * Vendors with their contact details, ordered by company name.
     */
    public List<InventoryVendor> vendors() {
        List<InventoryVendor> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, companyName, contactPerson, phone, email, address"
                + " FROM rest_inventory_vendor ORDER BY companyName", null)) {
            while (c.moveToNext()) {
                InventoryVendor v = new InventoryVendor();
                v.setId(c.getLong(0));
                v.setCompanyName(c.getString(1));
                v.setContactPerson(c.getString(2));
                v.setPhone(c.getString(3));
                v.setEmail(c.getString(4));
                v.setAddress(c.getString(5));
                list.add(v);
            }
        }
        return list;
    }

    /** 1 adds, 2 updates, 3 deletes. */
    public void saveVendor(SQLiteDatabase db, int mode, InventoryVendor vendor) {
        ContentValues v = new ContentValues();
        v.put("companyName", vendor.getCompanyName());
        v.put("contactPerson", vendor.getContactPerson());
        v.put("phone", vendor.getPhone());
        v.put("email", vendor.getEmail());
        v.put("address", vendor.getAddress());
        // Built before the insert, so in mode 1 it holds the bean's old id and goes unused.
        String[] id = {String.valueOf(vendor.getId())};
        if (mode == 1) {
            // The new row id is written back into the vendor bean.
            vendor.setId(db.insert("rest_inventory_vendor", null, v));
        } else if (mode == 2) {
            db.update("rest_inventory_vendor", v, "id=?", id);
        } else if (mode == 3) {
            db.delete("rest_inventory_vendor", "id=?", id);
        }
    }

    /** Shop categories with the location each is kept at (0: none). */
    public List<Category> categories() {
        List<Category> list = new ArrayList<>();
        // The LEFT JOIN keeps categories that have no location, and IFNULL turns their missing
        // locationId into 0. Rows follow the category sequence, with id breaking ties.
        try (Cursor c = db().rawQuery("SELECT c.id, c.name, IFNULL(l.locationId, 0) FROM rest_category c"
                + " LEFT JOIN rest_inventory_category_location l ON l.categoryId = c.id ORDER BY c.sequence, c.id", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getLong(0));
                category.setName(c.getString(1));
                category.setLocationId(c.getLong(2));
                list.add(category);
            }
        }
        return list;
    }

    /**
     * The same categories cut down to id and name for lists and filters; the categories query runs
     * again on each call.
     */
    public List<Field> categoryFields() {
        List<Field> list = new ArrayList<>();
        for (Category c : categories()) {
            list.add(new Field(c.getId(), c.getName()));
        }
        return list;
    }

    public void setCategoryLocation(long categoryId, long locationId) {
        ContentValues v = new ContentValues();
        v.put("categoryId", categoryId);
        v.put("locationId", locationId);
        // With CONFLICT_REPLACE, a row that clashes with the new one on a table constraint is
        // dropped and the new one is stored; without a clash a row is simply added.
        db().insertWithOnConflict("rest_inventory_category_location", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stock items of a category (0: all), optionally only those kept at a location (0: any), with
     * the quantity on hand and unit cost.
     */
    public List<InventoryItem> items(long categoryId, long locationId) {
        List<InventoryItem> list = new ArrayList<>();
        // The filters compare ids as text with '0'. String.valueOf(0) is "0", so 0 switches a
        // filter off, while categoryId 7 keeps only items with categoryId 7. Items whose category
        // has no location get a null l.locationId, so any nonzero locationId leaves them out.
        // Missing quantity or cost rows read as 0.
        try (Cursor c = db().rawQuery("SELECT i.id, i.name, i.categoryId, IFNULL(q.qty, 0), IFNULL(k.cost, 0)"
                        + " FROM rest_item i LEFT JOIN rest_item_qty q ON q.id = i.id"
                        + " LEFT JOIN rest_inventory_item_cost k ON k.itemId = i.id"
                        + " LEFT JOIN rest_inventory_category_location l ON l.categoryId = i.categoryId"
                        + " WHERE (? = '0' OR i.categoryId = ?) AND (? = '0' OR l.locationId = ?)"
                        + " ORDER BY i.sequence, i.id",
                new String[]{String.valueOf(categoryId), String.valueOf(categoryId),
                        String.valueOf(locationId), String.valueOf(locationId)})) {
            while (c.moveToNext()) {
                InventoryItem item = new InventoryItem();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                item.setCategoryId(c.getLong(2));
                item.setQty(c.getDouble(3));
                item.setCost(c.getDouble(4));
                list.add(item);
            }
        }
        return list;
    }

    /** Lines of the given items at their current quantity and cost (for counts and cost changes). */
    public List<InventorySIOperationItem> lines(List<InventoryItem> items) {
        List<InventorySIOperationItem> lines = new ArrayList<>();
        for (InventoryItem item : items) {
            InventorySIOperationItem line = new InventorySIOperationItem();
            line.setItem(item);
            line.setQty(item.getQty());
            line.setCost(item.getCost());
            // The amount is quantity times cost, e.g. 4 on hand at 2.5 gives 10.
            line.setAmount(item.getQty() * item.getCost());
            lines.add(line);
        }
        return lines;
    }

    /**
     * Saves an operation with its lines and moves the stock: a purchase adds the quantity and sets
     * the unit cost, a return takes it off, an adjustment adds the (signed) quantity, a count sets
     * the counted quantity, a cost adjustment sets the cost.
     */
    public long saveOperation(int type, long vendorId, long locationId, String remark,
                              List<InventorySIOperationItem> lines) {
        // One handle for the whole operation, so every insert runs inside the transaction begun on
        // it.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The operation amount is the sum of the line amounts as the caller set them, not a
            // figure worked out again from quantity and cost.
            double total = 0;
            for (InventorySIOperationItem line : lines) {
                total += line.getAmount();
            }
            ContentValues op = new ContentValues();
            op.put("type", type);
            op.put("vendorId", vendorId);
            op.put("locationId", locationId);
            // Stored as text with minute precision in year-month-day order, which sorts the same
            // as time, so date ranges can be compared as strings.
            op.put("opDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            op.put("remark", remark);
            op.put("amount", total);
            User user = POSApp.getInstance().getCurrentUser();
            // With no signed-in user, userName is stored as null.
            op.put("userName", user == null ? null : user.getAccount());
            long opId = db.insert("rest_inventory_operation", null, op);
            for (InventorySIOperationItem line : lines) {
                InventoryItem item = line.getItem();
                ContentValues v = new ContentValues();
                v.put("operationId", opId);
                v.put("itemId", item.getId());
                v.put("itemName", item.getName());
                v.put("qty", line.getQty());
                v.put("cost", line.getCost());
                v.put("amount", line.getAmount());
                // onHand keeps the item's stock from before this operation; operationLines reads
                // it back as the item quantity and print shows it as the stock before.
                v.put("onHand", item.getQty());
                db.insert("rest_inventory_operation_item", null, v);
                // Starting from 5 on hand with a line quantity of 3, a purchase or quantity
                // adjustment gives 8, a return gives 2 and a count gives 3. A cost adjustment
                // keeps 5 but still writes the quantity row.
                double qty = item.getQty();
                if (type == PURCHASE || type == ADJUST_QTY) {
                    qty += line.getQty();
                } else if (type == RETURN) {
                    qty -= line.getQty();
                } else if (type == COUNT) {
                    qty = line.getQty();
                }
                ContentValues q = new ContentValues();
                q.put("id", item.getId());
                q.put("qty", qty);
                db.insertWithOnConflict("rest_item_qty", null, q, SQLiteDatabase.CONFLICT_REPLACE);
                // Only purchases and cost adjustments change the stored unit cost, which takes the
                // line's cost.
                if (type == PURCHASE || type == ADJUST_COST) {
                    ContentValues k = new ContentValues();
                    k.put("itemId", item.getId());
                    k.put("cost", line.getCost());
                    db.insertWithOnConflict("rest_inventory_item_cost", null, k, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // The caller's item bean now carries the new stock.
                item.setQty(qty);
            }
            // Unless this is reached, endTransaction rolls everything back, so an exception in any
            // insert leaves neither the operation nor any stock change.
            db.setTransactionSuccessful();
            return opId;
        } finally {
            db.endTransaction();
        }
    }

    /** Saved operations, newest first; type 0 lists every type. */
    public List<InventorySIOP> operations(int type) {
        // Type 0 matches every row through the '0' text comparison, in the same way as items().
        List<InventorySIOP> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, type, vendorId, locationId, opDate, remark, amount, userName"
                + " FROM rest_inventory_operation WHERE (? = '0' OR type = ?) ORDER BY id DESC",
                new String[]{String.valueOf(type), String.valueOf(type)})) {
            while (c.moveToNext()) {
                InventorySIOP op = new InventorySIOP();
                op.setId(c.getLong(0));
                op.setType(c.getInt(1));
                op.setVendorId(c.getLong(2));
                op.setLocationId(c.getLong(3));
                op.setOpDate(c.getString(4));
                op.setRemark(c.getString(5));
                op.setAmount(c.getDouble(6));
                op.setUserName(c.getString(7));
                list.add(op);
            }
        }
        return list;
    }

    /**
     * The lines of one operation in insert order. Each item bean carries the stored name and the
     * onHand value as its quantity, not today's stock; the item's cost is not set.
     */
    public List<InventorySIOperationItem> operationLines(long operationId) {
        List<InventorySIOperationItem> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT itemId, itemName, qty, cost, amount, onHand"
                + " FROM rest_inventory_operation_item WHERE operationId = ? ORDER BY id",
                new String[]{String.valueOf(operationId)})) {
            while (c.moveToNext()) {
                InventoryItem item = new InventoryItem();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                item.setQty(c.getDouble(5));
                InventorySIOperationItem line = new InventorySIOperationItem();
                line.setItem(item);
                line.setQty(c.getDouble(2));
                line.setCost(c.getDouble(3));
                line.setAmount(c.getDouble(4));
                list.add(line);
            }
        }
        return list;
    }

    /**
     * Stock value per item of a category and a location (0: all), optionally without the items
     * that have none on hand.
     */
    public List<InventoryAnalysis> analysis(long categoryId, long locationId, boolean showZero) {
        List<InventoryAnalysis> list = new ArrayList<>();
        // Uses the same filters as items(). showZero passed as '1' keeps every item, while '0'
        // drops items whose quantity is 0, with missing rows counting as 0. Category and location
        // names come back null when an item has none.
        try (Cursor c = db().rawQuery("SELECT i.name, IFNULL(q.qty, 0), IFNULL(k.cost, 0), c.name, w.name, i.id"
                        + " FROM rest_item i LEFT JOIN rest_item_qty q ON q.id = i.id"
                        + " LEFT JOIN rest_inventory_item_cost k ON k.itemId = i.id"
                        + " LEFT JOIN rest_category c ON c.id = i.categoryId"
                        + " LEFT JOIN rest_inventory_category_location l ON l.categoryId = i.categoryId"
                        + " LEFT JOIN rest_inventory_location w ON w.id = l.locationId"
                        + " WHERE (? = '0' OR i.categoryId = ?) AND (? = '0' OR l.locationId = ?)"
                        + " AND (? = '1' OR IFNULL(q.qty, 0) != 0) ORDER BY c.sequence, i.sequence, i.id",
                new String[]{String.valueOf(categoryId), String.valueOf(categoryId), String.valueOf(locationId),
                        String.valueOf(locationId), showZero ? "1" : "0"})) {
            while (c.moveToNext()) {
                InventoryAnalysis a = new InventoryAnalysis();
                a.setItemName(c.getString(0));
                a.setQty(c.getDouble(1));
                a.setCost(c.getDouble(2));
                // The stock value is worked out here, e.g. 12 on hand at 0.75 gives 9.
                a.setAmount(a.getQty() * a.getCost());
                a.setCategory(c.getString(3));
                a.setLocation(c.getString(4));
                a.setItemId(c.getLong(5));
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Prints a purchase, an adjustment or a count on the report printer, each line with the stock
     * before it; returns false for the other types.
     */
    public boolean print(InventorySIOP op, List<InventorySIOperationItem> lines) {
        List<InventoryOperationItem> items = new ArrayList<>();
        for (InventorySIOperationItem line : lines) {
            InventoryAnalysis before = new InventoryAnalysis();
            // Carries the stored stock-before value into the receipt row.
            before.setQty(line.getItem().getQty());
            InventoryOperationItem item = new InventoryOperationItem();
            item.setItemName(line.getItem().getName());
            item.setAnalysis(before);
            // Quantity and checkNum both take the line quantity; the same list feeds all three
            // receipt types.
            item.setQuantity(line.getQty());
            item.setCheckNum(line.getQty());
            items.add(item);
        }
        // The report printer's settings serve every receipt type here.
        POSPrinterSetting setting = POSApp.getInstance().getReportPrinterSetting();
        Bitmap receipt;
        if (op.getType() == PURCHASE) {
            InventoryPurchase purchase = new InventoryPurchase();
            purchase.setPurchaseDate(op.getOpDate());
            receipt = InventoryPurchaseReceipt.print(context, setting, purchase, items);
        } else if (op.getType() == ADJUST_QTY) {
            InventoryAdjust adjust = new InventoryAdjust();
            adjust.setAdjustDate(op.getOpDate());
            receipt = InventoryAdjustReceipt.print(context, setting, adjust, items);
        } else if (op.getType() == COUNT) {
            InventoryCheck check = new InventoryCheck();
            check.setCheckDate(op.getOpDate());
            receipt = InventoryCheckReceipt.print(context, setting, check, items);
        } else {
            // Returns and cost adjustments have no receipt, so nothing is printed.
            return false;
        }
        // Reached only after a receipt was built for a purchase, adjustment or count.
        new PosPrinterService(context).print(receipt);
        return true;
    }

    /** Recipe lines of the shop items (typeId 0) or modifiers (typeId 1), by dish id. */
    public Map<Long, List<InventoryDishRecipe>> recipes(int typeId) {
        // Keyed by dish id; each list keeps its rows in id order.
        Map<Long, List<InventoryDishRecipe>> map = new HashMap<>();
        try (Cursor c = db().rawQuery("SELECT id, dishId, itemId, itemName, qty, unit FROM rest_inventory_recipe"
                + " WHERE typeId = ? ORDER BY id", new String[]{String.valueOf(typeId)})) {
            while (c.moveToNext()) {
                InventoryDishRecipe r = new InventoryDishRecipe();
                r.setId(c.getLong(0));
                r.setTypeId(typeId);
                r.setDishId(c.getLong(1));
                r.setItemId(c.getLong(2));
                r.setItemName(c.getString(3));
                r.setQty(c.getDouble(4));
                r.setUnit(c.getString(5));
                List<InventoryDishRecipe> list = map.get(r.getDishId());
                // The first row for a dish creates that dish's list.
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(r.getDishId(), list);
                }
                list.add(r);
            }
        }
        return map;
    }

    /** 1 adds, 2 updates, 3 deletes a recipe line. */
    public void saveRecipe(int mode, InventoryDishRecipe recipe) {
        ContentValues v = new ContentValues();
        v.put("typeId", recipe.getTypeId());
        v.put("dishId", recipe.getDishId());
        v.put("itemId", recipe.getItemId());
        v.put("itemName", recipe.getItemName());
        v.put("qty", recipe.getQty());
        v.put("unit", recipe.getUnit());
        // Built before the insert, so in mode 1 it holds the bean's old id and goes unused.
        String[] id = {String.valueOf(recipe.getId())};
        if (mode == 1) {
            // The new row id is written back into the recipe bean.
            recipe.setId(db().insert("rest_inventory_recipe", null, v));
        } else if (mode == 2) {
            db().update("rest_inventory_recipe", v, "id=?", id);
        } else if (mode == 3) {
            db().delete("rest_inventory_recipe", "id=?", id);
        }
    }

    /**
     * A sale: each sold line lowers its item's on-hand (when stock is kept: Simple or By location)
     * and the stock of its item's recipe ingredients, and of the recipes of its modifiers, by the
     * recipe quantity times the quantity sold.
     */
    public static void lowerStockBySale(SQLiteDatabase db, List<OrderItem> items) {
        // A preference value of 2 means stock is not kept, so the sold item's own quantity is left
        // alone. Recipe ingredients are lowered either way.
        boolean keepsStock = new AppPreferences(POSApp.getInstance()).getInventoryManageModule() != 2;
        for (OrderItem item : items) {
            if (keepsStock) {
                // INSERT OR IGNORE makes sure a quantity row exists at 0 before the UPDATE, which
                // would otherwise change nothing for an item without a row; e.g. no row and 2 sold
                // gives -2.
                db.execSQL("INSERT OR IGNORE INTO rest_item_qty(id, qty) VALUES(?, 0)", new Object[]{item.getItemId()});
                db.execSQL("UPDATE rest_item_qty SET qty = qty - ? WHERE id = ?",
                        new Object[]{item.getQty(), item.getItemId()});
            }
            lowerStock(db, 0, item.getItemId(), item.getQty());
            for (OrderModifier m : item.getOrderModifiers()) {
                // Modifier recipes scale by modifier quantity times dish quantity, e.g. 2 of a
                // modifier on 3 dishes lowers each of its ingredients by 6 times the recipe
                // quantity.
                lowerStock(db, 1, m.getModifierId(), m.getQty() * item.getQty());
            }
        }
    }

    /**
     * With stock kept and "Stock below zero" off: the name of the first sold item that has less on
     * hand than the sale takes, else null (the sale may go ahead).
     */
    public static String shortItem(Context context, List<OrderItem> items) {
        AppPreferences prefs = new AppPreferences(context);
        // When stock is not kept, or selling below zero is allowed, the sale is never blocked.
        if (prefs.getInventoryManageModule() == 2 || prefs.isUseInventoryMinus()) {
            return null;
        }
        // A running total per item across lines, so the same item on two lines is checked against
        // their sum: with 4 on hand, lines of 2 and 3 pass the first check (2) and fail the second
        // (5).
        Map<Long, Double> sold = new HashMap<>();
        for (OrderItem item : items) {
            double qty = item.getQty() + (sold.containsKey(item.getItemId()) ? sold.get(item.getItemId()) : 0);
            sold.put(item.getItemId(), qty);
            // Only the item's own stock is checked, not its recipe ingredients; a missing row
            // counts as 0 on hand.
            try (Cursor c = PosDatabase.get(context).getReadableDatabase().rawQuery(
                    "SELECT qty FROM rest_item_qty WHERE id = ?", new String[]{String.valueOf(item.getItemId())})) {
                if ((c.moveToFirst() ? c.getDouble(0) : 0) < qty) {
                    return item.getItemName();
                }
            }
        }
        return null;
    }

    /**
     * Lowers each ingredient in one dish or modifier recipe by recipe quantity times sold, e.g.
     * 0.2 per dish with 3 sold takes off 0.6. A dish without recipe rows changes nothing.
     */
    private static void lowerStock(SQLiteDatabase db, int typeId, long dishId, double sold) {
        try (Cursor c = db.rawQuery("SELECT itemId, qty FROM rest_inventory_recipe WHERE typeId = ? AND dishId = ?",
                new String[]{String.valueOf(typeId), String.valueOf(dishId)})) {
            while (c.moveToNext()) {
                // Makes sure the ingredient has a quantity row at 0 before the UPDATE, in the same
                // way as for sold items.
                db.execSQL("INSERT OR IGNORE INTO rest_item_qty(id, qty) VALUES(?, 0)", new Object[]{c.getLong(0)});
                db.execSQL("UPDATE rest_item_qty SET qty = qty - ? WHERE id = ?",
                        new Object[]{c.getDouble(1) * sold, c.getLong(0)});
            }
        }
    }

    /** Deletes a saved operation record with its lines. */
    public void deleteOperation(long operationId) {
        // Deletes the lines first, then the operation record. No stock table is touched, so
        // quantities stay as the operation left them.
        String[] id = {String.valueOf(operationId)};
        db().delete("rest_inventory_operation_item", "operationId=?", id);
        db().delete("rest_inventory_operation", "id=?", id);
    }
}
