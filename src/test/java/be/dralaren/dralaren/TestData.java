/*
 * Helpers shared by the Robolectric tests: reach the application context, the app's ItemLab, its
 * "my_pref" preferences and the shadow alarm manager, run the main looper's queued work, build a
 * resumed MainActivity, and store people and reminders. Each test's @Before calls reset before
 * anything else, so later lab() calls work on data only that test stored.
 */
package be.dralaren.dralaren;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.DateFormatter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Data the tests make through the app's own ItemLab, and a fresh ItemLab for each test: its
 * singleton would otherwise keep the previous test's database.
 */
final class TestData {

    static void reset() {
        // ItemLab holds its instance in the private static sItemLab, read and written here through
        // reflection.
        ItemLab previous = ReflectionHelpers.getStaticField(ItemLab.class, "sItemLab");
        // Null when no lab has been made yet, as before the first test that uses one.
        if (previous != null) {
            // The old lab's database is closed before the reference to it is dropped.
            ReflectionHelpers.<SQLiteDatabase>getField(previous, "mDatabaseDeathPerson").close();
        }
        // With the field null, the next lab() call goes through ItemLab.get with no instance held
        // over.
        ReflectionHelpers.setStaticField(ItemLab.class, "sItemLab", null);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ItemLab lab() {
        return ItemLab.get(context());
    }

    static SharedPreferences preferences() {
        // The private "my_pref" file, where SplashTest reads and writes the "agree" flag.
        return context().getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the found view is not a TextView, and NullPointerException
        // if id is not under view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs everything queued on the main looper; clicks and fragment transactions post work
        // there, so tests call this before checking results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity mainActivity() {
        // setup drives the activity through create, start, resume and visible; idling afterward
        // runs what it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Stores a person in Genk, Limburg, Belgium; a null date stays missing. */
    static DeathPerson person(String firstName, String dateBirth, String dateDeath) {
        DeathPerson person = new DeathPerson();
        person.setFirstName(firstName);
        // Fixed middle and last names give the "Maria Peeters" the tests expect in titles and
        // dialog text.
        person.setMiddleName("Maria");
        person.setLastName("Peeters");
        person.setCountry("Belgium");
        person.setProvincie("Limburg");
        person.setCity("Genk");
        person.setDateBirth(dateBirth);
        person.setDateDeath(dateDeath);
        // Stored before returning, so the UUID tests pass to reminders and lookups belongs to a
        // saved row.
        lab().addDeathPerson(person);
        return person;
    }

    /** Stores the person's reminder at the given time and returns it as read back, with its _id. */
    static ReminderDate reminder(DeathPerson person, Calendar at, boolean email, boolean push, boolean sending) {
        ReminderDate reminder = new ReminderDate();
        reminder.setDeathPersonId(person.getUUID());
        // Calendar.MONTH is zero-based and is stored as it comes, so January is 0.
        reminder.setYear(at.get(Calendar.YEAR));
        reminder.setMonth(at.get(Calendar.MONTH));
        reminder.setDay(at.get(Calendar.DAY_OF_MONTH));
        reminder.setHour(at.get(Calendar.HOUR_OF_DAY));
        reminder.setMinutes(at.get(Calendar.MINUTE));
        // The date and time strings come from the same fields through the app's DateFormatter.
        reminder.setDate(new DateFormatter().dateFormat(reminder.getDay(), reminder.getMonth(), reminder.getYear()));
        reminder.setTime(new DateFormatter().timeFormat(reminder.getHour(), reminder.getMinutes()));
        reminder.setEmail(email);
        reminder.setPush(push);
        reminder.setSending(sending);
        lab().addReminderDate(reminder);
        // ReminderTest's id arithmetic relies on the id this read-back returns.
        return stored(reminder);
    }

    static ReminderDate stored(ReminderDate reminder) {
        // Looks the reminder up by its UUID, so later reads see flags the app changed, such as
        // sending.
        return lab().getReminderDate("reminder_date", null, "uuid =?",
                new String[]{reminder.getUUID().toString()}, null, null, null);
    }

    static Calendar inDays(int days) {
        // Starts from now, so the time of day stays the current one until a caller sets hour and
        // minute.
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends; a negative count goes back in
        // time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private TestData() {
    }
}
