/*
 * Reports whether a table exists by counting sqlite_master rows of type 'table' with that name.
 * The name is bound as a query argument, and any count above 0 means it exists.
 */
package dbutil;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public final class TableChecker {

    private TableChecker() {
    }

    public static boolean exists(SQLiteDatabase db, String table) {
        return DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table}) > 0;
    }
}
