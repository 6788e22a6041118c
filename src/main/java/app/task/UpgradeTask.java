package app.task;

import android.content.Context;

import app.db.PosDatabase;
import app.license.LicenseManager;
import util.ErrorLogger;

/** Brings an installed database up to this version's schema and records the version. */
public class UpgradeTask extends BaseTask {

    private final Context context;

    public UpgradeTask(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        // Opening runs PosDatabase.onUpgrade when the stored schema version is older.
        PosDatabase.get(context).getWritableDatabase();
        try {
            new LicenseManager(context).recordInstalledVersion();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
