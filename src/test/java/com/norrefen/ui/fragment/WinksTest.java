/*
 * Robolectric tests for the winks list that is reached from the home screen's red button, and for
 * the wink detail shown by UserViewActivity. Users made with signUpComplete wink the logged-in
 * user, or are winked by it, through direct server calls. The app then either fetches the winks or
 * is entered from a notification. tabIcon and tab reach into the sliding tab strip and the pager
 * adapter, so a test can click a tab and then read the icon and the list at that same position.
 * Steps that depend on timing either use runUntil or advance the main looper.
 */
package com.norrefen.ui.fragment;

import static com.norrefen.ui.activity.OnboardingTest.nextActivity;
import static com.norrefen.ui.fragment.MainScreenTest.logInWithUploadedPhotos;
import static com.norrefen.ui.fragment.MainScreenTest.placeAt;
import static com.norrefen.ui.fragment.NearbyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.R;
import com.norrefen.WinkHost;
import com.norrefen.application.WinkApp;
import com.norrefen.domain.model.EditableUser;
import com.norrefen.domain.model.Wink;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.RequestServiceHelperTest;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.activity.MainActivity;
import com.norrefen.ui.activity.MessagesActivity;
import com.norrefen.ui.activity.NotificationActivity;
import com.norrefen.ui.activity.UserViewActivity;
import com.norrefen.ui.activity.WinksActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J10 and J11: the winks screen and the wink detail.
 */
public class WinksTest extends WinkHost {

