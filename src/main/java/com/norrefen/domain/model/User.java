/*
 * Holds a user's profile and location, mapped from JSON by Gson annotations, built by several
 * constructors, or read from a UserTable cursor row. The id doubles as a loaded flag: loaded() is
 * true only when mId is nonzero. Gender columns pass through Gender.fromString, so stored text
 * always becomes one of three values. mNearBy has no JSON key and is set from the table or through
 * setNearBy.
 */
package com.norrefen.domain.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.norrefen.infrastructure.table.UserTable;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class User implements Serializable {
    @SerializedName("id")
    protected long mId = 0;

    @SerializedName("mobilePhone")
    protected String mMobilePhone;

    @SerializedName("username")
    protected String mUsername;

    @SerializedName("biography")
    protected String mBiography;

    @SerializedName("countryId")
    protected int mCountryId;

    @SerializedName("gender")
    protected Gender mGender;

    @SerializedName("lookingForGender")
    protected Gender mGenderInterest;

    @SerializedName("latitude")
    protected double mLatitude = 0;

    @SerializedName("longitude")
    protected double mLongitude = 0;

    @SerializedName("topPicture")
    protected String mProfilePic;

    @SerializedName("bottomPicture")
    protected String mCoverPic;

    @SerializedName("lastTimeActive")
    protected long mLastTimeActive;

    @SerializedName("loggedIn")
    protected boolean mLoggedIn;

    protected boolean mNearBy = false;

    /**
     * Fills fields from the first row of the UserTable query only; with no row every field keeps
     * its default, mId stays 0 and loaded() returns false. The cursor is closed after reading.
     */
    public User(long userId) {
        final Cursor cursor = new UserTable().getUser(userId);

        if (cursor.moveToFirst()) {
            fromCursor(cursor);
        }

        cursor.close();
    }

    public User(long userId, String mobilePhone, String username, String biography, int countryId, Gender gender, Gender genderInterest,
                double latitude, double longitude, String profilePic, String coverPic) {
        mId = userId;
        mMobilePhone = mobilePhone;
        mUsername = username;
        mBiography = biography;
        mCountryId = countryId;
        mGender = gender;
        mGenderInterest = genderInterest;
        mLatitude = latitude;
        mLongitude = longitude;
        mProfilePic = profilePic;
        mCoverPic = coverPic;
    }

    /**
     * Short form with fixed defaults: country 1, gender MALE and interest FEMALE. The phone stays
     * null and both coordinates stay 0.
     */
    public User(long id, String username, String profile, String cover, String biography) {
        mId = id;
        mUsername = username;
        mCountryId = 1;
        mGender = Gender.MALE;
        mGenderInterest = Gender.FEMALE;
        mBiography = biography;
        mProfilePic = profile;
        mCoverPic = cover;
    }

    public User(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Passes an empty cover, so hasCoverPic() returns false.
     */
    public User(long id, String username, String profile, String biography) {
        this(id, username, profile, "", biography);
    }

    /**
     * Adds an empty profile and biography to the cover above, so both hasProfilePic() and
     * hasCoverPic() return false.
     */
    public User(long id, String username) {
        this(id, username, "", "");
    }

    /**
     * Reads the row the cursor already sits on, finding each column by name; a null cursor throws
     * InvalidParameterException. LOGGED_IN and NEAR_BY are integer columns that become true when
     * nonzero.
     */
    private void fromCursor(Cursor cursor) {
        if (cursor == null) {
            throw new InvalidParameterException("Invalid cursor for user");
        }

        mId = cursor.getLong(cursor.getColumnIndex(UserTable.Column.ID));
        mMobilePhone = cursor.getString(cursor.getColumnIndex(UserTable.Column.MOBILE_PHONE));
        mUsername = cursor.getString(cursor.getColumnIndex(UserTable.Column.USERNAME));
        mBiography = cursor.getString(cursor.getColumnIndex(UserTable.Column.BIOGRAPHY));
        mCountryId = cursor.getInt(cursor.getColumnIndex(UserTable.Column.COUNTRY_ID));
        mGender = Gender.fromString(cursor.getString(cursor.getColumnIndex(UserTable.Column.GENDER)));
        mGenderInterest = Gender.fromString(cursor.getString(cursor.getColumnIndex(UserTable.Column.GENDER_INTEREST)));
        mLatitude = cursor.getDouble(cursor.getColumnIndex(UserTable.Column.LATITUDE));
        mLongitude = cursor.getDouble(cursor.getColumnIndex(UserTable.Column.LONGITUDE));
        mProfilePic = cursor.getString(cursor.getColumnIndex(UserTable.Column.PROFILE_PIC));
        mCoverPic = cursor.getString(cursor.getColumnIndex(UserTable.Column.COVER_PIC));
        mLastTimeActive = cursor.getInt(cursor.getColumnIndex(UserTable.Column.LAST_TIME_ACTIVE));
        mLoggedIn = 0 != cursor.getLong(cursor.getColumnIndex(UserTable.Column.LOGGED_IN));
        mNearBy = 0 != cursor.getLong(cursor.getColumnIndex(UserTable.Column.NEAR_BY));
    }

    public void setNearBy(boolean nearBy) {
        mNearBy = nearBy;
    }

    public long getId() {
        return mId;
    }

    /**
     * An id of 0 marks a user with no data, such as one whose table row was missing.
     */
    public boolean loaded() {
        return 0 != mId;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public String getUsername() {
        return mUsername;
    }

    public Gender getGender() {
        return mGender;
    }

    public Gender getGenderInterest() {
        return mGenderInterest;
    }

    public String getProfilePic() {
        return mProfilePic;
    }

    /**
     * Null and "" both count as missing; EditableUser.needsPhotos builds on this check and
     * hasCoverPic.
     */
    public boolean hasProfilePic() {
        return mProfilePic != null && !mProfilePic.isEmpty();
    }

    public String getCoverPic() {
        return mCoverPic;
    }

    public boolean hasCoverPic() {
        return mCoverPic != null && !mCoverPic.isEmpty();
    }

    public String getBiography() {
        return mBiography;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public long getLastTimeActive() {
        return mLastTimeActive;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public boolean isNearBy() {
        return mNearBy;
    }
}
