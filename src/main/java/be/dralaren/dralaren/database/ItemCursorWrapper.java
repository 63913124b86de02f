/*
 * Reads the current row of a query on either table and turns it into a DeathPerson or a
 * ReminderDate. ItemLab moves the cursor to each row and calls the matching getter. Each getter
 * looks up its columns by name, so the query must include every column it reads. Passing null for
 * the columns does this.
 */
package be.dralaren.dralaren.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;

import java.util.UUID;

//Надстройка курсора для того с тем, чтобы по строчно считывать данные с базы данных
public class ItemCursorWrapper extends CursorWrapper {
    
    public ItemCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the row at the current position, so the caller must move the cursor to a valid
     * row first.
     */
    public DeathPerson getDeathPersonItems() {

        // getColumnIndex returns -1 when the query left a column out, and reading from index -1
        // throws.
        String uuidString = getString(getColumnIndex("uuid"));
        String firstName = getString(getColumnIndex("first_name"));
        String middleName = getString(getColumnIndex("middle_name"));
        String lastName = getString(getColumnIndex("last_name"));
        String country = getString(getColumnIndex("country"));
        String city = getString(getColumnIndex("city"));
        String province = getString(getColumnIndex("provincie"));
        String avatarPath = getString(getColumnIndex("avatar"));
        String dateBirth = getString(getColumnIndex("date_birth"));
        String dateDeath = getString(getColumnIndex("date_death"));


        // UUID.fromString throws if the stored uuid text is not a well-formed UUID.
        DeathPerson deathPerson = new DeathPerson(UUID.fromString(uuidString));
        deathPerson.setFirstName(firstName);
        deathPerson.setMiddleName(middleName);
        deathPerson.setLastName(lastName);
        deathPerson.setCountry(country);
        deathPerson.setCity(city);
        deathPerson.setProvincie(province);
        deathPerson.setDateBirth(dateBirth);
        deathPerson.setDateDeath(dateDeath);
        deathPerson.setAvatarPath(avatarPath);


        return deathPerson;
    }


    /**
     * Reads the reminder at the current position; both uuid and death_person_id must hold UUID
     * strings, because both are parsed at construction.
     */
    public ReminderDate getReminderDateItems() {
        String uuidReminderDateStr = getString(getColumnIndex("uuid"));
        // ItemLab stores the person link as UUID text, so it is parsed back into a UUID below
        // rather than read as an int.
        String deathPersonIdReminderDateStr = getString(getColumnIndex("death_person_id"));
        String dateStr = getString(getColumnIndex("date"));
        String timeStr = getString(getColumnIndex("time"));
        int month = getInt(getColumnIndex("month"));
        int day = getInt(getColumnIndex("day"));
        int year = getInt(getColumnIndex("year"));
        int hour = getInt(getColumnIndex("hours"));
        int minutes = getInt(getColumnIndex("minutes"));

        int email = getInt(getColumnIndex("email"));
        int push = getInt(getColumnIndex("push"));
        // The flags are stored as 1 or 0; any nonzero value becomes true below, so a stored 1
        // gives true and 0 gives false.
        int sending = getInt(getColumnIndex("sending"));
        // _id is the autoincrement row id that ItemLab.addReminderDate also stores on the object
        // after insert.
        int id = getInt(getColumnIndex("_id"));


        ReminderDate reminderDate = new ReminderDate(UUID.fromString(uuidReminderDateStr));
        reminderDate.setDeathPersonId(UUID.fromString(deathPersonIdReminderDateStr));
        reminderDate.setId(id);
        reminderDate.setMonth(month);
        reminderDate.setDay(day);
        reminderDate.setYear(year);
        reminderDate.setHour(hour);
        reminderDate.setMinutes(minutes);
        reminderDate.setEmail(email != 0);
        reminderDate.setPush(push != 0);
        reminderDate.setSending(sending != 0);
        reminderDate.setDate(dateStr);
        reminderDate.setTime(timeStr);


        return reminderDate;


    }
}
