/*
 * Handles a reminder alarm broadcast. It wakes the screen, then loads the person and reminder rows
 * named by the intent's extras. When the push flag is set, it posts a notification that shows the
 * person's name with birth and death dates and opens MainActivity when tapped. It then marks the
 * reminder as sending, except when email is requested and no network is available; in that case it
 * asks CreaterAlarmManager to fire the same alarm again a minute later. onReceive fills the fields
 * that createInfoNotification reads, so the notification is built only after both rows are found.
 */
package be.dralaren.dralaren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import be.dralaren.dralaren.R;
import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.Constants;
import be.dralaren.dralaren.tools.CreaterAlarmManager;
import be.dralaren.dralaren.tools.Tools;

public class AlarmManagerBroadcastreceiver extends BroadcastReceiver
{
    private final String TAG = AlarmManagerBroadcastreceiver.class.getSimpleName();

    /**
     * These three fields are set by onReceive and read by createInfoNotification, so that method
     * works only after onReceive has loaded both rows.
     */
    private Context mContext;
    private DeathPerson mDeathPerson;
    private ReminderDate mReminderDate;

    private PowerManager.WakeLock mWakeLock;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;

        PowerManager pm = (PowerManager) mContext.getApplicationContext()
                                                .getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the alarm fires, and
        // ON_AFTER_RELEASE keeps it on briefly after the lock is released.
        mWakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
        // The 3000 ms timeout releases the lock by itself; nothing else in this receiver releases
        // it.
        mWakeLock.acquire(3000);


        // CreaterAlarmManager stores this id as a String, so the cast holds for alarms it created.
        String personId = (String) intent.getSerializableExtra(Constants.Service.PERSON_ID);
        // Selects the person whose uuid column matches personId.
        mDeathPerson = ItemLab.get(mContext)
                              .getDeathPerson(
                                      "death_persons",
                                      null,
                                      "uuid =?",
                                      new String[]{ personId },
                                      null,
                                      null,
                                      null);
        // The reminder id is read the same way but with getStringExtra, matching the String that
        // CreaterAlarmManager puts under this key.
        String uuid = intent.getStringExtra(Constants.Service.REMINDER_DATE_ID);
        mReminderDate = ItemLab.get(mContext)
                              .getReminderDate(
                                      "reminder_date",
                                      null,
                                      "uuid =?",
                                      new String[]{ uuid },
                                      null,
                                      null,
                                      null);
        // A person deleted after its alarm was set has no rows left, so there is nothing to remind of.
        if (mDeathPerson == null || mReminderDate == null)
        {
            return;
        }

        // Both flags default to false, so an intent without them shows no notification and still
        // marks the reminder as sending.
        boolean isPush = intent.getBooleanExtra(Constants.Service.PUSH, false);
        boolean isEmail = intent.getBooleanExtra(Constants.Service.EMAIL, false);

        if (isPush)
        {
            // The middle name becomes an empty string when null, but both spaces stay, so first
            // name "first", no middle name and last name "last" give "first  last" with two
            // spaces.
            String contentTitle = mDeathPerson.getFirstName() + " " + (mDeathPerson.getMiddleName() == null ? "" : mDeathPerson.getMiddleName())
                                  + " " + mDeathPerson.getLastName();

            // Builds "birth - death" and puts the n_a string in place of either missing date; for
            // example, a known birth date with no death date gives the birth date, then " - ",
            // then n_a.
            String notificationText = "";
            if (mDeathPerson.getDateBirth() != null)
            {
                notificationText = mDeathPerson.getDateBirth() + " - ";
            } else
            {
                notificationText = mContext.getResources()
                                           .getString(R.string.n_a) + " - ";
            }

            if (mDeathPerson.getDateDeath() != null)
            {
                notificationText += mDeathPerson.getDateDeath();
            } else
            {
                notificationText += mContext.getResources()
                                            .getString(R.string.n_a);
            }

            createInfoNotification(notificationText, contentTitle);
        }
        // Sending is set to true in every case except email on while offline. That case leaves the
        // row unchanged and schedules a retry one minute out, whose broadcast carries the same
        // extras and so runs these checks again.
        if (isEmail)
        {
            Tools tools = new Tools();
            if (tools.isNetworkAvailable(mContext))
            {
                mReminderDate.setSending(true);
                ItemLab.get(mContext.getApplicationContext())
                       .updateReminderDate(mReminderDate);
            } else //if email is on but the phone is not online we create a new alarm to retry later.
            {
                CreaterAlarmManager createrAlarmManager = new CreaterAlarmManager(mContext
                                                                                          .getApplicationContext());
                createrAlarmManager.createEmailAlarm(mReminderDate);
            }
        } else
        {
            mReminderDate.setSending(true);
            ItemLab.get(mContext.getApplicationContext())
                   .updateReminderDate(mReminderDate);
        }
    }

    /**
     * Needs onReceive to have set mContext, mDeathPerson and mReminderDate first. Posts a
     * notification with the given title and text, the person's avatar or a default person icon as
     * the large icon, and a tap action that opens MainActivity with the person's id.
     */
    public void createInfoNotification(String text, String contentTitle)
    {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(mContext, MainActivity.class);
        i.putExtra(Constants.Service.PERSON_ID, mDeathPerson.getUUID()
                                          .toString());

        Bitmap myImage;
        // Without an avatar path, the bundled ic_person drawable is used instead.
        if (mDeathPerson.getAvatarPath() != null)
        {
            myImage = BitmapFactory.decodeFile(mDeathPerson.getAvatarPath());
        } else
        {
            myImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_person);
        }

        // The request code is the row's id, as in CreaterAlarmManager. FLAG_CANCEL_CURRENT makes the
        // tap open MainActivity with this person's id instead of an earlier intent's extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.candleflame_white_icon)
                .setLargeIcon(myImage)
                .setAutoCancel(true)
                .setTicker(mContext.getResources()
                                   .getString(R.string.ticker_notification))
                .setContentText(text)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(mContext, mReminderDate.getId(), i, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.getNotification();

        // random id starting at 1 so every notification is shown separately
        int m = (int) (Math.random() * Integer.MAX_VALUE) + 1;
        // m ranges from 1 to Integer.MAX_VALUE, so the +1 cannot overflow. A repeated id
        // would replace the earlier notification.
        notificationManager.notify(m, notification);
    }
}
