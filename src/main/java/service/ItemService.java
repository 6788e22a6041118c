/*
 * Item reads and writes go through the ItemPresenter, and their results are not returned but
 * pushed to the MgrItemActivity through onItemLoaded, onItemSaved or onItemDeleted. The two group
 * lists are read here with raw queries and returned directly to the caller. Each call runs on the
 * caller's thread.
 */
package service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrItemActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import presenter.ItemPresenter;

/**
 * The restaurant item editor's loads and saves (the SQL is {@link ItemPresenter}'s), with the
 * modifier and kitchen note groups an item can take. Results go back to the screen.
 */
public class ItemService {
    /**
     * Serves as the context for the database and the presenter, and as the receiver of every load,
     * save and delete result.
     */
    private final MgrItemActivity activity;
    private final ItemPresenter items;

    public ItemService(MgrItemActivity activity) {
        this.activity = activity;
        this.items = new ItemPresenter(activity);
    }

    /**
     * The handle is looked up again on each call and is used here only for the two read queries.
     */
    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getReadableDatabase();
    }

    /**
     * The screen receives whatever find returns for this id.
     */
    public void load(long id) {
        activity.onItemLoaded(items.find(id));
    }

    /**
     * The screen is told of the save only after insertItem returns, so an exception from it skips
     * the callback.
     */
    public void add(Item item) {
        items.insertItem(item);
        activity.onItemSaved(item);
    }

    public void update(Item item) {
        items.updateItem(item);
        activity.onItemSaved(item);
    }

    public void delete(Item item) {
        items.deleteItem(item.getId());
        activity.onItemDeleted();
    }

    /**
     * Rows come highest sequence first and then lowest id first; with sequence 5 for ids 3 and 9
     * and sequence 2 for id 7, the order is 3, 9, 7. An empty table gives an empty list, not null.
     */
    public List<ModifierGroup> getModifierGroups() {
        List<ModifierGroup> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, name FROM rest_modifier_group ORDER BY sequence DESC, id", null)) {
            while (c.moveToNext()) {
                ModifierGroup g = new ModifierGroup();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                list.add(g);
            }
        }
        return list;
    }

    public List<KitchenNote> getKitchenNoteGroups() {
        List<KitchenNote> list = new ArrayList<>();
        // Same ordering and column mapping as the modifier groups, but each row becomes a
        // KitchenNote.
        try (Cursor c = db().rawQuery("SELECT id, name FROM rest_kitchen_note_group ORDER BY sequence DESC, id", null)) {
            while (c.moveToNext()) {
                KitchenNote g = new KitchenNote();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                list.add(g);
            }
        }
        return list;
    }
}
