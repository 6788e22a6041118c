/*
 * Reads and changes the void reasons in rest_note. Static helpers do the database work and are
 * shared with NotePresenter and UserTypePresenter. The instance methods wrap them for
 * MgrVoidReasonActivity, and each write is followed by a full reload. Rows are matched by id, and
 * only the name column is written.
 */
package presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.MgrVoidReasonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;

/** Void reasons (rest_note) for MgrVoidReasonActivity; each change reloads the list. */
public class VoidReasonPresenter {

    private final MgrVoidReasonActivity activity;

    public VoidReasonPresenter(MgrVoidReasonActivity activity) {
        this.activity = activity;
    }

    public void load() {
        activity.loadData(result(loadNotes(activity)));
    }

    public void add(Note note) {
        insertNote(activity, note);
        load();
    }

    public void update(Note note) {
        updateNote(activity, note);
        load();
    }

    public void delete(Note note) {
        deleteNote(activity, note);
        load();
    }

    /** The list under "serviceData", as the screens read it. */
    public static Map<String, Object> result(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", data);
        return map;
    }

    private static SQLiteDatabase db(Context context) {
        return PosDatabase.get(context).getWritableDatabase();
    }

    public static List<Note> loadNotes(Context context) {
        List<Note> notes = new ArrayList<>();
        // Notes come back in id order.
        try (Cursor c = db(context).rawQuery("SELECT id, name FROM rest_note ORDER BY id", null)) {
            while (c.moveToNext()) {
                Note note = new Note();
                note.setId(c.getInt(0));
                note.setName(c.getString(1));
                notes.add(note);
            }
        }
        return notes;
    }

    public static void insertNote(Context context, Note note) {
        ContentValues values = new ContentValues();
        values.put("name", note.getName());
        // The new row id is stored back on the note, narrowed to int. When SQLiteDatabase.insert
        // fails it returns -1, which then becomes the note's id.
        note.setId((int) db(context).insert("rest_note", null, values));
    }

    public static void updateNote(Context context, Note note) {
        ContentValues values = new ContentValues();
        values.put("name", note.getName());
        // Only the name changes; the note's id selects the row.
        db(context).update("rest_note", values, "id = ?", new String[]{"" + note.getId()});
    }

    public static void deleteNote(Context context, Note note) {
        db(context).delete("rest_note", "id = ?", new String[]{"" + note.getId()});
    }
}
