package app.service;

import android.content.Context;

import app.db.seed.PosPreferences;

/**
 * Cloud report sync. It needs a cloud account and an unexpired cloud report licence (decoded with
 * the licence key, which no build of this project holds), so it stops at that check; the upload to
 * the cloud report server is not part of this build.
 */
public class DataSyncer {

    private final PosPreferences prefs;

    public DataSyncer(Context context) {
        prefs = new PosPreferences(context);
    }

    /** Whether the account may sync; false while no cloud report licence is in force. */
    public boolean sync() {
        return !prefs.isCloudReportExpired() && prefs.getCloudReportCompanyId() != -1L;
    }
}
