/*
 * Checks for a newer app version. doInBackground makes the network request and keeps the first
 * reply line in latestVersion; onPostExecute must run after it, reads that field and shows one of
 * three messages. Any failure in the request, including an empty reply, leaves latestVersion null,
 * which is shown as the server being unreachable. isNewer compares the dotted versions number by
 * number.
 */
package app.update;

import android.app.Activity;

import com.dormevo.retail.pos.st.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AppPreferences;
import dialog.MessageDialog;
import task.AsyncTaskCallback;

/**
 * Asks the app-update server (its address is a setting, this machine by default) for the latest
 * version of the app file, "GET <server>/version/<file>" answering e.g. "11.5.0", and says whether
 * it is newer than this one.
 */
public class AppUpdateInfo implements AsyncTaskCallback {

    private final Activity activity;
    private final String currentVersion;
    private final String fileName;
    /**
     * Written by doInBackground and read by onPostExecute; null means no usable reply.
     */
    private String latestVersion;

    public AppUpdateInfo(Activity activity, String currentVersion, String fileName) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.fileName = fileName;
    }

    @Override
    public void doInBackground() {
        try {
            // The base address comes from the settings, and "/version/" and the file name are
            // appended to it.
            URL url = new URL(new AppPreferences(activity).getUpdateServer() + "/version/" + fileName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 5-second connect timeout and a 5-second read timeout keep an unreachable server
            // from stalling the check.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                // Only the first line is used. If the reply is empty, readLine returns null, and
                // the resulting NullPointerException is caught below.
                latestVersion = in.readLine().trim();
            } finally {
                // The connection is disconnected whether or not the read succeeds.
                conn.disconnect();
            }
        } catch (Exception e) {
            latestVersion = null;
        }
    }

    @Override
    public void onPostExecute() {
        MessageDialog dialog = new MessageDialog(activity);
        if (latestVersion == null) {
            dialog.setMessage(R.string.msgUpdateServerUnreachable);
        } else if (isNewer(latestVersion, currentVersion)) {
            dialog.setMessage(activity.getString(R.string.msgUpdateAvailable, latestVersion));
        } else {
            dialog.setMessage(R.string.msgUpToDate);
        }
        dialog.show();
    }

    /** Compares dotted versions part by part: 11.10.0 is newer than 11.4.18. */
    static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\.");
        String[] b = current.split("\\.");
        // A missing part counts as 0, so "11.5" and "11.5.0" are equal and the result is false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // The first part that differs decides the result; later parts are never read.
                return x > y;
            }
        }
        return false;
    }
}