    /**
     * The first child of sliding_tabs is the strip, which holds one ImageView per tab in order.
     * Robolectric's drawable shadow gives the resource id that the tab's drawable was made from.
     */
    static int tabIcon(WinksActivity activity, int tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        return shadowOf(((ImageView) strip.getChildAt(tab)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The tests read mCursor and the list of the fragment returned here. They therefore rely on
     * getItem handing back the same fragment that the pager shows at that position.
     */
    static WinksTabFragment tab(WinksActivity activity, int position) {
        return (WinksTabFragment) ((com.norrefen.ui.adapter.WinksPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
    }

    @Test
    public void redButtonPulsesAndOpensWinksListedUnderTheirTabs() throws Exception {
        // Two users are set up: winker winks the logged-in user, and the logged-in user winks
        // winked. That gives one received wink and one sent wink, and neither is answered.
        JSONObject winker = signUpComplete("5556000001", "winker", 40.0, 40.0);
        JSONObject winked = signUpComplete("5556000002", "winked", 40.0, 40.0);
        EditableUser me = logInWithUploadedPhotos("5556000003", "winkslist");
        call("POST", "/User/" + me.getId() + "/Wink", winker.getString("accessToken"), "{}");
        call("POST", "/User/" + winked.getJSONObject("user").getLong("id") + "/Wink", me.getAccessToken(), "{}");
        // The winks are fetched into the local store before MainActivity starts, so the home
        // screen opens with them already stored.
        RequestServiceHelperTest.await(RequestServiceHelper.getWinks());
        placeAt(40.0, 40.0);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        runUntil(() -> shown(main, HomeFragment.class) != null
                && ((AnimationDrawable) ((ImageView) shown(main, HomeFragment.class).getView().findViewById(R.id.fragmentProfile_redButton)).getDrawable()).isRunning());

        click(shown(main, HomeFragment.class).getView().findViewById(R.id.fragmentProfile_redButton));
        runUntil(() -> nextActivity(main) == WinksActivity.class);
        // WinksActivity is built from the Intent that the red button started, so it gets exactly
        // the extras that MainActivity sent.
        final WinksActivity winks = Robolectric.buildActivity(WinksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Once the winks screen is open, no WinkTable row is left with SEEN = 0, so both fetched
        // winks count as seen by then.
        assertEquals(0, new WinkTable().query(null, WinkTable.Column.SEEN + " = 0", null, null).getCount());
        assertEquals(R.drawable.active_fox, tabIcon(winks, 0));
        // These are the expected row counts for tab positions 0 to 4. A 2 means both winks are
        // listed and a 1 means one of them. The 0 at position 2 belongs to the matches tab checked
        // below, which is empty because neither wink was answered.
        int[] rows = {2, 1, 0, 1, 2};
        for (int position = 0; position < 5; position++) {
            click(((ViewGroup) ((ViewGroup) winks.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(position));
            final WinksTabFragment tab = tab(winks, position);
            final int expected = rows[position];
            // Each tab is clicked before its list is read. The condition holds once that tab has a
            // cursor and its adapter reports the expected number of rows.
            runUntil(() -> tab.mCursor != null && tab.mWinksListView.getAdapter().getCount() == expected);
        }
        // Position 4 was clicked last, so it now shows an active icon while position 2 shows its
        // inactive one. Position 0 had the active icon when the screen opened.
        assertEquals(R.drawable.active_expired, tabIcon(winks, 4));
        assertEquals(R.drawable.inactive_match, tabIcon(winks, 2));
        // The matches tab shows its title even though it has no rows.
        assertEquals(View.VISIBLE, tab(winks, 2).mWinksListTitle.getVisibility());
        assertEquals(winks.getString(R.string.winksTab_matches), tab(winks, 2).mWinksListTitle.getText().toString());

        click(((ViewGroup) ((ViewGroup) winks.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1));
        ListView received = tab(winks, 1).mWinksListView;
        runUntil(() -> received.getChildCount() == 1);
        // The row drawn again for a user without photos shows none.
        final View row = received.getChildAt(0);
        runUntil(() -> ((ImageView) row.findViewById(R.id.winkItem_profilePic)).getDrawable() != null);
        clearUsers(UserTable.Column.PROFILE_PIC);
        // The same row is handed back to getView as the view to reuse after the PROFILE_PIC column
        // was cleared, so the image it held before must not survive the rebinding.
        received.getAdapter().getView(0, row, received);
        assertNull(((ImageView) row.findViewById(R.id.winkItem_profilePic)).getDrawable());
        click(received.getChildAt(0).findViewById(R.id.winkItem_relativeLayout));
        assertEquals(UserViewActivity.class, nextActivity(winks));
        // The left action button closes the screen, and the soft keyboard must not stay visible
        // afterwards.
        click(winks.findViewById(R.id.winkActionBar_leftActionImageButton));
        assertTrue(winks.isFinishing());
        assertFalse(shadowOf((InputMethodManager) winks.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void detailCountsDownWinksBackIntoMatchAndOpensChat() throws Exception {
        JSONObject other = signUpComplete("5556000004", "detailpal", 0, 0);
        long otherId = other.getJSONObject("user").getLong("id");
        EditableUser me = RequestServiceHelperTest.logIn("5556000005");
        call("POST", "/User/" + me.getId() + "/Wink", other.getString("accessToken"), "{}");

        // The detail is reached the way a new-wink notification reaches it. NotificationActivity
        // gets the kind and the sender's id, and its view button starts UserViewActivity.
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, new Intent()
                .putExtra(NotificationActivity.EXTRA_KIND, NotificationActivity.NotificationKind.NewWink.ordinal())
                .putExtra(NotificationActivity.EXTRA_USER_ID, otherId)).setup().get();
        click(notification.findViewById(R.id.notification_viewButton));
        final UserViewActivity detail = Robolectric.buildActivity(UserViewActivity.class, shadowOf(notification).getNextStartedActivity()).setup().get();
        click(detail.findViewById(R.id.winkDetails_photosLayout));
        click(detail.findViewById(R.id.winkDetails_photosLayout));
        runUntil(() -> "detailpal".equals(((TextView) detail.findViewById(R.id.winkDetails_username)).getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.winkDetails_lastActive)).getText().toString().startsWith("ACTIVE"));

        // One second on the main looper lets the countdown tick. In WinkServer a wink lives 86400
        // seconds, so at least 1 second less leaves 23 hours and 59 minutes or so, and the hours
        // field reads 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(detail.findViewById(R.id.winkDetails_clockImageView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.timer_layout).getVisibility());
        assertEquals("23", ((TextView) detail.findViewById(R.id.layout_timer_hours)).getText().toString());

        // The photos layout is tapped twice, and a started service is the sign that the tap took
        // effect. Answering the received wink makes a match: the chat icon appears, a winkSent
        // toast names the user, and the other user's list reports match true.
        tapTwice(() -> click(detail.findViewById(R.id.winkDetails_photosLayout)),
                () -> shadowOf(WinkApp.getInstance()).peekNextStartedService() != null);
        runUntil(() -> detail.findViewById(R.id.winkDetails_chatImageView).getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.profile_winkSent, "detailpal"), ShadowToast.getTextOfLatestToast());
        assertTrue(call("GET", "/User/me/Wink", other.getString("accessToken"), null).contains("\"match\":true"));

        click(detail.findViewById(R.id.winkDetails_chatImageView));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(otherId, chat.getLongExtra("com.norrefen.EXTRA_OTHER_USER_ID", -1));
    }

    @Test
    public void expiredCountdownDeletesTheWinkAndCloses() throws Exception {
        JSONObject other = signUpComplete("5556000006", "expiring", 0, 0);
        long otherId = other.getJSONObject("user").getLong("id");
        EditableUser me = RequestServiceHelperTest.logIn("5556000007");
        call("POST", "/User/" + me.getId() + "/Wink", other.getString("accessToken"), "{}");
        RequestServiceHelperTest.await(RequestServiceHelper.getWinks());
        // Expiration times are in seconds since the epoch. The update has no selection, so every
        // wink row in the table moves 10 seconds into the past.
        ContentValues expired = new ContentValues();
        expired.put(WinkTable.Column.EXPIRATION_TIME, System.currentTimeMillis() / 1000 - 10);
        WinkApp.getInstance().getContentResolver().update(new WinkTable().getContentUri(), expired, null, null);
        // A row whose expiration has passed is not returned for the user, so the local query
        // already hides expired winks.
        assertEquals(0, new WinkTable().getWinkFromUser(otherId).getCount());
        ContentValues soon = new ContentValues();
        // The row is then set to expire 3 seconds from now, so the detail opens on a live wink.
        soon.put(WinkTable.Column.EXPIRATION_TIME, System.currentTimeMillis() / 1000 + 3);
        WinkApp.getInstance().getContentResolver().update(new WinkTable().getContentUri(), soon, null, null);

        final UserViewActivity detail = Robolectric.buildActivity(UserViewActivity.class,
                new Intent().putExtra(UserViewActivity.EXTRA_USER_ID, otherId)).setup().get();
        // Five seconds on the main looper carry the countdown 2 seconds past the expiration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // When the countdown expires, the detail closes itself. The wink is then gone from the
        // table, and a Wink made from otherId has id 0.
        assertTrue(detail.isFinishing());
        assertEquals(0, new WinkTable().getWinkFromUser(otherId).getCount());
        assertEquals(0, new Wink(otherId).getId());
        // Only the local row was aged; the server's copy keeps its full lifetime. An empty list
        // there therefore means the app deleted the wink.
        runUntil(() -> call("GET", "/User/me/Wink", other.getString("accessToken"), null).equals("[]"));
    }
}
