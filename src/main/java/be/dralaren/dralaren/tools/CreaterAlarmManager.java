/*
 * Schedules reminder alarms with AlarmManager as RTC_WAKEUP broadcasts. Each alarm carries the
 * person id, the email and push flags and the reminder id. create fires at the reminder's stored
 * date and time, and createEmailAlarm fires one minute from now for email retries. Both methods
 * use the row id as request code and the same action, so they address the same PendingIntent, and
 * scheduling again for a row replaces its pending alarm. The version checks pick the strongest
 * exact-alarm call the device supports.
 */
package be.dralaren.dralaren.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import be.dralaren.dralaren.object.ReminderDate;

import java.util.Calendar;

public class CreaterAlarmManager
{
    /**
     * Used both to get the AlarmManager service and to create the PendingIntents; the receiver
     * passes the application context.
     */
    private Context mContext;

    public CreaterAlarmManager(Context context)
    {
        mContext = context;
    }

    /**
     * Schedules the reminder for its stored year, month, day, hour and minute, with the extras
     * AlarmManagerBroadcastreceiver reads back under the same Constants.Service keys.
     */
    public void create(ReminderDate reminderDate)
    {

        Intent intentAlarm = new Intent("be.dralaren.dralaren.ALARM");
        intentAlarm.putExtra(Constants.Service.PERSON_ID, reminderDate.getDeathPersonId()
                                                                      .toString());
        intentAlarm.putExtra(Constants.Service.EMAIL, reminderDate.isEmail());
        intentAlarm.putExtra(Constants.Service.PUSH, reminderDate.isPush());
        intentAlarm.putExtra(Constants.Service.REMINDER_DATE_ID, reminderDate.getUUID()
                                                                             .toString());

        // Starting from the current time keeps every field not set below, such as the time zone,
        // at its current value. Seconds are forced to 0 so the alarm lands on the minute. A time
        // already in the past fires as soon as it is set, as AlarmManager does for past RTC times.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.YEAR, reminderDate.getYear());
        calendar.set(Calendar.MONTH, reminderDate.getMonth());
        calendar.set(Calendar.DATE, reminderDate.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, reminderDate.getHour());
        calendar.set(Calendar.MINUTE, reminderDate.getMinutes());
        calendar.set(Calendar.SECOND, 0);

        // The row's id is the same request code the receiver uses. With an equal intent,
        // FLAG_UPDATE_CURRENT reuses the PendingIntent, so scheduling again replaces the earlier
        // alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, reminderDate.getId(), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Only API 23 and above fire during Doze. Below API 19 the inexact set() is used, and the
        // system may delay delivery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else
        {

            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    /**
     * Schedules the same broadcast 60000 ms (one minute) from now; the receiver uses it to retry
     * email while the phone is offline. Because the request code and action match,
     * FLAG_CANCEL_CURRENT cancels the PendingIntent of any alarm still waiting for this row, so
     * the retry takes its place.
     */
    public void createEmailAlarm(ReminderDate reminderDate)
    {
        Intent intentAlarm = new Intent("be.dralaren.dralaren.ALARM");
        intentAlarm.putExtra(Constants.Service.PERSON_ID, reminderDate.getDeathPersonId()
                                                                      .toString());
        intentAlarm.putExtra(Constants.Service.EMAIL, reminderDate.isEmail());
        intentAlarm.putExtra(Constants.Service.PUSH, reminderDate.isPush());
        intentAlarm.putExtra(Constants.Service.REMINDER_DATE_ID, reminderDate.getUUID()
                                                                             .toString());

        PendingIntent pi = PendingIntent.getBroadcast(mContext, reminderDate.getId(), intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Uses the same version split as create, with the trigger time fixed at now plus 60000 ms;
        // for example, a call at 12:00:00 fires near 12:01:00.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, pi);
        } else
        {

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, pi);
        }
    }
}
