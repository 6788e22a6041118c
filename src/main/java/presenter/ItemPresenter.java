/*
 * Loads, saves and orders the items of the retail and restaurant item screens, and moves a
 * category's items in and out of CSV files. Each constructor sets one screen and leaves the other
 * null; reload and deleteAll pick whichever is set, while loadItem, insert, update and delete call
 * the retail screen only. Every item read joins rest_item with its stock row and its cost row, and
 * every insert or update writes all three in one transaction. New items get the highest sequence
 * in their category and lists sort by sequence descending, so a new item comes first.
 */
package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.MgrItemRetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;

/**
 * Items of the retail and restaurant item screens: rest_item with the stock in rest_item_qty and
 * the unit cost in rest_inventory_item_cost. Results go back to the screen's public methods.
 */
public class ItemPresenter {
    /**
     * Context for the database and for CSV reads; both constructors set it, unlike the two screen
     * fields.
     */
    private final android.content.Context context;
    /**
     * The retail screen, or null when the restaurant constructor was used.
     */
    private final MgrItemRetailActivity activity;
    /**
     * The restaurant screen, or null when the retail constructor was used.
     */
    private final MgrItemActivity restaurant;

    public ItemPresenter(MgrItemRetailActivity activity) {
        this.context = activity;
        this.activity = activity;
        this.restaurant = null;
    }

    public ItemPresenter(MgrItemActivity restaurant) {
        this.context = restaurant;
        this.activity = null;
        this.restaurant = restaurant;
    }

    /**
     * Each call asks PosDatabase for the writable database again rather than keeping a handle.
     */
    private SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /** Categories by sequence, each with its items (top row = highest sequence). */
    public List<Category> loadCategories() {
        // Categories keep rest_category's sequence order; byId lets each item be placed in its
        // category in one pass.
        List<Category> categories = new ArrayList<>();
        Map<Long, Category> byId = new HashMap<>();
        try (Cursor c = db().rawQuery("SELECT id, name, backgroundColor, fontColor FROM rest_category"
                + " ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getLong(0));
                category.setName(c.getString(1));
                category.setBackgroundColor(c.getString(2));
                category.setFontColor(c.getString(3));
                categories.add(category);
                byId.put(category.getId(), category);
            }
        }
        // All items come from one query, already in item order, so each category's list keeps
        // sequence-descending order; items whose categoryId matches no category are dropped.
        for (Item item : query(null, null)) {
            Category category = byId.get(item.getCategoryId());
            if (category != null) {
                category.getItemList().add(item);
            }
        }
        return categories;
    }

    /** Loads the categories and items again and hands them to the screen. */
    public void reload() {
        // activity is null exactly when the restaurant constructor ran, so this picks the screen
        // that built the presenter.
        if (activity != null) {
            activity.onItemsLoaded(loadCategories());
        } else {
            restaurant.onItemsLoaded(loadCategories());
        }
    }

    /** The restaurant list's name for {@link #reload()}. */
    public void loadItems() {
        reload();
    }

    /**
     * Same as saveSequence; no reload follows.
     */
    public void updateSequence(Map<String, Integer> sequences) {
        saveSequence(sequences);
    }

    public void loadItem(long id) {
        // Needs the retail constructor, since activity is null under the restaurant one.
        activity.showItem(find(id));
    }

