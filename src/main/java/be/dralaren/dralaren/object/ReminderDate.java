/*
 * Holds one reminder's fields in memory, each set independently through its own setter with no
 * checks or derivation between them. The reminder's own UUID is fixed at construction, while every
 * other field stays at its Java default (0, false or null) until a setter assigns it.
 */
package be.dralaren.dralaren.object;

import java.util.UUID;

/**
 * Plain record of one anniversary reminder, linked to its person by the person's UUID. Month is
 * 0 to 11, as in Calendar. Date and time are the display strings shown on the buttons.
 */
public class ReminderDate {

    /**
     * Has no setter, so the UUID chosen at construction stays for the object's whole life.
     */
    private UUID mUUID;
    /**
     * Null until setDeathPersonId is called.
     */
    private UUID mDeathPersonId;
    /**
     * The row's _id, set when stored or read back from the database.
     */
    private int mId;
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinutes;
    /**
     * Stored separately from the numeric fields, so changing mDay or mHour does not update mDate
     * or mTime; callers must set both.
     */
    private String mDate;
    private String mTime;
    private boolean mEmail;
    private boolean mPush;
    private boolean mSending;

    /**
     * Keeps the given UUID as is, null included.
     */
    public ReminderDate(UUID id) {
        mUUID = id;
    }

    /**
     * Each call gets a fresh random UUID.
     */
    public ReminderDate() {
        this(UUID.randomUUID());
    }

    public UUID getUUID() {
        return mUUID;
    }

    public UUID getDeathPersonId() {
        return mDeathPersonId;
    }

    public void setDeathPersonId(UUID deathPersonId) {
        mDeathPersonId = deathPersonId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public void setMinutes(int minutes) {
        mMinutes = minutes;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public boolean isEmail() {
        return mEmail;
    }

    public void setEmail(boolean email) {
        mEmail = email;
    }

    public boolean isPush() {
        return mPush;
    }

    public void setPush(boolean push) {
        mPush = push;
    }

    public boolean isSending() {
        return mSending;
    }

    public void setSending(boolean sending) {
        mSending = sending;
    }
}
