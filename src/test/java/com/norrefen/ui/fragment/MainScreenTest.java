/*
 * Covers the home screen's user pages, the grid, winks, blocking, the tutorial and beacon
 * advertising. placeAt and logInWithUploadedPhotos prepare a logged-in user with a position and
 * photos, and preload nearby users through RequestServiceHelper. openPageOf, currentPage and
 * overlay read whichever ProfileViewFragment the home pager shows. doubleTap sends touch-up events
 * through tapTwice, with a condition that shows the tap took effect. Each test uses its own phone
 * numbers and coordinates.
 */
package com.norrefen.ui.fragment;

import static com.norrefen.ui.activity.OnboardingTest.nextActivity;
import static com.norrefen.ui.fragment.NearbyTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.User;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.RequestServiceHelperTest;
import com.norrefen.infrastructure.services.BeaconService;
import com.norrefen.infrastructure.services.SearchUsersService;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.ui.activity.AddPhotosActivity;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.NotificationActivity;
import com.norrefen.ui.activity.PhotosTest;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * J8, J9, J12, J18 and J20: acting on the people near the user.
 */
public class MainScreenTest extends WinkHost {

    /**
     * Places the logged-in user at the position and loads the people near it, as a search does.
     */
    static void placeAt(double latitude, double longitude) throws Exception {
        // The position is set on the stored user, then sent to the server, then nearby users are
        // fetched for it; each request is awaited before the next starts.
        EditableUser user = WinkApp.getCurrentUser();
        user.setLatitude(latitude).setLongitude(longitude);
        WinkApp.getInstance().getLoginService().updateUser(user);
        RequestServiceHelperTest.await(RequestServiceHelper.updateUserPosition(user));
        RequestServiceHelperTest.await(RequestServiceHelper.getNearBy(latitude, longitude));
    }

    /**
     * Logs in a complete user whose two photos are on the server.
     */
    static EditableUser logInWithUploadedPhotos(String phone, String username) throws Exception {
        PhotosTest.logInProfile(phone, username);
        // Three bytes serve as the photo, and the same file is posted as both pictures.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        RequestServiceHelperTest.await(RequestServiceHelper.postPictures(photo.getPath(), photo.getPath()));
        return WinkApp.getCurrentUser();
    }

    static ProfileViewFragment openPageOf(final MainActivity activity, final long userId) throws Exception {
        // The home fragment, a profile page and the current page's view must all exist before the
        // page is read.
        runUntil(() -> shown(activity, HomeFragment.class) != null && shown(activity, ProfileViewFragment.class) != null
                && currentPage(activity).getView() != null);
        assertEquals(userId, currentPage(activity).getUser().getId());
        return currentPage(activity);
    }

    static ProfileViewFragment currentPage(MainActivity activity) {
        HomeFragment home = shown(activity, HomeFragment.class);
        // The pager's current index picks the fragment from the adapter, so this is the page on
        // screen, not just any added ProfileViewFragment.
        return home.mUsersPagerAdapter.getItemFromPosition(home.mViewPager.getCurrentItem());
    }

    static int overlay(MainActivity activity, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE for one view on the current page.
        return currentPage(activity).getView().findViewById(id).getVisibility();
    }

