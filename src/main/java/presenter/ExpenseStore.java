/*
 * Reads and writes rest_expense and the category and item tables behind it with plain SQL. search
 * and deleteAll share one filter built by where, so delete all removes exactly the rows a search
 * with the same arguments lists. An expense marked pay-in/out is tied to a cash drawer period
 * through closeOutId, and others get 0. Saving a category or item updates it when its id is above
 * 0 and inserts it otherwise, writing the new id back into the object.
 */
package presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/**
 * Expenses (rest_expense) and their categories and items. A search takes a date-time range and a
 * category name (empty: every category).
 */
public class ExpenseStore {

    private final Context context;

    public ExpenseStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /**
     * Fills args in the order of the placeholders: start bound, end bound, then the category when
     * one is given. Example: a category "Rent" gives "time >= ? AND time <= ? AND categoryName =
     * ?" and three args.
     */
    private static String where(String categoryName, List<String> args, String start, String end) {
        // The bounds go through CashDrawerStore.from and to before binding.
        args.add(CashDrawerStore.from(start));
        args.add(CashDrawerStore.to(end));
        String where = "time >= ? AND time <= ?";
        if (!TextUtils.isEmpty(categoryName)) {
            args.add(categoryName);
            where += " AND categoryName = ?";
        }
        return where;
    }

    public List<Expense> search(String start, String end, String categoryName) {
        List<String> args = new ArrayList<>();
        String where = where(categoryName, args, start, end);
        List<Expense> list = new ArrayList<>();
        // SELECT * with columns looked up by name, so column order doesn't matter, but a renamed
        // column makes getColumnIndexOrThrow throw IllegalArgumentException.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_expense WHERE " + where + " ORDER BY time, id",
                args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                Expense e = new Expense();
                e.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                e.setCategoryId(c.getLong(c.getColumnIndexOrThrow("categoryId")));
                e.setCategoryName(c.getString(c.getColumnIndexOrThrow("categoryName")));
                e.setItemId(c.getLong(c.getColumnIndexOrThrow("itemId")));
                e.setItemName(c.getString(c.getColumnIndexOrThrow("itemName")));
                e.setAmount(c.getDouble(c.getColumnIndexOrThrow("amount")));
                // Stored as 1 or 0; any value other than 1 reads as false.
                e.setPayInOut(c.getInt(c.getColumnIndexOrThrow("payInOut")) == 1);
                e.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                list.add(e);
            }
        }
        return list;
    }

    /** A new expense; a pay-in/out one belongs to the open cash drawer period. */
    public void add(Expense e, long closeOutId) {
        ContentValues v = values(e);
        // Expenses that are not pay-in/out store closeOutId 0, whatever is passed.
        v.put("closeOutId", e.isPayInOut() ? closeOutId : 0);
        // The id returned by insert goes back into the expense; Android's insert returns -1 when
        // the row can't be written.
        e.setId(db().insert("rest_expense", null, v));
    }

    public void update(Expense e) {
        // values leaves closeOutId out, so an update keeps the period the expense was added to.
        db().update("rest_expense", values(e), "id = ?", new String[]{String.valueOf(e.getId())});
    }

    public void delete(long id) {
        db().delete("rest_expense", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(String start, String end, String categoryName) {
        List<String> args = new ArrayList<>();
        String where = where(categoryName, args, start, end);
        db().delete("rest_expense", where, args.toArray(new String[0]));
    }

    private static ContentValues values(Expense e) {
        ContentValues v = new ContentValues();
        v.put("categoryId", e.getCategoryId());
        v.put("categoryName", e.getCategoryName());
        v.put("itemId", e.getItemId());
        v.put("itemName", e.getItemName());
        v.put("amount", e.getAmount());
        v.put("payInOut", e.isPayInOut() ? 1 : 0);
        v.put("time", e.getTime());
        return v;
    }

    public List<ExpenseCategory> categories() {
        List<ExpenseCategory> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, categoryName FROM rest_expense_category ORDER BY categoryName", null)) {
            while (c.moveToNext()) {
                ExpenseCategory category = new ExpenseCategory();
                category.setId(c.getLong(0));
                category.setCategoryName(c.getString(1));
                list.add(category);
            }
        }
        return list;
    }

    public List<ExpenseItem> items() {
        List<ExpenseItem> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, categoryId, itemName, payInOut FROM rest_expense_item"
                + " ORDER BY itemName", null)) {
            while (c.moveToNext()) {
                ExpenseItem item = new ExpenseItem();
                item.setId(c.getLong(0));
                item.setCategoryId(c.getLong(1));
                item.setItemName(c.getString(2));
                // 1 reads as true, matching how saveItem writes the flag.
                item.setPayInOut(c.getInt(3) == 1);
                list.add(item);
            }
        }
        return list;
    }

    public void saveCategory(ExpenseCategory category) {
        ContentValues v = new ContentValues();
        v.put("categoryName", category.getCategoryName());
        // An id above 0 means an existing row; 0 or below inserts and takes the new id.
        if (category.getId() > 0) {
            db().update("rest_expense_category", v, "id = ?", new String[]{String.valueOf(category.getId())});
        } else {
            category.setId(db().insert("rest_expense_category", null, v));
        }
    }

    /** A category goes with its items. */
    public void deleteCategory(long id) {
        // The items go first so none stay behind pointing at a deleted category.
        db().delete("rest_expense_item", "categoryId = ?", new String[]{String.valueOf(id)});
        db().delete("rest_expense_category", "id = ?", new String[]{String.valueOf(id)});
    }

    public void saveItem(ExpenseItem item) {
        ContentValues v = new ContentValues();
        v.put("categoryId", item.getCategoryId());
        v.put("itemName", item.getItemName());
        v.put("payInOut", item.isPayInOut() ? 1 : 0);
        if (item.getId() > 0) {
            db().update("rest_expense_item", v, "id = ?", new String[]{String.valueOf(item.getId())});
        } else {
            item.setId(db().insert("rest_expense_item", null, v));
        }
    }

    public void deleteItem(long id) {
        // Only the item row goes; expenses already recorded keep their stored itemId and itemName.
        db().delete("rest_expense_item", "id = ?", new String[]{String.valueOf(id)});
    }
}
