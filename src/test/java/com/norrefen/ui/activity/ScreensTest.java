/*
 * Checks, under Robolectric, where the launcher screen sends a user and that each activity listed
 * in the package's manifest can be built and brought up. storeCompleteUser saves a user through
 * the app's login service before any activity starts, so the launcher and later screens find a
 * stored user. The logged-out test runs without it.
 */
package com.norrefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Gender;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.table.UserTable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J1: the launcher's two branches, and every screen of the manifest opens.
 */
public class ScreensTest extends WinkHost {

    /**
     * Builds a user with an access token and notifications on, and hands it to the login service's
     * updateUser. Tests call it before launching, so the user is already stored when an activity
     * reads it.
     */
    static EditableUser storeCompleteUser() {
        EditableUser user = new EditableUser(1, "5551230000", "anna", "bio", 1, Gender.FEMALE, Gender.MALE, 0, 0, "", "");
        user.setAccessToken("token").setNotificationsEnable(true);
        WinkApp.getInstance().getLoginService().updateUser(user);
        return user;
    }

    @Test
    public void loggedOutLauncherShowsLandingAndStartOpensPhoneStep() {
        LandingPageActivity activity = Robolectric.setupActivity(LandingPageActivity.class);

        assertTrue(printScreen(activity).contains(activity.getString(com.norrefen.R.string.landingPage_startButton)));
        activity.findViewById(com.norrefen.R.id.landingPage_startButton).performClick();

        // The click is seen only as the next intent the landing activity started; the phone step
        // activity itself is never built here.
        assertEquals(VerifyMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedCompleteUserLandsOnMainActivity() {
        storeCompleteUser();

        LandingPageActivity activity = Robolectric.setupActivity(LandingPageActivity.class);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With a stored user the launcher starts the main screen and finishes itself, so no
        // landing screen stays behind it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyActivityOpens() throws Exception {
        storeCompleteUser();
        // User 2 is stored locally so that screens given an other-user id of 2 have a row to read.
        new UserTable().insertOrUpdate(new User(2, "bob"));
        ActivityInfo[] activities = WinkApp.getInstance().getPackageManager()
                .getPackageInfo(WinkApp.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Every activity gets the same intent, carrying id 2 under each extra key the screens
            // read; a screen that ignores an extra is unaffected by it.
            Intent intent = new Intent().setClassName(WinkApp.getInstance(), info.name)
                    .putExtra("com.norrefen.EXTRA_OTHER_USER_ID", 2L)
                    .putExtra(UserViewActivity.EXTRA_USER_ID, 2L)
                    .putExtra(NotificationActivity.EXTRA_USER_ID, 2L);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // setup() runs create, start and resume in turn, and an exception from any activity
            // fails the loop at that activity.
            Robolectric.buildActivity(cls, intent).setup();
        }
    }
}
