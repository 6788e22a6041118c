/*
 * Schedules a single wake-up alarm that starts BackupService at an absolute wall-clock time in
 * milliseconds.
 */
package helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.BackupService;

/** Starts BackupService again at a given time. */
public final class BackupAlarm {

    private BackupAlarm() {
    }

    public static void setAlarm(Context context, long triggerAtMillis) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so calling again
        // replaces the earlier backup alarm instead of adding a second.
        PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, BackupService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm wakes the device; on recent Android versions set() may deliver it late.
        alarms.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
    }
}
