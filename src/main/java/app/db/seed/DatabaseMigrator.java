package app.db.seed;

import android.content.Context;

import app.db.PosDatabase;

public class DatabaseMigrator {

    private final Context context;

    public DatabaseMigrator(Context context) {
        this.context = context;
    }

    /** No database file yet: the sample database is copied in. */
    public boolean isFirstInstall() {
        return !context.getDatabasePath(PosDatabase.NAME).exists();
    }
}
