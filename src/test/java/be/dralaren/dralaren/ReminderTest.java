/*
 * Robolectric tests of reminder alarms: which stored reminders get scheduled when the app starts,
 * and what firing one does. setUp stores Jan with only a death date and fixes mAt at 08:30:00
 * twenty days ahead. Each test stores its reminders, runs Launcher.launch to schedule them, then
 * sends an alarm's PendingIntent and idles the main looper. Checks cover alarm times and action,
 * the posted notification and the screen it opens, the stored sending flag, and the one-minute
 * retry of an email reminder while offline.
 */
package be.dralaren.dralaren;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private DeathPerson mJan;
    private Calendar mAt;

    @Before
    public void setUp() {
        TestData.reset();
        mJan = TestData.person("Jan", null, "05/06/2000");
        mAt = TestData.inDays(20);
        mAt.set(Calendar.HOUR_OF_DAY, 8);
        mAt.set(Calendar.MINUTE, 30);
        // Milliseconds stay as the clock gave them, which is why alarm times are compared in whole
        // seconds.
        mAt.set(Calendar.SECOND, 0);
    }

    @Test
    public void everyStartSchedulesEachUnsentReminder() throws Exception {
        // Only the unsent reminder counts: Els's, five days ahead, is stored with sending already
        // true and must get no alarm.
        TestData.reminder(mJan, mAt, false, true, false);
        TestData.reminder(TestData.person("Els", null, null), TestData.inDays(5), false, true, true);

        Launcher.launch();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = TestData.alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(mAt.getTimeInMillis() / 1000, alarms.get(0).getTriggerAtMs() / 1000);
        assertEquals("be.dralaren.dralaren.ALARM", shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
    }

    @Test
    public void remindersWhoseIdAndDaySumMatchKeepTheirOwnAlarms() throws Exception {
        // Today plus 40 days always lands in a later month than today's, so day 10 and day 9 of
        // that month are both still in the future.
        Calendar at = TestData.inDays(40);
        at.set(Calendar.DAY_OF_MONTH, 10);
        ReminderDate first = TestData.reminder(mJan, at, false, true, false);
        // Reusing at is fine because the first reminder's fields were already copied and stored.
        at.set(Calendar.DAY_OF_MONTH, 9);
        ReminderDate second = TestData.reminder(TestData.person("Els", null, null), at, false, true, false);
        // The ids must be consecutive for the sums to match, e.g. ids 1 and 2 give 1 + 10 = 2 + 9
        // = 11; the test needs that collision to show both alarms survive.
        assertEquals(first.getId() + 10, second.getId() + 9);

        Launcher.launch();

        // Two alarms, not one: the second reminder's alarm must not replace the first.
        assertEquals(2, TestData.alarms().getScheduledAlarms().size());
    }

    @Test
    public void savingAPastReminderSchedulesNoAlarm() {
        // Three days in the past; no launch runs in this test, so the alarm manager starts empty
        // and any alarm would come from the save.
        TestData.reminder(mJan, TestData.inDays(-3), false, true, false);
        MainActivity activity = TestData.mainActivity();
        ((RecyclerView) activity.findViewById(R.id.recicler_view)).getChildAt(0).performClick();
        TestData.idle();
        // The row, fabRight1 and then the next button are the clicks that lead to saving the
        // reminder again.
        activity.findViewById(R.id.fabRight1).performClick();
        TestData.idle();

        activity.findViewById(R.id.fragment_add_death_person_fab_next).performClick();
        TestData.idle();

        assertNull(TestData.alarms().peekNextScheduledAlarm());
    }

    @Test
    public void pushReminderPostsANotificationThatOpensThePerson() throws Exception {
        ReminderDate reminder = TestData.reminder(mJan, mAt, false, true, false);

        fire();

        Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Jan Maria Peeters", shadowOf(notification).getContentTitle().toString());
        // Jan has no birth date, so the text starts with "n/a".
        assertEquals("n/a - 05/06/2000", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.candleflame_white_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Firing marks the push reminder as sending in the database, read back by UUID.
        assertTrue(TestData.stored(reminder).isSending());

        // The content intent starts an activity on the application, and its person_id extra must
        // carry Jan's UUID.
        notification.contentIntent.send();
        Intent open = shadowOf((Application) TestData.context()).getNextStartedActivity();
        assertEquals(mJan.getUUID().toString(), open.getStringExtra("person_id"));
        // A MainActivity built from that intent must open straight on Jan's details.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestData.idle();
        assertEquals("Jan Maria Peeters",
                ((TextView) activity.findViewById(R.id.fragment_description_person_name_text_view)).getText().toString());
    }

    @Test
    public void notificationTitleLeavesOutAMissingMiddleName() throws Exception {
        // With the middle name removed the title keeps both separating spaces, giving "Jan
        // Peeters".
        mJan.setMiddleName(null);
        TestData.lab().updateDeathPerson(mJan);
        TestData.reminder(mJan, mAt, false, true, false);

        fire();

        Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Jan  Peeters", shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void emailReminderIsMarkedSentOnlyOnceOnline() throws Exception {
        ReminderDate reminder = TestData.reminder(mJan, mAt, true, false, false);
        ConnectivityManager connectivity = (ConnectivityManager) TestData.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the email reminder cannot go out yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        fire();

        // Offline, the reminder stays unsent and, being email-only, posts no notification.
        assertFalse(TestData.stored(reminder).isSending());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        // peekNextScheduledAlarm leaves the retry queued; it must be due about a minute from now,
        // 55 to 60 seconds allowing for time passed since it was scheduled.
        long retry = TestData.alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(retry > 55000 && retry <= 60000);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected, sending the retry alarm must mark the reminder sent.
        TestData.alarms().getNextScheduledAlarm().operation.send();
        TestData.idle();

        assertTrue(TestData.stored(reminder).isSending());
    }

    /** Schedules the stored reminders as the app's start does, then sends the alarm's PendingIntent. */
    private void fire() throws Exception {
        Launcher.launch();
        // getNextScheduledAlarm takes the alarm off the shadow's list, unlike
        // peekNextScheduledAlarm.
        TestData.alarms().getNextScheduledAlarm().operation.send();
        TestData.idle();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) TestData.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
