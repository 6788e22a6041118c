/*
 * Manages modifier groups and their modifiers and reports every group list back to the modifier
 * screen. Loading reads the groups in descending sequence, queries each group's modifiers in id
 * order, and wraps the list in a map under serviceData. Save and delete write first and then
 * reload; sequence updates only write and leave reloading to the caller.
 */
package app.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrModifierActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;

/**
 * Modifier groups (rest_modifier_group, highest sequence first) with their modifiers
 * (rest_modifier): load, save, delete and new sequences; each change reloads the host's list.
 */
public class SortService {
    private final MgrModifierActivity host;

    public SortService(MgrModifierActivity host) {
        this.host = host;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(host).getWritableDatabase();
    }

    public void loadModifierGroups() {
        List<ModifierGroup> groups = new ArrayList<>();
        // Groups with equal sequence fall back to id order.
        try (Cursor c = db().rawQuery("SELECT id, name, sequence FROM rest_modifier_group ORDER BY sequence DESC, id",
                null)) {
            while (c.moveToNext()) {
                ModifierGroup g = new ModifierGroup();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                g.setSequence(c.getInt(2));
                groups.add(g);
            }
        }
        for (ModifierGroup g : groups) {
            // One query runs per group, and modifiers are listed by id, not by their sequence
            // column.
            try (Cursor c = db().rawQuery("SELECT id, name, price FROM rest_modifier WHERE groupId = ? ORDER BY id",
                    new String[]{String.valueOf(g.getId())})) {
                while (c.moveToNext()) {
                    Modifier m = new Modifier();
                    m.setId(c.getLong(0));
                    m.setGroupId(g.getId());
                    m.setName(c.getString(1));
                    m.setPrice(c.getDouble(2));
                    g.getModifiers().add(m);
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", groups);
        host.onModifierGroupsLoaded(result);
    }

    /** Inserts (id 0) or updates the group; its modifiers replace the stored ones. */
    public void save(ModifierGroup group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getName());
        // Only the name is written, so a group's sequence is kept on update and not set on insert.
        if (group.getId() == 0) {
            group.setId(db().insert("rest_modifier_group", null, v));
        } else {
            db().update("rest_modifier_group", v, "id = ?", new String[]{String.valueOf(group.getId())});
        }
        // Replacing rather than merging means every save deletes the group's modifiers and inserts
        // them again, so each modifier gets a new id and any sequence stored on the old rows is
        // gone.
        db().delete("rest_modifier", "groupId = ?", new String[]{String.valueOf(group.getId())});
        for (Modifier m : group.getModifiers()) {
            ContentValues mv = new ContentValues();
            mv.put("groupId", group.getId());
            mv.put("name", m.getName());
            mv.put("price", m.getPrice());
            // The in-memory modifiers take the group id and their new row ids, so the caller's
            // objects match the rows.
            m.setGroupId(group.getId());
            m.setId(db().insert("rest_modifier", null, mv));
        }
        loadModifierGroups();
    }

    public void delete(ModifierGroup group) {
        // Modifiers are deleted first, so no row is left pointing at a deleted group.
        db().delete("rest_modifier", "groupId = ?", new String[]{String.valueOf(group.getId())});
        db().delete("rest_modifier_group", "id = ?", new String[]{String.valueOf(group.getId())});
        loadModifierGroups();
    }

    /** New sequences by id, of groups (true) or of modifiers (false). */
    public void updateSequence(boolean groups, Map<String, Integer> sequences) {
        // Map keys are row ids already in string form and pass straight through as the where
        // argument; an id with no row updates nothing.
        String table = groups ? "rest_modifier_group" : "rest_modifier";
        for (Map.Entry<String, Integer> e : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", e.getValue());
            db().update(table, v, "id = ?", new String[]{e.getKey()});
        }
    }
}
