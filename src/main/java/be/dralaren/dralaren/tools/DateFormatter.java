package be.dralaren.dralaren.tools;

import java.util.Locale;

/**
 * Display strings for the date and time buttons. dateFormat gives "dd/MM/yyyy", the form that
 * AddDeathPersonFragment parses back, from a month of 0 to 11 as in Calendar.
 */
public class DateFormatter
{
    public String dateFormat(int day, int month, int year)
    {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
    }

    public String timeFormat(int hour, int minute)
    {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
