/*
 * Holds one deceased person's record: a UUID fixed at construction, plus name, place, date and
 * avatar-path strings with getters and setters. The UUID is either supplied or randomly generated
 * and has no setter. Dates are plain text that is never parsed.
 */
package be.dralaren.dralaren.object;

import java.util.UUID;

public class DeathPerson {

    /**
     * The record's identity. MainFragment passes it as a string to the delete dialog.
     */
    private UUID mUUID;
    private String mFirstName;
    private String mMiddleName;
    private String mLastName;
    private String mCountry;
    private String mProvincie;
    private String mCity;
    /**
     * Shown as given; MainFragment displays the n_a string when it is null.
     */
    private String mDateBirth;
    private String mDateDeath;
    /**
     * When this is null, MainFragment loads a file named "null", so the default person icon is
     * shown.
     */
    private String mAvatarPath;

    public DeathPerson(UUID id) {
        mUUID = id;
    }

    /**
     * New records get a random identity from UUID.randomUUID.
     */
    public DeathPerson() {
        this(UUID.randomUUID());
    }

    public UUID getUUID() {
        return mUUID;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getProvincie() {
        return mProvincie;
    }

    public void setProvincie(String provincie) {
        mProvincie = provincie;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDateBirth() {
        return mDateBirth;
    }

    public void setDateBirth(String dateBirth) {
        mDateBirth = dateBirth;
    }

    public String getDateDeath() {
        return mDateDeath;
    }

    public void setDateDeath(String dateDeath) {
        mDateDeath = dateDeath;
    }

    public String getAvatarPath() {
        return mAvatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        mAvatarPath=avatarPath;
    }
}
