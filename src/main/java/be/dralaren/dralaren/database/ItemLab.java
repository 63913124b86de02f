/*
 * Keeps one shared writable database for the whole process and maps DeathPerson and ReminderDate
 * objects to and from its two tables. Writes go through the two getContentValues overloads, and
 * update and delete match rows by the uuid column. Queries pass raw SQLiteDatabase.query arguments
 * to queryLab, which wraps the cursor in ItemCursorWrapper. The list methods then map every row,
 * and the single methods map only the first row or return null.
 */
package be.dralaren.dralaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import be.dralaren.dralaren.object.DeathPerson;
import be.dralaren.dralaren.object.ReminderDate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemLab {


    /**
     * Created on the first call to get and reused for every later call in the process.
     */
    private static ItemLab sItemLab;
    private Context mContext;
    private SQLiteDatabase mDatabaseDeathPerson;


    public static ItemLab get(Context context) {
        if (sItemLab == null) {
            sItemLab = new ItemLab(context);
        }
        return sItemLab;
    }

    private ItemLab(Context context) {

        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        // Opening the database here makes DeathPersonBaseHelper create both tables on first run.
        mDatabaseDeathPerson = new DeathPersonBaseHelper(mContext).getWritableDatabase();

    }


    public void addDeathPerson(DeathPerson deathPerson) {

        ContentValues values = getContentValues(deathPerson);
        // The new row id returned by insert is not kept for persons; they are found later by uuid.
        mDatabaseDeathPerson.insert("death_persons", null, values);

    }

    public void addReminderDate(ReminderDate reminderDate) {

        ContentValues values = getContentValues(reminderDate);
        // insert returns the new _id, or -1 on failure, and it is stored on the object; for
        // example, the first insert into an empty table returns 1.
        reminderDate.setId((int) mDatabaseDeathPerson.insert("reminder_date", null, values));

    }


    /**
     * Removes the person's row and the avatar file, if a path is set and the file exists; the
     * person's reminders stay in reminder_date, and ConfirmDeleteDialog removes them separately.
     */
    public void deleteDeathPerson(DeathPerson deathPerson) {
        String uuidString = deathPerson.getUUID().toString();
        //Сообщаем UUID покойного и удаляем всю инфу с БД
        mDatabaseDeathPerson.delete("death_persons", "uuid =?", new String[]{uuidString});
        if (deathPerson.getAvatarPath() != null) {
            File file = new File(deathPerson.getAvatarPath());
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Deletes only rows whose uuid matches this reminder; no alarm or person data is touched.
     */
    public void deleteReminderDate(ReminderDate reminderDate) {
        String uuidString = reminderDate.getUUID().toString();
        //Сообщаем UUID напоминания и удаляем его с БД
        mDatabaseDeathPerson.delete("reminder_date", "uuid =?", new String[]{uuidString});


    }



    /**
     * Overwrites every mapped column of the row with the same uuid; if no row has that uuid,
     * nothing is written and no row is inserted.
     */
    public void updateDeathPerson(DeathPerson deathPerson) {
        String uuidDeathPersonString = deathPerson.getUUID().toString();
        ContentValues values = getContentValues(deathPerson);

        //вызов метода обновления данных
        mDatabaseDeathPerson.update("death_persons", values,
                "uuid=?",
                new String[]{uuidDeathPersonString});
    }

    /**
     * Same as updateDeathPerson, but for reminder_date; the row's _id is not part of the values,
     * so it never changes.
     */
    public void updateReminderDate(ReminderDate reminderDate) {
        String uuidDeathPersonString = reminderDate.getUUID().toString();
        ContentValues values = getContentValues(reminderDate);

        //вызов метода обновления данных
        mDatabaseDeathPerson.update("reminder_date", values,
                "uuid=?",
                new String[]{uuidDeathPersonString});
    }



    /**
     * nameTab must name a table with the columns getDeathPersonItems reads, in practice
     * death_persons; null selection returns every row.
     */
    public List<DeathPerson> getDeathPersons(String nameTab, String[] columns, String selection,
                                             String[] selectionArgs, String groupBy, String having, String orderBy) {

        List<DeathPerson> itemsList = new ArrayList<>();

        ItemCursorWrapper cursor = queryLab(mDatabaseDeathPerson, nameTab, columns, selection, selectionArgs, groupBy, having, orderBy);

        try {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                itemsList.add(cursor.getDeathPersonItems());
                cursor.moveToNext();
            }
        } finally {
            // The finally block closes the cursor even when mapping a row throws, such as on a
            // malformed uuid.
            cursor.close();
        }

        return itemsList;
    }

    /**
     * Reminder version of getDeathPersons; selection is normally "death_person_id =?" or null for
     * all reminders.
     */
    public List<ReminderDate> getReminderDates(String nameTab, String[] columns, String selection,
                                             String[] selectionArgs, String groupBy, String having, String orderBy) {

        List<ReminderDate> itemsList = new ArrayList<>();

        ItemCursorWrapper cursor = queryLab(mDatabaseDeathPerson, nameTab, columns, selection, selectionArgs, groupBy, having, orderBy);

        try {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                itemsList.add(cursor.getReminderDateItems());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return itemsList;
    }






    /**
     * Returns the first matching row as a DeathPerson, or null when nothing matches; any further
     * matching rows are ignored.
     */
    public DeathPerson getDeathPerson(String nameTab, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having, String orderBy) {
        ItemCursorWrapper cursor = queryLab(mDatabaseDeathPerson, nameTab, columns, selection, selectionArgs, groupBy, having, orderBy);
        try {
            // The early return still runs the finally block, so the cursor is closed on the empty
            // path too.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return cursor.getDeathPersonItems();
        } finally {
            cursor.close();
        }
    }

    /**
     * Reminder version of getDeathPerson, with the same null-on-no-match rule.
     */
    public ReminderDate getReminderDate(String nameTab, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having, String orderBy) {
        ItemCursorWrapper cursor = queryLab(mDatabaseDeathPerson, nameTab, columns, selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return cursor.getReminderDateItems();
        } finally {
            cursor.close();
        }
    }



    //Формирование данных для их заполнения таблицу покойного
    private static ContentValues getContentValues(DeathPerson deathPerson) {
        ContentValues values = new ContentValues();
        // _id is not put, so insert lets SQLite assign it and update leaves it unchanged.
        values.put("uuid", deathPerson.getUUID().toString());
        values.put("first_name", deathPerson.getFirstName());
        values.put("middle_name", deathPerson.getMiddleName());
        values.put("last_name", deathPerson.getLastName());
        values.put("country", deathPerson.getCountry());
        values.put("city", deathPerson.getCity());
        values.put("provincie", deathPerson.getProvincie());
        values.put("avatar", deathPerson.getAvatarPath());
        values.put("date_birth", deathPerson.getDateBirth());
        values.put("date_death", deathPerson.getDateDeath());
        return values;
    }

    //Формирование данных для их заполнения таблицу напоминаний
    private static ContentValues getContentValues(ReminderDate reminderDate) {
        ContentValues values = new ContentValues();
        values.put("uuid", reminderDate.getUUID().toString());
        // Stores the person link as UUID text; getDeathPersonId must not be null or toString
        // throws.
        values.put("death_person_id", reminderDate.getDeathPersonId().toString());
        values.put("month", reminderDate.getMonth());
        values.put("day", reminderDate.getDay());
        values.put("year", reminderDate.getYear());
        values.put("hours", reminderDate.getHour());
        values.put("date", reminderDate.getDate());
        values.put("time", reminderDate.getTime());
        values.put("minutes", reminderDate.getMinutes());
        // Booleans are stored as 1 or 0, matching the != 0 test in ItemCursorWrapper.
        values.put("email", reminderDate.isEmail() ? 1 : 0);
        values.put("push", reminderDate.isPush() ? 1 : 0);
        values.put("sending", reminderDate.isSending() ? 1 : 0);
        return values;
    }


    /**
     * The returned cursor is open, and each caller closes it in its own finally block.
     */
    private ItemCursorWrapper queryLab(SQLiteDatabase sqLiteDatabase, String nameTab, String[] columns,
                                       String selection, String[] selectionArgs, String groupBy, String having,
                                       String orderBy) {
        //Вызов метода запроса
        Cursor cursor = sqLiteDatabase.query(
                nameTab,
                columns, // Columns - null выбирает все колонки
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy

        );
        //оборачиваем
        return new ItemCursorWrapper(cursor);
    }
}
