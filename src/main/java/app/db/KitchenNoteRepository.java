/*
 * Reads and writes kitchen note groups and their notes in the local SQLite database, and reports
 * results to the management activity that owns it. getGroups reads the groups and then runs one
 * query per group for its notes; load passes that list to the host. Inserting or updating a group
 * rewrites all of its notes through saveNotes and then calls onNoteSaved. Deleting removes the
 * notes before the group. Each call fetches the writable database through PosDatabase instead of
 * holding it in a field.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen note groups (rest_kitchen_note_group) and their notes (rest_kitchen_note), highest
 * sequence first. Every change reloads the list on the host.
 */
public class KitchenNoteRepository {
    private final MgrKitchenNoteActivity host;

    public KitchenNoteRepository(MgrKitchenNoteActivity host) {
        this.host = host;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(host).getWritableDatabase();
    }

    /** Every group with its notes. */
    public List<KitchenNote> getGroups() {
        List<KitchenNote> groups = new ArrayList<>();
        // The group cursor is closed before the per-group note queries run, so only one cursor is
        // open at a time.
        try (Cursor c = db().rawQuery("SELECT id, name, sequence FROM rest_kitchen_note_group"
                + " ORDER BY sequence DESC, id", null)) {
            while (c.moveToNext()) {
                KitchenNote g = new KitchenNote();
                g.setId(c.getLong(0));
                g.setName(c.getString(1));
                g.setSequence(c.getInt(2));
                groups.add(g);
            }
        }
        for (KitchenNote g : groups) {
            // There is one query per group; notes with equal sequence fall back to id order, as
            // the groups do.
            try (Cursor c = db().rawQuery("SELECT id, name, sequence FROM rest_kitchen_note WHERE groupId = ?"
                    + " ORDER BY sequence DESC, id", new String[]{String.valueOf(g.getId())})) {
                while (c.moveToNext()) {
                    KitchenNote n = new KitchenNote();
                    n.setId(c.getLong(0));
                    n.setName(c.getString(1));
                    n.setSequence(c.getInt(2));
                    g.getListNote().add(n);
                }
            }
        }
        return groups;
    }

    public void load() {
        // The host gets the groups inside a map under the key "serviceData", not as a bare list.
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", getGroups());
        host.onNotesLoaded(result);
    }

    public void insert(KitchenNote group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getName());
        v.put("sequence", group.getSequence());
        // SQLite insert returns the new row id, or -1 on failure; saveNotes then uses this id as
        // every note's groupId.
        group.setId(db().insert("rest_kitchen_note_group", null, v));
        saveNotes(group);
        host.onNoteSaved(group);
    }

    public void update(KitchenNote group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getName());
        // Only the name is written here; a group's sequence changes only on insert or through
        // updateSequences.
        db().update("rest_kitchen_note_group", v, "id = ?", new String[]{String.valueOf(group.getId())});
        saveNotes(group);
        host.onNoteSaved(group);
    }

    public void delete(KitchenNote group) {
        // Notes are deleted first so that none is left with a groupId that has no group; the host
        // gets null as the saved group.
        db().delete("rest_kitchen_note", "groupId = ?", new String[]{String.valueOf(group.getId())});
        db().delete("rest_kitchen_note_group", "id = ?", new String[]{String.valueOf(group.getId())});
        host.onNoteSaved(null);
    }

    /** The group's notes replace its stored ones, numbered from the list order (first highest). */
    private void saveNotes(KitchenNote group) {
        String groupId = String.valueOf(group.getId());
        // All stored notes of the group are deleted and the list is inserted again, so each note
        // gets a new id on every save.
        db().delete("rest_kitchen_note", "groupId = ?", new String[]{groupId});
        List<KitchenNote> notes = group.getListNote();
        for (int i = 0; i < notes.size(); i++) {
            KitchenNote n = notes.get(i);
            // For example, three notes get sequences 3, 2, 1, which the DESC ordering in getGroups
            // reads back in the same list order.
            n.setSequence(notes.size() - i);
            ContentValues v = new ContentValues();
            v.put("groupId", group.getId());
            v.put("name", n.getName());
            v.put("sequence", n.getSequence());
            n.setId(db().insert("rest_kitchen_note", null, v));
        }
    }

    /** New sequences by id, of groups (true) or of notes (false). */
    public void updateSequences(boolean groups, Map<String, Integer> sequences) {
        // Keys are row ids as strings, used directly as the where argument. Unlike the other
        // writes, this one reports nothing to the host.
        String table = groups ? "rest_kitchen_note_group" : "rest_kitchen_note";
        for (Map.Entry<String, Integer> e : sequences.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("sequence", e.getValue());
            db().update(table, v, "id = ?", new String[]{e.getKey()});
        }
    }
}
