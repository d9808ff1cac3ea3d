/*
 * Runs on the IntentService worker thread. It fetches a token for the sender id held in resources,
 * stores it, and records in preferences whether registration succeeded.
 */
package com.norrefen.infrastructure.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.norrefen.R;
import com.norrefen.application.BasePreferences;
import com.norrefen.application.WinkApp;

/**
 * Gets the push token and stores it as "gcmRegistrationToken"; the code step sends it as deviceId.
 */
public class WinkRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public WinkRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferencesService preferences = WinkApp.getInstance().getSharedPreferencesService();
        try {
            // getToken blocks on the network, and onHandleIntent runs off the main thread, where
            // blocking is allowed.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
            preferences.save("gcmRegistrationToken", token);
            preferences.save(BasePreferences.REGISTRATION_COMPLETE, true);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get the push token", e);
            // Any failure stores false and leaves any earlier token as it was.
            preferences.save(BasePreferences.REGISTRATION_COMPLETE, false);
        }
    }
}
