/*
 * Opens the SQLite file death_person.db at schema version 1 and creates its two tables,
 * death_persons and reminder_date, the first time the file is opened. The column names defined
 * here are the ones ItemLab writes and ItemCursorWrapper reads back, so all three must change
 * together.
 */
package be.dralaren.dralaren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeathPersonBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade rather than onCreate for a
     * database file that already exists.
     */
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "death_person.db";


    public DeathPersonBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only _id has a declared type; the other columns have none, so SQLite keeps each value
        // with the type it was inserted with.
        db.execSQL("create table death_persons(" +
                "_id integer primary key autoincrement," +
                "uuid, " +
                "first_name, " +
                "middle_name, " +
                "last_name, " +
                "avatar, " +
                "date_birth, " +
                "date_death, " +
                "country, " +
                "city, " +
                "provincie" +
                ")");

        // death_person_id holds the person's UUID string, not the person's _id, and email, push
        // and sending hold 0 or 1.
        db.execSQL("create table reminder_date(" +
                "_id integer primary key autoincrement," +
                "uuid, " +
                "month, " +
                "day, " +
                "year, " +
                "hours, " +
                "minutes, " +
                "date, " +
                "time, " +
                "death_person_id, " +
                "email, " +
                "push, " +
                "sending" +
                ")");
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