    public Item find(long id) {
        // An id with no row gives null.
        List<Item> items = query("i.id = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    public void insert(Item item) {
        insertItem(item);
        // insert, update and delete below also report to the retail screen only.
        activity.onItemSaved(item);
    }

    public void update(Item item) {
        updateItem(item);
        activity.onItemSaved(item);
    }

    public void delete(long id) {
        deleteItem(id);
        activity.onItemDeleted();
    }

    /** Stores a new item at the top of its category; it gets its id. */
    public void insertItem(Item item) {
        // The sequence lookup, the insert and the stock rows share one transaction, so a failure
        // leaves none of them stored.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues v = values(item);
            // Next sequence in the category: with items at 1, 2 and 5 the new one gets 6; an empty
            // category gives IFNULL(NULL, 0) + 1 = 1.
            try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(sequence), 0) + 1 FROM rest_item WHERE categoryId = ?",
                    new String[]{String.valueOf(item.getCategoryId())})) {
                c.moveToFirst();
                item.setSequence(c.getInt(0));
            }
            // The computed sequence replaces whatever the caller set, since values(item) leaves
            // sequence out.
            v.put("sequence", item.getSequence());
            item.setId(db.insert("rest_item", null, v));
            // Runs after the insert because the stock and cost rows are keyed by the new id.
            saveStock(db, item);
            // Without this call, endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateItem(Item item) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // values(item) has no sequence, so an update keeps the item's place.
            db.update("rest_item", values(item), "id = ?", new String[]{String.valueOf(item.getId())});
            // Stock and cost are rewritten on every update, in the same transaction as the item
            // row.
            saveStock(db, item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteItem(long id) {
        String[] args = {String.valueOf(id)};
        // Three separate statements outside a transaction; the stock table keys its rows by column
        // id, the cost table by itemId.
        db().delete("rest_item", "id = ?", args);
        db().delete("rest_item_qty", "id = ?", args);
        db().delete("rest_inventory_item_cost", "itemId = ?", args);
    }

    /** Deletes every item of a category. */
    public void deleteAll(long categoryId) {
        String[] args = {String.valueOf(categoryId)};
        String ids = "(SELECT id FROM rest_item WHERE categoryId = ?)";
        // The stock and cost rows go first, while the subquery can still find the category's item
        // ids; deleting rest_item first would leave those rows nothing to match.
        db().delete("rest_item_qty", "id IN " + ids, args);
        db().delete("rest_inventory_item_cost", "itemId IN " + ids, args);
        db().delete("rest_item", "categoryId = ?", args);
        // Unlike delete, this reports to whichever screen built the presenter.
        if (activity != null) {
            activity.onItemDeleted();
        } else {
            restaurant.onItemDeleted();
        }
    }

    /** Sets the taxes of every item of a category (ids 1, 2, 3 when chosen, else 0). */
    public void setTaxes(long categoryId, boolean[] taxes) {
        setTaxes(categoryId, taxes, "tax");
    }

    /** prefix "tax" for the dine-in taxes, "takeoutTax" for the take-out ones. */
    public void setTaxes(long categoryId, boolean[] taxes, String prefix) {
        ContentValues v = new ContentValues();
        // taxes needs at least one element; the others are optional. Example: {true, false, true}
        // with prefix "tax" sets tax1Id 1, tax2Id 0 and tax3Id 3 on every item of the category.
        v.put(prefix + "1Id", taxes[0] ? 1 : 0);
        v.put(prefix + "2Id", taxes.length > 1 && taxes[1] ? 2 : 0);
        v.put(prefix + "3Id", taxes.length > 2 && taxes[2] ? 3 : 0);
        db().update("rest_item", v, "categoryId = ?", new String[]{String.valueOf(categoryId)});
        // reload then shows the new taxes on the screen that built the presenter.
        reload();
    }

    /** Keys: item ids; values: their new sequence. */
    public void saveSequence(Map<String, Integer> sequences) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Keys are item ids as text and go straight into the id placeholder; one transaction
            // stores the new order all or nothing.
            for (Map.Entry<String, Integer> e : sequences.entrySet()) {
                ContentValues v = new ContentValues();
                v.put("sequence", e.getValue());
                db.update("rest_item", v, "id = ?", new String[]{e.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes one stock row and one cost row for the item; CONFLICT_REPLACE replaces a row the
     * insert conflicts with, so an update rewrites it rather than adding another.
     */
    private static void saveStock(SQLiteDatabase db, Item item) {
        ContentValues q = new ContentValues();
        q.put("id", item.getId());
        q.put("qty", item.getQty());
        db.insertWithOnConflict("rest_item_qty", null, q, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues c = new ContentValues();
        c.put("itemId", item.getId());
        c.put("cost", item.getCost());
        db.insertWithOnConflict("rest_inventory_item_cost", null, c, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<Item> query(String where, String[] args) {
        List<Item> items = new ArrayList<>();
        // The LEFT JOINs keep items that have no stock or cost row, and IFNULL gives them 0; rows
        // are sorted by sequence descending, then id.
        try (Cursor c = db().rawQuery("SELECT i.*, IFNULL(q.qty, 0) AS stock, IFNULL(k.cost, 0) AS unitCost"
                + " FROM rest_item i LEFT JOIN rest_item_qty q ON q.id = i.id"
                + " LEFT JOIN rest_inventory_item_cost k ON k.itemId = i.id"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY i.sequence DESC, i.id", args)) {
            while (c.moveToNext()) {
                items.add(read(c));
            }
        }
        return items;
    }

    /**
     * Columns are looked up by name, so the i.* names and the aliases stock and unitCost must
     * match; a missing column throws IllegalArgumentException.
     */
    private static Item read(Cursor c) {
        Item item = new Item();
        item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        item.setCategoryId(c.getLong(c.getColumnIndexOrThrow("categoryId")));
        item.setName(str(c, "name"));
        item.setPrice(dbl(c, "price"));
        item.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));
        item.setBarCode1(str(c, "barCode1"));
        item.setBarCode2(str(c, "barCode2"));
        item.setBarCode3(str(c, "barCode3"));
        item.setMemberPrice1(dbl(c, "memberPrice1"));
        item.setMemberPrice2(dbl(c, "memberPrice2"));
        item.setMemberPrice3(dbl(c, "memberPrice3"));
        item.setTax1Id(num(c, "tax1Id"));
        item.setTax2Id(num(c, "tax2Id"));
        item.setTax3Id(num(c, "tax3Id"));
        // qty and cost come from the joined aliases, not from rest_item columns.
        item.setQty(dbl(c, "stock"));
        item.setCost(dbl(c, "unitCost"));
        item.setBackground(str(c, "background"));
        item.setFontColor(str(c, "fontColor"));
        item.setImage(c.getBlob(c.getColumnIndexOrThrow("image")));
        // Flags are stored as 1 or 0; any other value reads as false.
        item.setAskPrice(num(c, "askPrice") == 1);
        item.setAskQuantity(num(c, "askQuantity") == 1);
        item.setHideInfo(num(c, "hideInfo") == 1);
        item.setDisplayPicture(num(c, "displayPicture") == 1);
        item.setScale(num(c, "scale") == 1);
        item.setPriceEmbed(num(c, "priceEmbed") == 1);
        item.setUnit(str(c, "unit"));
        item.setStopSale(num(c, "stopSale") == 1);
        item.setDiscountable(num(c, "discountable") == 1);
        item.setWarnQty(dbl(c, "warnQty"));
        item.setEnable(num(c, "enable") == 1);
        item.setPrinterIds(str(c, "printerId"));
        item.setLocationId(num(c, "locationId"));
        item.setCourseId(num(c, "courseId"));
        item.setDepartmentId(num(c, "departmentId"));
        item.setDescription(str(c, "description"));
        item.setKitchenItemName(str(c, "kitchenItemName"));
        item.setKitchenDisplayIds(str(c, "kitchenDisplayIds"));
        item.setKitchenNoteGroupIds(str(c, "kitchenNoteGroupIds"));
        item.setModifierGroupIds(str(c, "modifierGroupId"));
        item.setTakeOutPrice(dbl(c, "takeOutPrice"));
        item.setDeliveryPrice(dbl(c, "deliveryPrice"));
        item.setTakeoutTax1Id(num(c, "takeoutTax1Id"));
        item.setTakeoutTax2Id(num(c, "takeoutTax2Id"));
        item.setTakeoutTax3Id(num(c, "takeoutTax3Id"));
        item.setCustomerApp(num(c, "customerApp") == 1);
        item.setDisplayItemNumber(num(c, "displayItemNumber") == 1);
        item.setKitchenNoteMust(num(c, "kitchenNoteMust") == 1);
        item.setLocalPrinter(num(c, "localPrinter") == 1);
        item.setModifierPopup(num(c, "modifierPopup") == 1);
        return item;
    }

    /**
     * Counterpart of read for writing, without id, sequence, stock and cost: the database and
     * insertItem set the id and sequence, and saveStock stores stock and cost.
     */
    private static ContentValues values(Item item) {
        ContentValues v = new ContentValues();
        v.put("categoryId", item.getCategoryId());
        v.put("name", item.getName());
        v.put("price", item.getPrice());
        v.put("barCode1", item.getBarCode1());
        v.put("barCode2", item.getBarCode2());
        v.put("barCode3", item.getBarCode3());
        v.put("memberPrice1", item.getMemberPrice1());
        v.put("memberPrice2", item.getMemberPrice2());
        v.put("memberPrice3", item.getMemberPrice3());
        v.put("tax1Id", item.getTax1Id());
        v.put("tax2Id", item.getTax2Id());
        v.put("tax3Id", item.getTax3Id());
        v.put("background", item.getBackground());
        v.put("fontColor", item.getFontColor());
        v.put("image", item.getImage());
        v.put("askPrice", item.isAskPrice() ? 1 : 0);
        v.put("askQuantity", item.isAskQuantity() ? 1 : 0);
        v.put("hideInfo", item.isHideInfo() ? 1 : 0);
        v.put("displayPicture", item.isDisplayPicture() ? 1 : 0);
        v.put("scale", item.isScale() ? 1 : 0);
        v.put("priceEmbed", item.isPriceEmbed() ? 1 : 0);
        v.put("unit", item.getUnit());
        v.put("stopSale", item.getStopSale() ? 1 : 0);
        v.put("discountable", item.isDiscountable() ? 1 : 0);
        v.put("warnQty", item.getWarnQty());
        v.put("enable", item.isEnable() ? 1 : 0);
        v.put("printerId", item.getPrinterIds());
        v.put("locationId", item.getLocationId());
        v.put("courseId", item.getCourseId());
        v.put("departmentId", item.getDepartmentId());
        v.put("description", item.getDescription());
        v.put("kitchenItemName", item.getKitchenItemName());
        v.put("kitchenDisplayIds", item.getKitchenDisplayIds());
        v.put("kitchenNoteGroupIds", item.getKitchenNoteGroupIds());
        v.put("modifierGroupId", item.getModifierGroupIds());
        v.put("takeOutPrice", item.getTakeOutPrice());
        v.put("deliveryPrice", item.getDeliveryPrice());
        v.put("takeoutTax1Id", item.getTakeoutTax1Id());
        v.put("takeoutTax2Id", item.getTakeoutTax2Id());
        v.put("takeoutTax3Id", item.getTakeoutTax3Id());
        v.put("customerApp", item.isCustomerApp() ? 1 : 0);
        v.put("displayItemNumber", item.isDisplayItemNumber() ? 1 : 0);
        v.put("kitchenNoteMust", item.isKitchenNoteMust() ? 1 : 0);
        v.put("localPrinter", item.isLocalPrinter() ? 1 : 0);
        v.put("modifierPopup", item.isModifierPopup() ? 1 : 0);
        return v;
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static double dbl(Cursor c, String column) {
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }

    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /**
     * Columns 0 to 3 are the ones importCsv requires; the barcodes are optional there.
     */
    private static final String[] CSV_HEADER = {"Name", "Price", "Cost", "Quantity", "Barcode 1", "Barcode 2", "Barcode 3"};

    /**
     * Writes the category's items as CSV into the export folder; the path shown, or null when the
     * category has no items or the file can't be written.
     */
    public String exportCsv(android.app.Activity host, Category category) {
        // An empty category returns null, which export answers with the empty-message toast.
        if (category.getItemList().isEmpty()) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        for (Item item : category.getItemList()) {
            // Null barcodes become "" through nz; numbers go through String.valueOf, as in 2.5 or
            // 10.0.
            rows.add(new String[]{item.getName(), String.valueOf(item.getPrice()), String.valueOf(item.getCost()),
                    String.valueOf(item.getQty()), nz(item.getBarCode1()), nz(item.getBarCode2()), nz(item.getBarCode3())});
        }
        try {
            String fileName = "Items_" + util.DateUtil.getTimestamp() + ".csv";
            // The file is written into the cache directory, then saved into the export folder.
            String filePath = host.getCacheDir().getPath() + "/" + fileName;
            util.CsvWriter.write(filePath, CSV_HEADER, rows);
            String exportPath = new app.core.AppPreferences(host).getExportPath();
            app.storage.PermissionHelper.saveToFolder(host, android.net.Uri.parse(exportPath), fileName, filePath);
            // The returned path is for display, built from the export folder and the file name.
            return app.io.FileUtils.getDisplayPath(exportPath + "/" + fileName);
        } catch (java.io.IOException e) {
            util.ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Adds the items of a CSV file (the export's columns, a header row first) to the category;
     * rows without a name or with an unreadable number are skipped. The number of items added.
     */
    public int importCsv(android.net.Uri uri, long categoryId) throws java.io.IOException {
        // A read failure comes before any row is inserted, and the IOException reaches the caller.
        List<String[]> rows = util.CsvWriter.read(context, uri);
        int added = 0;
        // Row 0 is the header.
        for (int r = 1; r < rows.size(); r++) {
            String[] row = rows.get(r);
            // A row needs name, price, cost and quantity; a blank name skips it.
            if (row.length < 4 || row[0].trim().isEmpty()) {
                continue;
            }
            Item item = new Item();
            try {
                // All three numbers are parsed before anything is stored, so one bad number skips
                // the whole row. Example: "Tea,2.5,1,10" gives price 2.5, cost 1.0, qty 10.0 and
                // empty barcodes, while "Tea,abc,1,10" is skipped.
                item.setPrice(Double.parseDouble(row[1].trim()));
                item.setCost(Double.parseDouble(row[2].trim()));
                item.setQty(Double.parseDouble(row[3].trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            item.setName(row[0].trim());
            item.setCategoryId(categoryId);
            item.setBarCode1(row.length > 4 ? row[4].trim() : "");
            item.setBarCode2(row.length > 5 ? row[5].trim() : "");
            item.setBarCode3(row.length > 6 ? row[6].trim() : "");
            // Imported items start enabled and discountable; other flags keep their defaults.
            item.setEnable(true);
            item.setDiscountable(true);
            // Each item is its own transaction, so the rows stored before a failure stay stored.
            insertItem(item);
            added++;
        }
        // The screen reloads once, after all rows.
        reload();
        return added;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Request codes of the item screens: the CSV file to import, the export folder (ListUtils). */
    public static final int REQUEST_IMPORT = 501;
    public static final int REQUEST_FOLDER = 202;

    /** The export menu entry: asks for the export folder first when none is chosen yet. */
    public void export(android.app.Activity host, Category category) {
        // With no export folder set, only the folder request runs and nothing is exported this
        // time.
        if (new app.core.AppPreferences(host).getExportPath().isEmpty()) {
            app.db.seed.ListUtils.requestFolder(host);
            return;
        }
        String path = exportCsv(host, category);
        if (path == null) {
            android.widget.Toast.makeText(host, com.dormevo.retail.pos.st.R.string.empty, android.widget.Toast.LENGTH_LONG).show();
        } else {
            // On success the path is shown in a ConfirmDialog2.
            dialog.MessageDialog dialog = new dialog.ConfirmDialog2(host);
            dialog.setMessageText(host.getString(com.dormevo.retail.pos.st.R.string.exportSuccessMsg) + " " + path);
            dialog.display();
        }
    }

    /** The import menu entry: the user picks the CSV file (result {@link #REQUEST_IMPORT}). */
    public static void chooseImportFile(android.app.Activity host) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.setType("text/*");
        host.startActivityForResult(intent, REQUEST_IMPORT);
    }

    public void importFile(android.app.Activity host, android.net.Uri uri, long categoryId) {
        try {
            // Only a read failure is logged and toasted; rows that importCsv skips raise nothing
            // and just lower the count.
            int added = importCsv(uri, categoryId);
            android.widget.Toast.makeText(host, host.getString(com.dormevo.retail.pos.st.R.string.msgItemsImported, added),
                    android.widget.Toast.LENGTH_LONG).show();
        } catch (java.io.IOException e) {
            util.ErrorLogger.log(e);
            android.widget.Toast.makeText(host, com.dormevo.retail.pos.st.R.string.errorImportFile, android.widget.Toast.LENGTH_LONG).show();
        }
    }
}
