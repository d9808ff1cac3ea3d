/*
 * Application subclass that configures the REST layer, builds the app-wide services and exposes
 * them through a static instance. Android calls attachBaseContext before onCreate, so
 * RestLayerManager.initialize runs first; onCreate then publishes sInstance and creates the
 * services. Static fields track whether an activity is visible and which screen tag is current.
 */
package com.norrefen.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.service.LoginService;
import com.norrefen.infrastructure.services.DelayedBroadcast;
import com.norrefen.infrastructure.services.SearchUsersService;
import com.norrefen.infrastructure.services.SharedPreferencesService;
import com.norrefen.infrastructure.services.WinkRegistrationIntentService;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class WinkApp extends Application{

    /**
     * Assigned in onCreate and null before it, so getInstance and getCurrentUser must not be
     * called earlier.
     */
    protected static WinkApp sInstance;

    protected SharedPreferencesService mSharedPreferencesService;
    protected BackgroundPowerSaver mBackgroundPowerSaver;
    protected SearchUsersService mSearchUsersService;
    protected DelayedBroadcast mDelayedBroadcast;
    protected LoginService mLoginService;

    /**
     * One shared flag: activityResumed and activityPaused overwrite it, so it reflects whichever
     * was called last.
     */
    protected static boolean sActivityVisible;
    protected static String sCurrentScreenTag;

    public static WinkApp getInstance() {
        return sInstance;
    }

    public static EditableUser getCurrentUser(){
        return getInstance().getLoginService().getCurrentUser();
    }

    // -----------------------------
    //  Android lifecycle
    // -----------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        initializeServices();
    }

    // -----------------------------
    //  Accessors
    // -----------------------------

    public SharedPreferencesService getSharedPreferencesService() {
        return mSharedPreferencesService;
    }

    public LoginService getLoginService() {
        return mLoginService;
    }

    // -----------------------------
    //  Initializers
    // -----------------------------

    private void initializeServices() {
        mSharedPreferencesService = new SharedPreferencesService(this);
        // Takes the preferences service, so it has to be created after it.
        mLoginService = new LoginService(mSharedPreferencesService);
        mDelayedBroadcast = new DelayedBroadcast();
        mSearchUsersService = new SearchUsersService(this);
        mBackgroundPowerSaver = new BackgroundPowerSaver(this);

        // The registration service starts only on a SUCCESS status; any other status skips it
        // without notice.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            startService(new Intent(this, WinkRegistrationIntentService.class));
        }
    }

    public void startAdvertising() {
        if (mSearchUsersService.getBeaconService() != null) {
            // Advertises the current user's id; when the search service has no beacon service,
            // nothing happens.
            mSearchUsersService.getBeaconService().startAdvertising(mLoginService.getCurrentUser().getId());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        RestLayerManager restLayerManager = new RestLayerManager(base);
        restLayerManager.initialize();
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }

    public static void setCurrentScreenTag(String tag) {
        sCurrentScreenTag = tag;
    }

    public static String getCurrentScreenTag() {
        return sCurrentScreenTag;
    }

    /**
     * False while no tag has been set; otherwise an exact string comparison with the given tag.
     */
    public static boolean isCurrentScreenTagActive(String tag) {
        return sCurrentScreenTag != null && sCurrentScreenTag.equals(tag);
    }

    public DelayedBroadcast getDelayedBroadcast() {
        return mDelayedBroadcast;
    }

    public SearchUsersService getSearchUsersService() {
        return mSearchUsersService;
    }
}