    static void doubleTap(final View view, Callable<Boolean> tookEffect) throws Exception {
        // Each event is an ACTION_UP at (5, 5), with the current uptime as both down time and
        // event time.
        tapTwice(() -> view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0)),
                tookEffect);
    }

    @Test
    public void gridShowsNearbyUsersAndPickingOneOpensTheirPage() throws Exception {
        signUpComplete("5555000001", "gridfirst", 30.0, 30.0);
        signUpComplete("5555000002", "gridsecond", 30.001, 30.0);
        logInWithUploadedPhotos("5555000003", "gridme");
        placeAt(30.0, 30.0);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        runUntil(() -> shown(activity, HomeFragment.class) != null && currentPage(activity) != null);
        final HomeFragment home = shown(activity, HomeFragment.class);

        click(home.getView().findViewById(R.id.fragmentProfile_goToGrid));
        final GridView grid = (GridView) home.getView().findViewById(R.id.layout_users_grid);
        // The grid shows exactly the two nearby users; the logged-in user is not among its cells.
        runUntil(() -> home.mGridContainer.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);
        // A cell drawn again for a user without a cover photo shows none.
        final View cell = grid.getChildAt(0);
        // As with the chat row, the cover must load before it is cleared, or the null check below
        // would prove nothing.
        runUntil(() -> ((ImageView) cell.findViewById(R.id.item_user_grid_photo)).getDrawable() != null);
        clearUsers(UserTable.Column.COVER_PIC);
        // The cursor behind the grid must show the cleared column before the cell is bound again.
        runUntil(() -> !new User((Cursor) grid.getItemAtPosition(0)).hasCoverPic());
        // Rebinding into the same cell view checks that a reused cell drops its old cover.
        grid.getAdapter().getView(0, cell, grid);
        assertNull(((ImageView) cell.findViewById(R.id.item_user_grid_photo)).getDrawable());
        final long picked = new User((Cursor) grid.getItemAtPosition(1)).getId();
        // Picking the second cell should hide the grid and move the pager to that user.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        runUntil(() -> home.mGridContainer.getVisibility() != View.VISIBLE && currentPage(activity).getUser().getId() == picked);
    }

    @Test
    public void doubleTapWinksBackIntoMatchAndNotifies() throws Exception {
        JSONObject other = signUpComplete("5555000004", "winkfirst", 31.0, 31.0);
        final long otherId = other.getJSONObject("user").getLong("id");
        EditableUser me = logInWithUploadedPhotos("5555000005", "winkback");
        // The other user winks at me first, so my double tap turns it into a match.
        call("POST", "/User/" + me.getId() + "/Wink", other.getString("accessToken"), "{}");
        placeAt(31.0, 31.0);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        openPageOf(activity, otherId);
        // Fetching winks is what lets the page show the received-wink overlay.
        RequestServiceHelperTest.await(RequestServiceHelper.getWinks());
        runUntil(() -> overlay(activity, R.id.profile_wink_received) == View.VISIBLE);
        // A reload of the users gives the page a new view, which shows the wink state again.
        final View shownView = currentPage(activity).getView();
        // Storing the other user again reloads the users; the page then gets a new view, which
        // must show the received wink again.
        new UserTable().insertOrUpdate(new User(otherId));
        runUntil(() -> currentPage(activity).getView() != shownView && overlay(activity, R.id.profile_wink_received) == View.VISIBLE);
        final ProfileViewFragment page = currentPage(activity);
        // The double tap is repeated until the wink-sent overlay shows.
        doubleTap(page.getView().findViewById(R.id.fragmentProfile_topPhoto),
                () -> page.getView().findViewById(R.id.fragmentProfile_winkSent).getVisibility() == View.VISIBLE);

        // The match both starts NotificationActivity and shows the match overlay, which replaces
        // the received one.
        runUntil(() -> nextActivity(activity) == NotificationActivity.class && overlay(activity, R.id.profile_wink_match) == View.VISIBLE);
        assertEquals(View.GONE, overlay(activity, R.id.profile_wink_received));
        Intent notification = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.NotificationKind.Match.ordinal(), notification.getIntExtra(NotificationActivity.EXTRA_KIND, -1));
        // The server confirms the match from the other user's side.
        assertTrue(call("GET", "/User/me/Wink", other.getString("accessToken"), null).contains("\"match\":true"));
        NotificationActivity shownMatch = Robolectric.buildActivity(NotificationActivity.class, notification).setup().get();
        assertEquals(View.VISIBLE, shownMatch.findViewById(R.id.notification_chatButton).getVisibility());
    }

    @Test
    public void userWithoutPhotosGetsAddPhotosInsteadOfWink() throws Exception {
        JSONObject other = signUpComplete("5555000006", "hasphotos", 32.0, 32.0);
        PhotosTest.logInProfile("5555000007", "nophotosyet");
        placeAt(32.0, 32.0);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Without uploaded photos, a double tap leads to AddPhotosActivity instead of a wink.
        doubleTap(openPageOf(activity, other.getJSONObject("user").getLong("id")).getView().findViewById(R.id.fragmentProfile_topPhoto),
                () -> nextActivity(activity) == AddPhotosActivity.class);

        assertEquals(AddPhotosActivity.class, nextActivity(activity));
    }

    @Test
    public void blockFromProfileClearsTheUsersLocalData() throws Exception {
        JSONObject other = signUpComplete("5555000008", "toblock", 33.0, 33.0);
        final long otherId = other.getJSONObject("user").getLong("id");
        logInWithUploadedPhotos("5555000009", "blocker");
        placeAt(33.0, 33.0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        click(openPageOf(activity, otherId).getView().findViewById(R.id.fragmentProfile_moreButton));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(activity.getString(R.string.winkMoreMenu_block), popup.getMenu().getItem(0).getTitle().toString());
        // The first menu item is the block entry, and it is clicked through the listener the
        // shadow holds.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));

        runUntil(() -> new UserTable().getUser(otherId).getCount() == 0);
        // After the block, the server refuses a wink from me to that user with code 105.
        assertTrue(call("POST", "/User/" + otherId + "/Wink", WinkApp.getCurrentUser().getAccessToken(), "{}").contains("\"code\":105"));
    }

    @Test
    public void tutorialShowsFourStepsOnceAndOverlaysShowTheirHelp() throws Exception {
        JSONObject other = signUpComplete("5555000010", "tutorialpal", 34.0, 34.0);
        logInWithUploadedPhotos("5555000011", "tutorialme");
        // Saving the flag as true makes MainActivity show the tutorial on launch.
        WinkApp.getInstance().getSharedPreferencesService().save("com.norrefen.WinkTutorialService.SHOW_TUTORIAL", true);
        placeAt(34.0, 34.0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        String[] titles = new String[4];
        // Each title is read before the button press that moves on to the next of the four steps.
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) activity.findViewById(R.id.tutorial_title)).getText().toString();
            click(activity.findViewById(R.id.tutorial_button));
        }
        assertArrayEquals(new String[]{activity.getString(R.string.tutorial_swipeUp), activity.getString(R.string.tutorial_doubleTap),
                activity.getString(R.string.tutorial_swipeLeft), activity.getString(R.string.tutorial_swipeRight)}, titles);
        // After the fourth step the tutorial view is gone and the flag is saved false, so a new
        // MainActivity shows no tutorial.
        assertNull(activity.findViewById(R.id.tutorial_title));
        assertFalse(WinkApp.getInstance().getSharedPreferencesService().getBoolean("com.norrefen.WinkTutorialService.SHOW_TUTORIAL"));
        assertNull(Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tutorial_title));

        ProfileViewFragment page = openPageOf(activity, other.getJSONObject("user").getLong("id"));
        // Tapping an overlay opens a help step of its own, whose button closes it before the next
        // overlay is tried.
        click(page.getView().findViewById(R.id.profile_wink_received));
        assertEquals(activity.getString(R.string.tutorial_winkReceived), ((TextView) activity.findViewById(R.id.tutorial_title)).getText().toString());
        click(activity.findViewById(R.id.tutorial_button));
        click(page.getView().findViewById(R.id.profile_wink_match));
        assertEquals(activity.getString(R.string.tutorial_winkMatch), ((TextView) activity.findViewById(R.id.tutorial_title)).getText().toString());
    }

    @Test
    public void advertisingHandsTheIBeaconPayloadToThePlatform() throws Exception {
        EditableUser me = RequestServiceHelperTest.logIn("5555000012");
        shadowOf(WinkApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothManager bluetooth = (BluetoothManager) WinkApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        // Bluetooth LE is declared present and the adapter enabled, so advertising can start.
        bluetooth.getAdapter().enable();

        BeaconService beacons = new SearchUsersService(WinkApp.getInstance()).getBeaconService();
        beacons.startAdvertising(me.getId());

        // The advertising data keeps manufacturer bytes in a map keyed by the company id 280, so
        // the id itself is not among these bytes.
        byte[] payload = shadowOf(bluetooth.getAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(280);
        assertArrayEquals(new byte[]{0x02, 0x15, (byte) 0xC1, 0x4A, 0x46, (byte) 0xB5, 0x57, (byte) 0xFD, 0x45, (byte) 0x89,
                (byte) 0xAE, 0x77, 0x58, 0x76, 0x36, 0x24, (byte) 0xA7, (byte) 0xDD, 0x03, (byte) 0xDC, 0x00, (byte) me.getId(), -56}, payload);
        // On the air the company id 280 comes first, as a scanner with the app's layout reads it.
        byte[] air = new byte[payload.length + 4];
        // The length byte counts everything after it: the type byte, two company-id bytes and the
        // payload, so a 23-byte payload gives 26.
        air[0] = (byte) (payload.length + 3);
        air[1] = (byte) 0xFF;
        // 0x18 and 0x01, low byte first, make 24 + 256 = 280.
        air[2] = 0x18;
        air[3] = 0x01;
        System.arraycopy(payload, 0, air, 4, payload.length);
        // The app's parser reads the framed bytes back, with an RSSI of -60 passed in, and must
        // return the user id as id3 and the sent tx power.
        Beacon seen = beacons.new IBeaconParser().fromScanData(air, -60, null);
        assertEquals(me.getId(), seen.getId3().toInt());
        assertEquals(-56, seen.getTxPower());
    }
}
