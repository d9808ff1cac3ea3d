/*
 * Hosts a three-page ViewPager whose pages are profile, main and chats fragments, with the main
 * page in the middle and shown first. The adapter builds each page once and caches it, so the page
 * listener and onResume reach the fragment that is on screen. onCreate starts GPS, advertising and
 * a first-run tutorial, and the user search service runs only between onResume and onPause. Back
 * on the middle page sends the task to the background; on a side page it returns to the middle
 * page. Fragments change pages by calling goToPage through the IPagerPositionChange interface.
 */
package com.norrefen.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.services.GPSServiceProvider;
import com.norrefen.ui.fragment.ChatsFragment;
import com.norrefen.ui.fragment.IPagerPositionChange;
import com.norrefen.ui.fragment.MainFragment;
import com.norrefen.ui.fragment.ProfileFragment;
import com.norrefen.ui.fragment.WinkMainFragment;
import com.norrefen.ui.service.WinkTutorialService;

import java.util.ArrayList;
import java.util.List;

/**
 * IPagerPositionChange is implemented so that each page fragment can switch pages through goToPage
 * on this activity.
 */
public class MainActivity extends WinkBaseReceiverActivity implements IPagerPositionChange {

    @Bind(R.id.main_pager)
    protected ViewPager mViewPager;

    @Bind(R.id.main_layout)
    protected RelativeLayout mMainLayout;

    static {
        // Runs once, when the class is first loaded; if either native library cannot be found,
        // loading fails and the activity class cannot be used.
        System.loadLibrary("RSSupport");
        System.loadLibrary("rsjni");
    }

    /**
     * Each ordinal is a pager position: Left is 0, Center is 1 and Right is 2. getItem, onCreate
     * and onBackPressed map positions through values()[position], so reordering the constants
     * moves the pages.
     */
    public enum PagerPosition {
        Left,
        Center,
        Right,
    }

    protected FragmentPagerAdapter mPagerAdapter;

