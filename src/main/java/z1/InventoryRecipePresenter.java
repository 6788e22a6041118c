/*
 * Manages stock items. It reads each shop item with its on-hand quantity, stock unit, warning
 * quantity and purchase unit, writes new or edited items, deletes an item together with its
 * quantity, cost, unit and recipe rows, and imports items from a CSV file inside one transaction.
 * Every write path ends by re-reading the whole list through stockItems and passing it to
 * onItemsSaved. The write method inserts or updates the rest_item row, then inserts its
 * rest_inventory_item_unit row with replace-on-conflict.
 */
package z1;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.BoolFormatter;
import util.CsvWriter;
import util.ErrorLogger;

/**
 * Stock items: the shop items (rest_item) with their stock unit and warning quantity, and the
 * purchase unit with stock units per purchase unit (rest_inventory_item_unit).
 */
public class InventoryRecipePresenter extends InventoryPresenter<InventoryRecipeActivity> {

    public InventoryRecipePresenter(InventoryRecipeActivity activity) {
        super(activity);
    }

    public void loadCategories() {
        List<Field> list = categoryFields();
        post(() -> view.onCategoriesLoaded(result(list)));
    }

    public void loadItems() {
        List<InventoryItem> list = stockItems();
        post(() -> view.onItemsLoaded(result(list)));
    }

    /** The units to choose from. */
    public void loadFields() {
        List<Field> list = new ArrayList<>();
        // Unit ids are the 1-based positions in the inventoryUnits array, so the third string gets
        // id 3.
        String[] units = context.getResources().getStringArray(R.array.inventoryUnits);
        for (int i = 0; i < units.length; i++) {
            list.add(new Field(i + 1, units[i]));
        }
        post(() -> view.onFieldsLoaded(result(list)));
    }

    private List<InventoryItem> stockItems() {
        List<InventoryItem> list = new ArrayList<>();
        // The LEFT JOINs keep items that have no quantity row or unit row. Such an item reads
        // quantity 0 and rate 1, while its purchase unit comes back null.
        try (Cursor c = db().rawQuery("SELECT i.id, i.name, i.categoryId, IFNULL(q.qty, 0), i.unit, i.warnQty,"
                + " u.purchaseUnit, IFNULL(u.purchaseStockRate, 1) FROM rest_item i"
                + " LEFT JOIN rest_item_qty q ON q.id = i.id"
                + " LEFT JOIN rest_inventory_item_unit u ON u.itemId = i.id ORDER BY i.sequence, i.id", null)) {
            while (c.moveToNext()) {
                InventoryItem item = new InventoryItem();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                item.setCategoryId(c.getLong(2));
                item.setQty(c.getDouble(3));
                item.setStockUnit(c.getString(4));
                item.setWarmQty(c.getDouble(5));
                item.setPurchaseUnit(c.getString(6));
                item.setPurchaseStockRate(c.getDouble(7));
                list.add(item);
            }
        }
        return list;
    }

    /** Writes a new item (id 0) or updates one. */
    private void write(SQLiteDatabase db, InventoryItem item) {
        ContentValues v = new ContentValues();
        v.put("name", item.getName());
        v.put("categoryId", item.getCategoryId());
        v.put("unit", item.getStockUnit());
        v.put("warnQty", item.getWarmQty());
        // When the id is 0, the insert's row id is written back into the item so the unit row
        // below is keyed to it. A new item starts at price 0.
        if (item.getId() == 0) {
            v.put("price", 0);
            item.setId(db.insert("rest_item", null, v));
        } else {
            db.update("rest_item", v, "id = ?", new String[]{String.valueOf(item.getId())});
        }
        ContentValues u = new ContentValues();
        u.put("itemId", item.getId());
        u.put("purchaseUnit", item.getPurchaseUnit());
        u.put("purchaseStockRate", item.getPurchaseStockRate());
        // With CONFLICT_REPLACE, a row that clashes on a unique constraint is removed and this one
        // is inserted in its place. The call runs the same way for new and existing items.
        db.insertWithOnConflict("rest_inventory_item_unit", null, u, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Does the same as updateItem, because write decides between insert and update from the id.
     */
    public void saveItem(InventoryItem item) {
        write(db(), item);
        view.onItemsSaved(stockItems());
    }

    public void updateItem(InventoryItem item) {
        write(db(), item);
        view.onItemsSaved(stockItems());
    }

    public void deleteItem(InventoryItem item) {
        String[] args = {String.valueOf(item.getId())};
        SQLiteDatabase db = db();
        // Removes the item and every row tied to its id across the quantity, cost, unit and recipe
        // tables.
        db.delete("rest_item", "id = ?", args);
        db.delete("rest_item_qty", "id = ?", args);
        db.delete("rest_inventory_item_cost", "itemId = ?", args);
        db.delete("rest_inventory_item_unit", "itemId = ?", args);
        db.delete("rest_inventory_recipe", "itemId = ?", args);
        view.onItemsSaved(stockItems());
    }

    /**
     * Imports a CSV of the export's columns (name, stock unit, purchase unit, stock units per
     * purchase unit, warning quantity; the header row is skipped) into the chosen category. An
     * empty stock unit takes the chosen unit; a row whose name is an item's updates it. Saves all
     * rows or none; a file that can't be read hands back null.
     */
    public void savePairs(Uri uri, Field category, Field unit, List<InventoryItem> items) {
        // Stays null unless the transaction ends and the list is re-read, so onItemsSaved gets
        // null when the import fails.
        List<InventoryItem> saved = null;
        SQLiteDatabase db = db();
        try {
            // The file is read before the transaction begins, so a file that can't be read never
            // opens one.
            List<String[]> rows = CsvWriter.read(context, uri);
            db.beginTransaction();
            try {
                // Row 0 is the header. Starting at 1 skips it, so a file holding only a header
                // saves nothing.
                for (int r = 1; r < rows.size(); r++) {
                    String[] row = rows.get(r);
                    // Blank rows, and rows whose first cell is empty after trimming, are skipped
                    // without error.
                    if (row.length == 0 || row[0].trim().isEmpty()) {
                        continue;
                    }
                    InventoryItem item = new InventoryItem();
                    // The match compares trimmed names without regard to case. When several items
                    // share a name, the last one in the list wins. With no match, the fresh item
                    // goes to write, which inserts it when its id is 0.
                    for (InventoryItem old : items) {
                        if (old.getName().equalsIgnoreCase(row[0].trim())) {
                            item = old;
                        }
                    }
                    item.setName(row[0].trim());
                    item.setCategoryId(category.getId());
                    String stockUnit = row.length > 1 ? row[1].trim() : "";
                    item.setStockUnit(stockUnit.isEmpty() ? unit.getName() : stockUnit);
                    item.setPurchaseUnit(row.length > 2 ? row[2].trim() : "");
                    // A missing rate column gives 1, and a parsed rate of 0 or below also becomes
                    // 1.
                    double rate = row.length > 3 ? BoolFormatter.parse(row[3]) : 1;
                    item.setPurchaseStockRate(rate > 0 ? rate : 1);
                    // A missing warning column gives a warning quantity of 0.
                    item.setWarmQty(row.length > 4 ? BoolFormatter.parse(row[4]) : 0);
                    write(db, item);
                }
                // Reached only when every row was written without throwing. endTransaction then
                // commits; otherwise it rolls back all rows.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            saved = stockItems();
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
        }
        view.onItemsSaved(saved);
    }
}
