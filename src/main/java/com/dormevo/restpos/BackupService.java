/*
 * Backs up the app's database file to a chosen folder and, when a Google account is signed in, to
 * a Drive folder, then schedules the next run through BackupAlarm. Each start works out a file
 * name and next run time from the backup mode in POSPreferences. The folder copy runs at once on
 * the calling thread; the Drive upload runs on its own executor and ends the service when it
 * finishes. The two paths share the preferences object and the database path set in onCreate, and
 * both record the last backup time and re-arm the alarm on success.
 */
package com.dormevo.restpos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.dormevo.retail.pos.st.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import util.DateUtil;
import app.report.ErrorReporter;

import helper.BackupAlarm;
import helper.DriveServiceHelper;
import helper.POSPreferences;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.DocumentFileUtil;
import util.FileUtil;

import util.TimeUtil;

import com.google.android.gms.tasks.Tasks;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class BackupService extends Service {

    /**
     * Created in onCreate, which runs before any onStart, so the start path and the Drive worker
     * can read it without null checks.
     */
    private POSPreferences settings;
    private String databasePath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        settings = new POSPreferences(this);
        File database = getDatabasePath("restpos.db");
        databasePath = database.getAbsolutePath();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // Mode 1 gives a file name per call of DateUtil.getFileDate plus the suffix, with the next
        // run at the configured time of day. Any other mode overwrites one fixed file name and
        // schedules the next run a number of half hours ahead: an interval setting of 2 gives 2 *
        // 30 = 60 minutes after the current date-time.
        int frequencyMode = settings.getAutoBackupType();
        String currentDate = DateUtil.getCurrentDateTime();

        String backupTime;
        String fileName;
        if (frequencyMode == 1) {
            String currentYearMonth = DateUtil.getFileDate();
            fileName = currentYearMonth + "_autobackup.db";
            String startTime = DateUtil.getCurrentDate() + " " + settings.getAutoBackupTime();
            backupTime = TimeUtil.getNextTime(startTime);
        } else {
            backupTime = TimeUtil.addMinutes(currentDate,  settings.getAutoBackupInterval() * 30);
            fileName = "auto_backup_restpos.db";
        }
        new StringBuilder().append("=== backup service start==fileName=").append(fileName);
        String backupFolder = settings.getBackupFolder();
        // An empty folder setting skips the folder copy but not the Drive backup below.
        if (!TextUtils.isEmpty(backupFolder)) {
            backupToFolder(frequencyMode, currentDate, backupTime, fileName, backupFolder);
        }


        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            backupInBackground(frequencyMode, currentDate, backupTime, fileName, account);
        }

        // On Android O and later a started service must call startForeground, so a notification
        // channel and notification are built only in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "WnOPOS_channel_backup";
            String channelName = "WnOPOS";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(this, LoginActivity.class);
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(this, R.color.standalone_color))
                    .setContentTitle(getString(R.string.prefAutoBackupDailyTitle))
                    .setOngoing(false)
                    .setContentIntent(pendingIntent)
                    .build();

            // Notification ID cannot be 0.
            startForeground(2, notification);

        }
        // The folder copy is done here; a Drive backup stops the service once it has run.
        if (account == null) {
            stopSelf(startId);
        }

    }

    /**
     * Any exception from copying, pruning or alarm setup is reported with the folder value, and
     * the last backup time and alarm are then left unchanged.
     */
    private void backupToFolder(int backupType, String currentDate, String backupTime, String fileName, String backupFolder) {
        try {
            // Paths under the external storage root are copied as plain files; any other value is
            // parsed as a content Uri and written through DocumentFileUtil.
            if (backupFolder.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                String backupFilePath = backupFolder + "/" + fileName;
                FileUtil.copyFile(databasePath, backupFilePath);
                // Only mode 1 prunes, and it passes the keep count and the "_autobackup.db" suffix
                // that mode-1 file names end in; the fixed name of the other modes is overwritten
                // instead.
                if (backupType == 1) {
                    FileUtil.deleteOldFiles(settings.getBackupFolder(), settings.getBackupKeepCount(), "_autobackup.db");
                }
            } else {
                DocumentFileUtil.copyToFolder(this, Uri.parse(backupFolder), fileName, databasePath);
                if (backupType == 1) {
                    DocumentFileUtil.deleteOldFiles(this, backupFolder, settings.getBackupKeepCount(), "_autobackup.db");
                }
            }
            settings.setLastBackupTime(currentDate);
            // Mode 3 leaves the alarm unset, so no further run is scheduled from here.
            if (backupType != 3) {
                BackupAlarm.setAlarm(this, TimeUtil.toMillis(backupTime));
            }
        } catch (Exception e) {
            ErrorReporter.reportWithValue(e, "backupFolder", backupFolder);
        }
    }

    private void backupInBackground(int backupType, String currentDate, String backupTime, String fileName, GoogleSignInAccount account) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Drive I/O runs off the calling thread, on a new single-thread executor for each start;
        // the executor's thread ends once the backup has run.
        Tasks.call(executor, () -> backupToDrive(account, fileName, backupType, currentDate, backupTime));
        // shutdown lets the already submitted task finish; it only stops new submissions.
        executor.shutdown();
    }


    /**
     * Returns null only because Tasks.call needs a Callable with a value; the result is never
     * read.
     */
    private Object backupToDrive(GoogleSignInAccount account, String fileName, int backupType, String currentDate, String backupTime) {
        try {

            DriveServiceHelper mDriveServiceHelper = new DriveServiceHelper(this, account.getAccount());

            // Reuses an existing folder of that name and creates one only when none is found, so
            // uploads keep going to the same folder.
            String folderId = mDriveServiceHelper.findFolder("WnOPOS_Retail");
            if (folderId == null) {
                folderId = mDriveServiceHelper.createFolder("WnOPOS_Retail");
            }
            mDriveServiceHelper.uploadFile(databasePath, fileName, folderId);
            if (backupType == 1) {
                mDriveServiceHelper.deleteOldFiles(folderId, settings.getBackupKeepCount(), "_autobackup.db");
            }
            settings.setLastBackupTime(currentDate);
            if (backupType != 3) {
                BackupAlarm.setAlarm(this, TimeUtil.toMillis(backupTime));
            }
        } catch (UserRecoverableAuthIOException e) {
            ErrorReporter.report(e);
            // A recoverable auth error needs user interaction, which a background service can't
            // show. Signing out and revoking access means later starts find no last signed-in
            // account and skip Drive until the user signs in again.
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();

            GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
            client.signOut();
            client.revokeAccess();

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Runs after success and after both catch blocks. Without a start id it stops the service
        // even if other starts are pending.
        stopSelf();
        return null;
    }
}