    class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds one slot per enum constant, so getCount returns 3 and positions 0 to 2 are valid;
         * any other position throws ArrayIndexOutOfBoundsException in getItem.
         */
        WinkMainFragment[] mItems;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            mItems = new WinkMainFragment[3];
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily and then cached, so the getItem calls in onPageSelected
            // and onResume reuse the shown instance instead of building a new one. After the
            // activity is recreated, the fragment manager holds the shown fragment under the
            // pager's tag, and that one is taken.
            if (mItems[position] == null) {
                WinkMainFragment fragment = (WinkMainFragment) getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
                if (fragment == null) {
                    // Center and default share a branch, so every valid position outside Left and
                    // Right builds a MainFragment.
                    switch (PagerPosition.values()[position]) {

                        case Left:
                            fragment = new ProfileFragment();
                            break;

                        case Right:
                            fragment = new ChatsFragment();
                            break;

                        case Center:
                        default:
                            fragment = new MainFragment();
                            break;

                    }
                }
                // This runs for both new and restored fragments, so every page reports page
                // changes to this activity instance.
                fragment.setPagerPositionChange(MainActivity.this);
                mItems[position] = fragment;
            }
            return mItems[position];
        }
    }

    @Override
    public void goToPage(int page) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bind has to follow setContentView because it looks the views up in that layout, and
        // mViewPager is used just below.
        ButterKnife.bind(this);

        new GPSServiceProvider(this).init();

        mPagerAdapter = new MainPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // A limit of 2 keeps every other page attached from any position; from page 0, pages 1 and
        // 2 stay alive. No fragment loses its view while the user swipes.
        mViewPager.setOffscreenPageLimit(2);
        // Center's ordinal is 1, so the middle page is shown first.
        mViewPager.setCurrentItem(PagerPosition.Center.ordinal());
        // The listener is added after the pager is set on Center, so the first selection does not
        // call onFocus.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // getItem returns the cached instance, so onFocus reaches the fragment that was just
            // selected and not a new copy.
            @Override
            public void onPageSelected(int position) {
                ((WinkMainFragment) mPagerAdapter.getItem(position)).onFocus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        WinkApp.getInstance().startAdvertising();

        // This runs last because the tutorial overlay needs mMainLayout, which bind has already
        // set.
        showTutorial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search service is started here and stopped in onPause, so it runs only while the
        // activity is in the foreground. After that, the fragment on the current page is told the
        // activity resumed.
        WinkApp.getInstance().getSearchUsersService().start();
        ((WinkMainFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem())).onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WinkApp.getInstance().getSearchUsersService().stop();
    }

    @Override
    public void onBackPressed() {
        if (mViewPager != null) {
            // The page index is mapped through the enum. On Center, moveTaskToBack(true) keeps
            // this activity alive behind other apps; on Left or Right the pager goes back to
            // Center. When the pager is not bound, back does nothing.
            if (PagerPosition.values()[mViewPager.getCurrentItem()] == PagerPosition.Center) {
                moveTaskToBack(true);
            } else {
                goToPage(PagerPosition.Center.ordinal());
            }
        }
    }

    private void showTutorial() {
        // The flag is set to false only in onTutorialFinish, so each onCreate shows the four steps
        // again until that callback has run once.
        if (WinkApp.getInstance().getSharedPreferencesService().getBoolean(WinkTutorialService.SHOW_TUTORIAL)) {
            List<WinkTutorialService.TutorialStep> tutorialSteps = new ArrayList<>();
            tutorialSteps.add(new WinkTutorialService.TutorialStep(
                    R.string.tutorial_swipeUp, R.string.tutorial_tutorial1Hint, R.string.tutorial_nextButton, R.drawable.swipe_up));
            tutorialSteps.add(new WinkTutorialService.TutorialStep(
                    R.string.tutorial_doubleTap, R.string.tutorial_tutorial2Hint, R.string.tutorial_nextButton, R.drawable.double_tap));
            tutorialSteps.add(new WinkTutorialService.TutorialStep(
                    R.string.tutorial_swipeLeft, R.string.tutorial_tutorial3Hint, R.string.tutorial_nextButton, R.drawable.swipe_left));
            tutorialSteps.add(new WinkTutorialService.TutorialStep(
                    R.string.tutorial_swipeRight, R.string.tutorial_tutorial4Hint, R.string.tutorial_doneButton, R.drawable.swipe_right));

            // The overlay is placed on mMainLayout, and the steps show in the order they were
            // added; only the last step uses the done button.
            WinkTutorialService tutorial = new WinkTutorialService(mMainLayout, this,
                    new WinkTutorialService.IWinkTutorialServiceListener() {

                @Override
                public void onTutorialStart() {

                }

                @Override
                public void onTutorialFinish() {
                    WinkApp.getInstance().getSharedPreferencesService()
                            .save(WinkTutorialService.SHOW_TUTORIAL, false);
                }
            },
            tutorialSteps);

            tutorial.startTutorial();
        }
    }

    /**
     * The single step is shown with a null listener, so nothing is saved and the hint appears on
     * every call.
     */
    public void showWinkReceivedHelp() {
        List<WinkTutorialService.TutorialStep> tutorialSteps = new ArrayList<>();
        tutorialSteps.add(new WinkTutorialService.TutorialStep(
                R.string.tutorial_winkReceived, R.string.tutorial_winkReceivedHint, R.string.tutorial_doneButton,
                R.drawable.double_tap));

        WinkTutorialService tutorial = new WinkTutorialService(mMainLayout, this, null, tutorialSteps);
        tutorial.startTutorial();
    }

    /**
     * Like showWinkReceivedHelp, this passes no listener and saves no state, so it shows the match
     * hint each time it is called.
     */
    public void showWinkMatchHelp() {
        List<WinkTutorialService.TutorialStep> tutorialSteps = new ArrayList<>();
        tutorialSteps.add(new WinkTutorialService.TutorialStep(
                R.string.tutorial_winkMatch, R.string.tutorial_winkMatchHint, R.string.tutorial_doneButton,
                R.drawable.match_tutorial));

        WinkTutorialService tutorial = new WinkTutorialService(mMainLayout, this, null, tutorialSteps);
        tutorial.startTutorial();
    }
}
