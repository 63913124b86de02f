/*
 * Robolectric tests of the new-person and edit forms, driven through MainActivity's views as a
 * user would drive them. The fab opens the form, EditTexts and the material date and time pickers
 * fill it, and the next fab saves it. Outcomes are checked in the database through TestData.lab(),
 * in Robolectric's shadow AlarmManager and toasts, and in the list shown afterwards. The helpers
 * at the end call TestData.idle() after each click, so the views and dialogs it opens can be
 * looked up.
 */
package be.dralaren.dralaren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import be.dralaren.dralaren.activity.MainActivity;
import be.dralaren.dralaren.dialog.EmailFragmentDialog;
import be.dralaren.dralaren.dialog.PhotoFragmentDialog;
import be.dralaren.dralaren.fragment.MainFragment;
import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPersonTest {
    /**
     * Replaced in the tests that build or recreate their own activity, so the helpers always act
     * on the current screen.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestData.reset();
        mActivity = TestData.mainActivity();
    }

    @Test
    public void addStoresThePersonWithItsReminderAndAlarm() throws Exception {
        openNewForm();
        AutoCompleteTextView country = mActivity.findViewById(R.id.fragment_add_death_person_country_edittext);
        AutoCompleteTextView province = mActivity.findViewById(R.id.fragment_add_death_person_provincie_edittext);
        AutoCompleteTextView city = mActivity.findViewById(R.id.fragment_add_death_person_city_edittext);
        // Belgium must be the country list's first entry; the province field stays disabled until
        // the country text matches a country exactly, and goes disabled again for the partial
        // "Bel".
        assertEquals("Belgium", country.getAdapter().getItem(0));
        assertFalse(province.isEnabled());
        country.setText("Belgium");
        assertTrue(province.isEnabled());
        country.setText("Bel");
        assertFalse(province.isEnabled());
        country.setText("Belgium");
        // Five provinces are offered once Belgium is set again.
        assertEquals(5, province.getAdapter().getCount());
        province.requestFocus();
        province.setText("Lim");
        // Filtering "Lim" runs off the test thread, so this polls up to 100 times, about a second,
        // until one suggestion remains.
        for (int i = 0; i < 100 && province.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            TestData.idle();
        }
        province.showDropDown();
        TestData.idle();
        ((ListPopupWindow) ReflectionHelpers.getField(province, "mPopup")).performItemClick(0);
        assertEquals("Limburg", province.getText().toString());
        // Choosing Limburg fills the city adapter with that province's cities and enables the city
        // field.
        assertEquals("Hasselt", city.getAdapter().getItem(0));
        assertTrue(city.isEnabled());
        city.setText("Genk");
        type(R.id.fragment_add_death_person_first_name_edittext, "Jan");
        type(R.id.fragment_add_death_person_last_name_edittext, "Peeters");
        // Months are 0-based as in Calendar: month 1 is February, shown as 01/02/1930.
        pickDate(R.id.fragment_add_death_person_date_birth, 1930, 1, 1);
        assertEquals("01/02/1930", text(R.id.fragment_add_death_person_date_birth));
        // The death date uses the month 60 days ahead, on day 20, so the reminder's next
        // anniversary is still to come this year or next.
        Calendar death = TestData.inDays(60);
        death.set(Calendar.DAY_OF_MONTH, 20);
        pickDate(R.id.fragment_add_death_person_date_death, 2000, death.get(Calendar.MONTH), 20);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.fragment_add_death_person_reminder_layout).getVisibility());
        // Choosing a death date shows a reminder row whose time defaults to 08:00.
        assertEquals("Time 08:00", text(R.id.item_fragment_reminder_time));
        mActivity.findViewById(R.id.item_fragment_reminder_check_push).performClick();

        mActivity.findViewById(R.id.fragment_add_death_person_fab_next).performClick();
        TestData.idle();

        // Reads back the only stored row; its fields are joined so that one assertion covers them
        // all.
        DeathPerson stored = TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).get(0);
        assertEquals("Jan Peeters Belgium Limburg Genk 01/02/1930", stored.getFirstName() + " " + stored.getLastName() + " "
                + stored.getCountry() + " " + stored.getProvincie() + " " + stored.getCity() + " " + stored.getDateBirth());
        ReminderDate reminder = TestData.lab().getReminderDate("reminder_date", null, "death_person_id =?",
                new String[]{stored.getUUID().toString()}, null, null, null);
        assertTrue(reminder.isPush());
        assertFalse(reminder.isEmail());
        // Expected alarm: the 17th, three days before the 20th, at 08:00:00 in the death month's
        // coming occurrence. Both sides are divided by 1000 because milliseconds are not compared.
        Calendar at = (Calendar) death.clone();
        at.set(Calendar.DAY_OF_MONTH, 17);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = TestData.alarms().getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // Saving returns to MainFragment, whose first row shows the new person.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof MainFragment);
        RecyclerView list = mActivity.findViewById(R.id.recicler_view);
        // Two spaces: the form sets no middle name, while the persons that TestData makes show
        // one.
        assertEquals("Jan  Peeters", ((TextView) list.getChildAt(0).findViewById(R.id.item_fragment_main_name)).getText().toString());
    }

    @Test
    public void saveWithARequiredFieldMissingStoresNothing() {
        openNewForm();
        type(R.id.fragment_add_death_person_first_name_edittext, "Jan");
        type(R.id.fragment_add_death_person_last_name_edittext, "Peeters");
        // With no date of death the save is refused with this toast.
        save();
        assertEquals("Fill in the first name, the last name and the date of death", ShadowToast.getTextOfLatestToast());

        pickDate(R.id.fragment_add_death_person_date_death, 2000, 5, 10);
        // Second try: the date is set but the last name is cleared; the toast is reset first, so a
        // non-null toast proves a new refusal.
        type(R.id.fragment_add_death_person_last_name_edittext, "");
        ShadowToast.reset();
        save();

        assertNotNull(ShadowToast.getLatestToast());
        // Neither refusal may leave a person or a reminder row behind.
        assertTrue(TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).isEmpty());
        assertTrue(TestData.lab().getReminderDates("reminder_date", null, null, null, null, null, null).isEmpty());
    }

    /**
     * A death on day 20 gives a default reminder on the 17th of that month; 60 days ahead keeps
     * the month still to come, so the year is this year's.
     */
    @Test
    public void defaultReminderFromDayFourIsThreeDaysEarlierInTheSameMonth() {
        Calendar death = TestData.inDays(60);
        assertEquals(String.format("Date 17/%02d/%d", death.get(Calendar.MONTH) + 1, death.get(Calendar.YEAR)),
                defaultReminder(death.get(Calendar.MONTH), 20));
    }

    @Test
    public void defaultReminderOfAMonthPastThisYearIsNextYear() {
        // 60 days back puts the month in the past, so the default reminder moves to next year.
        Calendar death = TestData.inDays(-60);
        assertEquals(String.format("Date 17/%02d/%d", death.get(Calendar.MONTH) + 1, death.get(Calendar.YEAR) + 1),
                defaultReminder(death.get(Calendar.MONTH), 20));
    }

    /**
     * Three days before the 2nd or 1st crosses into the previous month. For 2 March, February has
     * 28 or 29 days, giving the 27th or 28th. For 1 May it gives 28 April. The year moves on once
     * the current month is past that month.
     */
    @Test
    public void defaultReminderOfDaysOneToThreeFallsOnThePreviousMonthsLastDays() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int february = new GregorianCalendar().isLeapYear(year) ? 29 : 28;
        assertEquals(String.format("Date %02d/02/%d", february - 1, now.get(Calendar.MONTH) > 1 ? year + 1 : year),
                defaultReminder(2, 2));
        assertEquals(String.format("Date 28/04/%d", now.get(Calendar.MONTH) > 3 ? year + 1 : year),
                defaultReminder(4, 1));
    }

    /**
     * Three days before 2 January is 30 December, kept in the current year, unlike the cases
     * above.
     */
    @Test
    public void defaultReminderOfEarlyJanuaryIsDecemberOfThisYear() {
        assertEquals("Date 30/12/" + Calendar.getInstance().get(Calendar.YEAR), defaultReminder(0, 2));
    }

    @Test
    public void pickedDeathDateAndReminderSurviveARotation() {
        // Uses its own controller, since recreate() needs one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = controller.get();
        openNewForm();
        pickDate(R.id.fragment_add_death_person_date_death, 2000, 5, 10);
        // Picks the reminder date by hand, so the rotation must keep a chosen value and not the
        // default.
        pickDate(R.id.item_fragment_reminder_date, 2031, 2, 5);

        // recreate() rebuilds the activity; the form's values must come back with the new
        // instance.
        mActivity = controller.recreate().get();
        TestData.idle();
        assertEquals("10/06/2000", text(R.id.fragment_add_death_person_date_death));
        type(R.id.fragment_add_death_person_first_name_edittext, "Jan");
        type(R.id.fragment_add_death_person_last_name_edittext, "Peeters");
        save();

        DeathPerson stored = TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).get(0);
        assertEquals("10/06/2000", stored.getDateDeath());
        // The picked 5 March 2031, month 2, is stored as 05/03/2031.
        assertEquals("05/03/2031", TestData.lab().getReminderDate("reminder_date", null, "death_person_id =?",
                new String[]{stored.getUUID().toString()}, null, null, null).getDate());
    }

    @Test
    public void reminderPickersChangeTheDateAndTime() {
        openNewForm();
        pickDate(R.id.fragment_add_death_person_date_death, 2000, 5, 10);

        pickDate(R.id.item_fragment_reminder_date, 2031, 2, 5);
        mActivity.findViewById(R.id.item_fragment_reminder_time).performClick();
        TestData.idle();
        // The picker libraries use the platform FragmentManager, not the support one, under their
        // own tags.
        TimePickerDialog picker = (TimePickerDialog) mActivity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        ((RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(7, 5));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();

        assertEquals("Date 05/03/2031", text(R.id.item_fragment_reminder_date));
        assertEquals("Time 07:05", text(R.id.item_fragment_reminder_time));
    }

    @Test
    public void emailAddressIsAskedOnceAndStored() {
        openNewForm();
        View emailBox = mActivity.findViewById(R.id.item_fragment_reminder_check_email);
        emailBox.performClick();
        // An empty answer stores no address.
        answerEmailDialog("");
        assertFalse(TestData.preferences().contains("email"));

        // Two clicks leave the box checked again, and since no address exists the dialog is asked
        // once more.
        emailBox.performClick();
        emailBox.performClick();
        answerEmailDialog("anna@example.org");
        assertEquals("anna@example.org", TestData.preferences().getString("email", null));

        // With an address stored, checking the box again opens no dialog.
        emailBox.performClick();
        emailBox.performClick();
        TestData.idle();
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("email_dialog"));
    }

    @Test
    public void pickedPhotoIsCopiedAndSavedAsTheAvatar() throws Exception {
        openNewForm();
        mActivity.findViewById(R.id.fragment_add_death_person_image_view).performClick();
        TestData.idle();
        PhotoFragmentDialog dialog = (PhotoFragmentDialog) mActivity.getSupportFragmentManager().findFragmentByTag("photo_dialog");
        // The gallery button starts ACTION_GET_CONTENT; the shadow records it so that a result can
        // be returned.
        dialog.getDialog().findViewById(R.id.dialog_fragment_photo_button_gallery).performClick();
        Intent gallery = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        byte[] photo = {1, 2, 3, 4};
        // The shadow ContentResolver serves these four bytes for the picked Uri, standing in for
        // the gallery's image.
        shadowOf(mActivity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));

        // The result goes to the activity, which passes it on to the dialog that started the
        // request.
        shadowOf(mActivity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        TestData.idle();
        type(R.id.fragment_add_death_person_first_name_edittext, "Jan");
        type(R.id.fragment_add_death_person_last_name_edittext, "Peeters");
        pickDate(R.id.fragment_add_death_person_date_death, 2000, 5, 10);
        save();

        DeathPerson stored = TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null).get(0);
        // The copy is named after the person's UUID, so the dialog was given the new person's id
        // before the save.
        File avatar = new File(mActivity.getFilesDir(), "IMG_" + stored.getUUID() + ".jpg");
        assertEquals(avatar.getAbsolutePath(), stored.getAvatarPath());
        // The stored file must hold exactly the bytes served for the Uri.
        assertArrayEquals(photo, Files.readAllBytes(avatar.toPath()));
    }

    @Test
    public void editFromThePersonsPageUpdatesBothRowsInPlace() {
        // Creates the person and a reminder that TestData stores before the activity starts, so
        // the list shows them at once.
        DeathPerson person = TestData.person("Jan", null, "10/06/2000");
        ReminderDate reminder = TestData.reminder(person, TestData.inDays(-10), false, true, true);
        mActivity = TestData.mainActivity();
        RecyclerView list = mActivity.findViewById(R.id.recicler_view);
        // Opening the row leads to the person's page, and its fabRight1 opens the same form in
        // edit mode.
        list.getChildAt(0).performClick();
        TestData.idle();
        mActivity.findViewById(R.id.fabRight1).performClick();
        TestData.idle();
        assertEquals("Edit person", mActivity.getTitle().toString());
        assertEquals("Jan", text(R.id.fragment_add_death_person_first_name_edittext));
        // In edit mode the form comes filled in, with the city field already enabled.
        assertTrue(mActivity.findViewById(R.id.fragment_add_death_person_city_edittext).isEnabled());
        assertTrue(((android.widget.CheckBox) mActivity.findViewById(R.id.item_fragment_reminder_check_push)).isChecked());

        type(R.id.fragment_add_death_person_first_name_edittext, "Johan");
        Calendar next = TestData.inDays(30);
        // A reminder date 30 days ahead must replace the stored one.
        pickDate(R.id.item_fragment_reminder_date, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        save();

        List<DeathPerson> persons = TestData.lab().getDeathPersons("death_persons", null, null, null, null, null, null);
        // One person and one reminder afterwards: editing updates the rows and does not add new
        // ones.
        assertEquals(1, persons.size());
        assertEquals("Johan", persons.get(0).getFirstName());
        assertEquals(1, TestData.lab().getReminderDates("reminder_date", null, null, null, null, null, null).size());
        ReminderDate updated = TestData.stored(reminder);
        // After the edit the reminder's sending flag is false, its day is the picked one, and an
        // alarm is scheduled.
        assertFalse(updated.isSending());
        assertEquals(next.get(Calendar.DAY_OF_MONTH), updated.getDay());
        assertNotNull(TestData.alarms().getNextScheduledAlarm());
    }

    /**
     * Opens a new form, sets only the death date, and returns the reminder button's default text.
     */
    private String defaultReminder(int month, int day) {
        openNewForm();
        pickDate(R.id.fragment_add_death_person_date_death, 2000, month, day);
        return text(R.id.item_fragment_reminder_date);
    }

    private void openNewForm() {
        mActivity.findViewById(R.id.fabRight).performClick();
        TestData.idle();
    }

    /**
     * Selects a date on the library's dialog, then presses its OK button as a user would.
     */
    private void pickDate(int buttonId, int year, int month, int day) {
        mActivity.findViewById(buttonId).performClick();
        TestData.idle();
        DatePickerDialog picker = (DatePickerDialog) mActivity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        TestData.idle();
    }

    /**
     * Types into the email dialog's field and presses OK; the dialog is found by its
     * "email_dialog" tag.
     */
    private void answerEmailDialog(String email) {
        TestData.idle();
        EmailFragmentDialog dialog = (EmailFragmentDialog) mActivity.getSupportFragmentManager().findFragmentByTag("email_dialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.dialog_fragment_email_edittext)).setText(email);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestData.idle();
    }

    /**
     * The next fab is the form's save button.
     */
    private void save() {
        mActivity.findViewById(R.id.fragment_add_death_person_fab_next).performClick();
        TestData.idle();
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }
}
