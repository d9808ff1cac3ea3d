/*
 * Robolectric tests for the user's own profile page inside MainActivity and the SettingsActivity
 * opened from it. Each test first logs in a user, with or without photo URLs, then builds
 * MainActivity, finds the ProfileFragment through profileOf and drives its views with WinkHost
 * helpers such as click and runUntil. Photo taps, the photo menu and the take-photo layout are
 * checked through the edit type in the Intent started for TakePhotoActivity. The settings test
 * also reads the server's copy of the user through call, and it ends by logging out.
 */
package com.norrefen.ui.fragment;

import static com.norrefen.ui.activity.OnboardingTest.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.ui.activity.LandingPageActivity;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.PhotosTest;
import com.norrefen.ui.activity.SettingsActivity;
import com.norrefen.ui.activity.TakePhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J16 and J17: the own profile and its settings.
 */
public class ProfileFragmentTest extends WinkHost {

    /**
     * Failing with an AssertionError instead of returning null makes a missing page fail here, at
     * the lookup, and not later as a NullPointerException.
     */
    static ProfileFragment profileOf(MainActivity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return (ProfileFragment) fragment;
            }
        }
        throw new AssertionError("no profile page");
    }

    /**
     * A complete user whose photo URLs the server doesn't serve, so no download replaces what the
     * profile shows.
     */
    public static EditableUser logInWithPhotos(String phone, String username) throws Exception {
        // Starts from the user that PhotosTest.logInProfile gives, then points both photo URLs at
        // paths under URL and saves the user through the login service, so the profile opens with
        // a top and a bottom picture set.
        EditableUser user = PhotosTest.logInProfile(phone, username);
        user.setProfilePic(URL + "/Picture/top.jpg").setCoverPic(URL + "/Picture/bottom.jpg");
        WinkApp.getInstance().getLoginService().updateUser(user);
        return user;
    }

    @Test
    public void profileShowsUserAndUploadedPhotosAndPhotoMenuOpensTakePhoto() throws Exception {
        logInWithPhotos("5553000001", "profileuser");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ProfileFragment profile = profileOf(controller.get());
        assertEquals("profileuser", ((TextView) profile.getView().findViewById(R.id.fragmentProfile_username)).getText().toString());

        // An 8 by 8 bitmap is enough, because the check below compares object identity with
        // assertSame and not pixels.
        Bitmap top = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        WinkApp.getInstance().getDelayedBroadcast().queueBroadcast(new Intent(TakePhotoActivity.ACTION_NEW_IMAGE_UPLOADED).putExtra("topPhoto", top));
        // The broadcast is only queued, so the activity is paused and resumed before the top photo
        // is read; the ImageView must then hold the very Bitmap carried in the topPhoto extra.
        controller.pause().resume();
        ImageView topPhoto = (ImageView) profile.getView().findViewById(R.id.fragmentProfile_topPhoto);
        assertSame(top, ((BitmapDrawable) topPhoto.getDrawable()).getBitmap());

        // The main looper is drained so that the page change has run before the photos are
        // clicked.
        controller.get().goToPage(MainActivity.PagerPosition.Left.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        click(topPhoto);
        // With a top photo present, the photo menu's action is titled with the retake string.
        assertEquals(profile.getString(R.string.menuPhoto_retake), profile.mMenu.findItem(R.id.menuPhoto_action).getTitle());
        // The bottom photo is clicked after the top one, and the Intent the menu action starts
        // must carry EditType.BottomPhoto, so the latest photo clicked decides what gets edited.
        click(profile.getView().findViewById(R.id.fragmentProfile_bottomPhoto));
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, profile.mMenu.findItem(R.id.menuPhoto_action));
        Intent takePhoto = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), takePhoto.getComponent().getClassName());
        assertEquals(TakePhotoActivity.EditType.BottomPhoto.ordinal(), takePhoto.getIntExtra("editType", -1));
    }

    @Test
    public void photosLoadAgainWhenTheProfileViewIsMadeAgain() throws Exception {
        MainScreenTest.logInWithUploadedPhotos("5553000004", "viewagain");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ProfileFragment profile = profileOf(activity);
        // commitNow runs each transaction at once; detach and attach tear down the fragment's view
        // and make a new one, while the fragment object stays the same.
        activity.getFragmentManager().beginTransaction().detach(profile).commitNow();
        activity.getFragmentManager().beginTransaction().attach(profile).commitNow();

        // Both ImageViews are looked up inside the condition because the view was replaced; the
        // condition holds only once each new view has a drawable.
        runUntil(() -> ((ImageView) profile.getView().findViewById(R.id.fragmentProfile_topPhoto)).getDrawable() != null
                && ((ImageView) profile.getView().findViewById(R.id.fragmentProfile_bottomPhoto)).getDrawable() != null);
    }

    @Test
    public void withoutPhotosTheTakePhotoLayoutOpensTakePhotoForBoth() throws Exception {
        PhotosTest.logInProfile("5553000002", "nophotos");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View takePhotoLayout = profileOf(activity).getView().findViewById(R.id.fragmentProfile_takePhotoLayout);

        // Without photos the take-photo layout is visible, and a click on it asks for EditType.All
        // rather than one photo.
        assertEquals(View.VISIBLE, takePhotoLayout.getVisibility());
        click(takePhotoLayout);
        assertEquals(TakePhotoActivity.EditType.All.ordinal(), shadowOf(activity).getNextStartedActivity().getIntExtra("editType", -1));
    }

    @Test
    public void settingsSaveBiographySwitchOffNotificationsAndLogOut() throws Exception {
        final EditableUser user = logInWithPhotos("5553000003", "settingsuser");
        // The token is kept so that the test can still call the server as this user after logout.
        final String token = user.getAccessToken();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(profileOf(main).getView().findViewById(R.id.fragmentProfile_settings));
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) settings.findViewById(R.id.settings_biographyEditText)).setText(new String(new char[100]).replace('\0', 'b'));
        click(settings.findViewById(R.id.winkActionBar_rightActionButton));
        // The biography is stored cut to 80 characters: 100 'b's were typed and exactly 80 must
        // come back, closed by a quote. A new char array is all '\0', so replace turns it into
        // that many 'b's.
        final String bio = new String(new char[80]).replace('\0', 'b');
        // The server copy is awaited first because the save goes out in the background; only after
        // that is the locally held current user compared.
        runUntil(() -> call("GET", "/User/" + user.getId(), token, null).contains("\"biography\":\"" + bio + "\""));
        assertEquals(bio, WinkApp.getCurrentUser().getBiography());

        // Once the switch is turned off, a pushed chat message must post no notification.
        click(settings.findViewById(R.id.settings_notificationsSwitch));
        push("ChatMessage", "senderId", "99", "body", "hi");
        NotificationManager notifications = (NotificationManager) WinkApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        click(settings.findViewById(R.id.settings_logoutButton));
        runUntil(() -> nextActivity(settings) == LandingPageActivity.class);
        assertFalse(WinkApp.getInstance().getLoginService().isUserLoggedIn());
        // In WinkServer, code 106 is the answer to a missing or unknown token, so the old token
        // stopped working with the logout.
        assertTrue(call("GET", "/User/me/Wink", token, null).contains("\"code\":106"));
        // A fresh landing page does not finish itself once nobody is logged in.
        assertFalse(Robolectric.setupActivity(LandingPageActivity.class).isFinishing());
    }
}
