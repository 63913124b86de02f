/*
 * Shows the logo fragment and, on each resume, schedules alarms for stored reminders. It loads
 * every row of the reminder_date table and passes each reminder whose sending flag is false to
 * CreaterAlarmManager.create.
 */
package be.dralaren.dralaren.activity;

import android.support.v4.app.Fragment;

import be.dralaren.dralaren.database.ItemLab;
import be.dralaren.dralaren.fragment.LogoFragment;
import be.dralaren.dralaren.object.ReminderDate;
import be.dralaren.dralaren.tools.CreaterAlarmManager;

import java.util.List;

public class SplashScreenActivity extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        return LogoFragment.newInstance();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Passing null for all other query arguments reads every column and every row of
        // reminder_date, in no set order.
        List<ReminderDate> reminderDateList = ItemLab.get(SplashScreenActivity.this).getReminderDates("reminder_date", null,
                null, null, null, null, null);
        CreaterAlarmManager createrAlarmManager=new CreaterAlarmManager(this);

                    for (ReminderDate reminderDate : reminderDateList) {
                        // Reminders already marked as sending are skipped; because this runs in
                        // onResume, the loop repeats each time the activity comes back to the
                        // foreground.
                        if (!reminderDate.isSending()) {
                            createrAlarmManager.create(reminderDate);
                        }
                    }

    }

}
