/*
 * Holds the string keys the app shares: a fragment tag, preference names, alarm intent extra keys
 * and font asset paths.
 */
package be.dralaren.dralaren.tools;

public class Constants
{

    public interface Fragment
    {
        String MAIN_FRAGMENT = "main_fragment";
    }

    public interface Preferences
    {
        String MY_PREF = "my_pref";
        String AGREE = "agree";
        String EMAIL = "email";
    }

    /**
     * CreaterAlarmManager writes these keys into the alarm intent and
     * AlarmManagerBroadcastreceiver reads them back, so both sides depend on the same names.
     */
    public interface Service
    {
        String EMAIL = "email";
        String PUSH = "push";
        String PERSON_ID = "person_id";
        String REMINDER_DATE_ID = "reminder_date_id";
    }

    public interface Font
    {
        String LATO_REGULAR = "fonts/latoRegular.ttf";
        String CAPITALIS_TYP_OASIS = "fonts/\u0441apitalisTypOasis.ttf";
    }
}
