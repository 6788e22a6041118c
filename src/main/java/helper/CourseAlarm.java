/*
 * Schedules a single wake-up alarm that starts CoursePrintService at an absolute wall-clock time.
 */
package helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.CoursePrintService;

/** Starts the course printing service again at the given time (ms). */
public final class CourseAlarm {

    private CourseAlarm() {
    }

    public static void setAlarm(Context context, long triggerAtMillis) {
        // Request code 3 with FLAG_UPDATE_CURRENT reuses one pending intent, so setting the alarm
        // again replaces the earlier course alarm instead of adding one.
        PendingIntent pending = PendingIntent.getService(context, 3, new Intent(context, CoursePrintService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm wakes the device; on recent Android versions set() is inexact and may fire
        // late.
        alarms.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
    }
}
