/*
 * Stand-in for Google Play services' availability check: on this host the push stand-ins in
 * stubs/ are always there, so it answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
