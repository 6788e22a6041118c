package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The automatic backup settings. Type 1 backs up daily at the set time into dated files (keeping
 * the newest keep-count ones), 2 every interval x 30 minutes into one file, 3 once.
 */
public class POSPreferences {

    private final SharedPreferences prefs;

    public POSPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getAutoBackupType() {
        return prefs.getInt("prefAutoBackupType", 1);
    }

    /** Time of day of the daily backup, "HH:mm". */
    public String getAutoBackupTime() {
        return prefs.getString("prefAutoBackupTime", "23:00");
    }

    /** In steps of 30 minutes. */
    public int getAutoBackupInterval() {
        return prefs.getInt("prefAutoBackupInterval", 2);
    }

    /** A path under external storage or a document-tree URI; empty: no folder backup. */
    public String getBackupFolder() {
        return prefs.getString("prefBackupFolder", "");
    }

    public int getBackupKeepCount() {
        return prefs.getInt("prefBackupKeepCount", 7);
    }

    public void setLastBackupTime(String time) {
        prefs.edit().putString("prefLastBackupTime", time).apply();
    }
}
