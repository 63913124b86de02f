/*
 * Robolectric tests of the person detail pager and of swipe-to-delete on the main list, all
 * against data stored in setUp: Jan with both dates, an empty avatar file and two reminders, and
 * Els with no dates and one reminder, three reminders in all. Tests open a list row or swipe the
 * first one through the list's ItemTouchHelper callback. They then check the pager's pages, the
 * delete dialog, the stored rows, the avatar file and, after firing the alarms scheduled at
 * launch, the posted notifications.
 */
package be.dralaren.dralaren;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.dialog.ConfirmDeleteDialog;
import be.dralaren.dralaren.fragment.FragmentViewPager;
import be.dralaren.dralaren.object.DeathPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {
    private DeathPerson mJan;
    private DeathPerson mEls;
    private File mAvatar;

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        mJan = TestData.person("Jan", "01/02/1930", "05/06/2000");
        // The file is created empty; the delete test checks that deleting Jan removes it, and the
        // cancel test checks that it stays.
        mAvatar = new File(TestData.context().getFilesDir(), "IMG_" + mJan.getUUID() + ".jpg");
        // createNewFile returns false when the file already exists or cannot be made, so setup
        // stops here instead of the delete test passing on a file that never existed.
        assertTrue(mAvatar.createNewFile());
        mJan.setAvatarPath(mAvatar.getPath());
        // addDeathPerson ran before the avatar path was set, so the path only reaches the database
        // through this update.
        TestData.lab().updateDeathPerson(mJan);
        // Twenty days ahead at 08:00; the Jan page check below matches only the "08:00" end of the
        // time text, since the date part depends on today.
        Calendar at = TestData.inDays(20);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 0);
        // Jan gets an email-only reminder and a push-only one; with Els's push reminder that makes
        // the three rows the cancel test counts.
        TestData.reminder(mJan, at, true, false, false);
        TestData.reminder(mJan, at, false, true, false);
        // No dates, so Els's page must show "n/a - n/a".
        mEls = TestData.person("Els", null, null);
        TestData.reminder(mEls, at, false, true, false);
    }

    @Test
    public void rowOpensThePagerAtItsPersonAndSwipingReachesTheOther() {
        // Tapping the second row must open the pager at item 1, which holds Els, so rows and pages
        // both follow the order Jan, Els.
        MainActivity activity = TestData.mainActivity();
        ((RecyclerView) activity.findViewById(R.id.recicler_view)).getChildAt(1).performClick();
        TestData.idle();

        FragmentViewPager pager = (FragmentViewPager) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertEquals("Data of person", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fabRight).getVisibility());
        ViewPager viewPager = pager.getView().findViewById(R.id.fragment_view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        View els = page(pager, 1);
        assertEquals("Els Maria Peeters", TestData.text(els, R.id.fragment_description_person_name_text_view));
        assertEquals("n/a - n/a", TestData.text(els, R.id.fragment_description_person_date));
        assertEquals("Belgium, Limburg", TestData.text(els, R.id.fragment_description_person_cemetry));
        assertEquals("Genk", TestData.text(els, R.id.fragment_description_person_city));
        // The push box shows Els's reminder setting as checked but must not be clickable, so the
        // page only displays it.
        CheckBox push = els.findViewById(R.id.item_fragment_reminder_check_push);
        assertTrue(push.isChecked());
        assertFalse(push.isClickable());

        // Switching to page 0 and idling makes sure Jan's page fragment exists and has its views
        // before they are read.
        viewPager.setCurrentItem(0);
        TestData.idle();
        View jan = page(pager, 0);
        assertEquals("Jan Maria Peeters", TestData.text(jan, R.id.fragment_description_person_name_text_view));
        assertEquals("01/02/1930 - 05/06/2000", TestData.text(jan, R.id.fragment_description_person_date));
        assertTrue(((CheckBox) jan.findViewById(R.id.item_fragment_reminder_check_email)).isChecked());
        assertTrue(TestData.text(jan, R.id.item_fragment_reminder_time).endsWith("08:00"));
    }

    @Test
    public void confirmedDeleteRemovesThePersonItsAvatarAndAllItsReminders() throws Exception {
        // Launching first schedules alarms for all three stored reminders, so firing them after
        // the delete shows whether Jan's reminders still post anything.
        Launcher.launch();
        MainActivity activity = TestData.mainActivity();
        ConfirmDeleteDialog dialog = swipeFirstRow(activity);
        assertEquals("Delete Jan Maria Peeters?", TestData.text(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_fragment_delete_text));

        // OK commits the delete; the cancel test presses the other button of the same dialog.
        dialog.getDialog().findViewById(R.id.dialog_fragment_delete_button_ok).performClick();
        TestData.idle();

        assertEquals(1, TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).size());
        assertTrue(TestData.lab().getReminderDates("reminder_date", null, "death_person_id =?",
                new String[]{mJan.getUUID().toString()}, null, null, null).isEmpty());
        assertFalse(mAvatar.exists());
        // The adapter must drop Jan's row, leaving only Els's.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recicler_view)).getAdapter().getItemCount());
        // Sends every alarm scheduled at launch, including those made for Jan's deleted reminders;
        // exactly one notification, from Els's push reminder, may result.
        for (ShadowAlarmManager.ScheduledAlarm alarm : TestData.alarms().getScheduledAlarms()) {
            alarm.operation.send();
        }
        TestData.idle();
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void cancelledDeleteKeepsEverything() {
        MainActivity activity = TestData.mainActivity();
        ConfirmDeleteDialog dialog = swipeFirstRow(activity);

        dialog.getDialog().findViewById(R.id.dialog_fragment_delete_button_cancel).performClick();
        TestData.idle();

        // Two persons and all three reminders remain, and the list still shows both rows.
        assertEquals(2, TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).size());
        assertEquals(3, TestData.lab().getReminderDates("reminder_date", null, null, null, null, null, null).size());
        assertTrue(mAvatar.exists());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recicler_view)).getChildCount());
    }

    /** Ends a swipe of the first row the way ItemTouchHelper does, through its callback. */
    private static ConfirmDeleteDialog swipeFirstRow(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recicler_view);
        // ItemTouchHelper attaches to a RecyclerView as an item decoration, so the first
        // decoration is taken to be the helper; another decoration added before it would make this
        // cast fail.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The callback is private in ItemTouchHelper, so reflection reads it; calling onSwiped
        // with LEFT skips simulating the touch drag.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        TestData.idle();
        // Showing the dialog is a fragment transaction, so it is looked up by its tag only after
        // idling; null here means no dialog was shown.
        return (ConfirmDeleteDialog) activity.getSupportFragmentManager().findFragmentByTag("delete_dialog");
    }

    private static View page(FragmentViewPager pager, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager view
        // id>:<position>"; if the pager has not created that page, page is null and getView
        // throws.
        Fragment page = pager.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_view_pager + ":" + position);
        return page.getView();
    }
}
