/*
 * Answers an instance ID token refresh by starting the registration intent service, which then
 * does the work while this callback returns.
 */
package com.norrefen.infrastructure.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class WinkInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, WinkRegistrationIntentService.class);
        startService(intent);
    }
}
