/*
 * Checks how the home screen finds nearby people by position and by beacon ranging. shown returns
 * the first added fragment of a given class in an activity's fragment manager, and the other
 * fragment tests import it. One test gives a last known position, then a GPS fix, and reads what
 * reached the server. The other passes one beacon to every registered RangeNotifier.
 */
package com.norrefen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.ui.activity.MainActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;

/**
 * J7 and J8: finding the people near the user and browsing them.
 */
public class NearbyTest extends WinkHost {

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(Activity activity, Class<T> cls) {
        // Fragments that are present but not added are skipped, and null means nothing matched.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Test
    public void lastKnownPositionGoesOutFirstPeopleNearShowAfterNoPeopleFoundAndGpsPositionReachesServer() throws Exception {
        final EditableUser user = ProfileFragmentTest.logInWithPhotos("5554000001", "alonehere");
        LocationManager locationManager = (LocationManager) WinkApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = new Location(LocationManager.PASSIVE_PROVIDER);
        lastKnown.setLatitude(47.0502);
        lastKnown.setLongitude(8.3093);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, lastKnown);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The first search sent carries the last known position, and with nobody near it the
        // no-people screen shows.
        runUntil(() -> !searches(user.getId()).isEmpty() && shown(activity, NoPeopleFoundFragment.class) != null);
        // Searches are recorded as "latitude,longitude", so 47.0502 and 8.3093 give
        // "47.0502,8.3093".
        assertEquals("47.0502,8.3093", searches(user.getId()).get(0));
        // A user is created near that position only after the no-people screen is up.
        signUpComplete("5554000004", "nearuser", 47.06, 8.32);
        // Advancing the looper by the screen's MAX_VISIBILITY_TIME lets that time pass, after
        // which the new nearby user's profile must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoPeopleFoundFragment.MAX_VISIBILITY_TIME));
        runUntil(() -> shown(activity, ProfileViewFragment.class) != null);
        assertEquals("nearuser", ((TextView) shown(activity, ProfileViewFragment.class).getView()
                .findViewById(R.id.fragmentProfile_username)).getText().toString());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(7.25);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Unlike the last known position, this GPS fix must reach the server as the user's stored
        // latitude.
        shadowOf(locationManager).simulateLocation(location);
        runUntil(() -> call("GET", "/User/" + user.getId(), user.getAccessToken(), null).contains("\"latitude\":12.5"));
    }

    @Test
    public void beaconRangeFindsUserByBeaconIdAndHomePagesThroughThem() throws Exception {
        JSONObject other = signUpComplete("5554000002", "beaconuser", 0, 0);
        ProfileFragmentTest.logInWithPhotos("5554000003", "rangeuser");
        shadowOf(WinkApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Beacon beacon = new Beacon.Builder().setId1("C14A46B5-57FD-4589-AE77-58763624A7DD").setId2("988")
                .setId3(String.valueOf(other.getJSONObject("user").getLong("id"))).build();
        // Every notifier registered with the beacon manager gets the beacon, as a ranging callback
        // would deliver it.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(activity).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        }

        runUntil(() -> shown(activity, ProfileViewFragment.class) != null);
        ProfileViewFragment page = shown(activity, ProfileViewFragment.class);
        assertEquals("beaconuser", ((TextView) page.getView().findViewById(R.id.fragmentProfile_username)).getText().toString());
        // The last-active label must start with the active string in upper case.
        assertTrue(((TextView) page.getView().findViewById(R.id.fragmentProfile_lastActive)).getText().toString()
                .startsWith(activity.getString(R.string.profile_active).toUpperCase()));
    }
}
