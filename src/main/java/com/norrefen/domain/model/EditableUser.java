/*
 * Extends User with fields only the signed-in account carries: an access token, a notifications
 * flag and whether conversations were already asked for. Most setters write the inherited
 * protected fields directly and return this, so calls chain, e.g.
 * user.setLatitude(59.3).setLongitude(18.0). SHARED_PREFERENCE_KEY is a constant key string that
 * this class only declares.
 */
package com.norrefen.domain.model;

import com.google.gson.annotations.SerializedName;

public class EditableUser extends User {
    @SerializedName("accessToken")
    protected String mAccessToken;

    @SerializedName("notificationsEnabled")
    protected Boolean mNotificationsEnabled;

    @SerializedName("askedForConversations")
    protected boolean mAskedForConversations = false;

    public static final String SHARED_PREFERENCE_KEY = "com.norrefen.currentUser";

    public EditableUser(long userId, String mobilePhone, String username, String biography, int countryId, Gender gender, Gender genderInterest,
                        double latitude, double longitude, String profilePic, String coverPic) {
        super(userId, mobilePhone, username, biography, countryId, gender, genderInterest, latitude, longitude, profilePic, coverPic);
    }

    public EditableUser setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    public EditableUser setLongitude(double longitude) {
        mLongitude = longitude;
        return this;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public EditableUser setAccessToken(String accessToken) {
        mAccessToken = accessToken;
        return this;
    }

    public EditableUser setUsername(String userName) {
        mUsername = userName;
        return this;
    }

    public EditableUser setBiography(String biography) {
        mBiography = biography;
        return this;
    }

    public EditableUser setCoverPic(String coverPic) {
        mCoverPic = coverPic;
        return this;
    }

    public EditableUser setProfilePic(String profilePic) {
        mProfilePic = profilePic;
        return this;
    }

    public EditableUser setGender(Gender gender) {
        mGender = gender;
        return this;
    }

    /**
     * Writes mGenderInterest, the field Gson maps to the JSON key lookingForGender.
     */
    public EditableUser setLookingFor(Gender lookingFor) {
        mGenderInterest = lookingFor;
        return this;
    }

    public EditableUser setNotificationsEnable(Boolean notificationsEnable) {
        mNotificationsEnabled = notificationsEnable;
        return this;
    }

    public boolean hasNotificationsEnable() {
        return mNotificationsEnabled;
    }

    /**
     * Returns void rather than this, so it cannot sit inside a setter chain.
     */
    public void setAskedForConversations(boolean asked) {
        mAskedForConversations = asked;
    }

    public boolean hasAskedForConversations() {
        return mAskedForConversations;
    }

    /**
     * True when either picture is null or empty, per User.hasProfilePic and hasCoverPic; e.g.
     * profile "a.jpg" with cover "" gives true.
     */
    public boolean needsPhotos() {
        return !hasProfilePic() || !hasCoverPic();
    }

    /**
     * A coordinate of exactly 0 counts as unset, so (0, 18.0) and (59.3, 0) both return false and
     * only two nonzero values return true.
     */
    public boolean isLocationUpdated() {
        return mLatitude != 0 && mLongitude != 0;
    }

}
