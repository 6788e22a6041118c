/*
 * Shared base of the table loaders: subclasses get the database through db() and read cursor
 * columns by name with the static helpers, each of which looks up the column index before reading
 * the value.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.PosDatabase;

/** Base of the loaders: the database and column reads by name. */
abstract class DbLoader {

    protected final Context context;

    DbLoader(Context context) {
        this.context = context;
    }

    /**
     * Asks PosDatabase for a writable database on every call rather than holding one in a field.
     */
    protected SQLiteDatabase db() {
        return PosDatabase.get(context).getWritableDatabase();
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the query result has no column of
     * that name.
     */
    static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    static double dbl(Cursor c, String column) {
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }

    /**
     * Any nonzero integer reads as true: a stored 0 gives false, and 1 or 2 gives true.
     */
    static boolean bool(Cursor c, String column) {
        return num(c, column) != 0;
    }
}
