/*
 * Shows the user's winks as a swipeable set of five tabs. onCreate sets the layout and then calls
 * create(). create() starts a winks request and registers its id with the inherited receiver
 * service, calls WinkTable.setAllSeen, attaches a WinksPagerAdapter to the ViewPager and styles
 * the icon tab strip that is bound to it. A page-change listener tells the newly selected
 * WinksTabFragment that it is shown. The request callbacks are overridden with empty bodies, so
 * the base class's default error dialog never opens from this activity.
 */
package com.norrefen.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorririx.ui.SlidingIconTabLayout;
import com.norrefen.R;
import com.norrefen.domain.service.RequestReceiverService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.adapter.WinksPagerAdapter;
import com.norrefen.ui.fragment.WinksTabFragment;

public class WinksActivity extends WinkBaseReceiverActivity implements RequestReceiverService.RequestResponse {

    public SlidingIconTabLayout mSlidingTabLayout;

    public ViewPager mViewPager;

    /**
     * Tab index to open on creation. The default of -1 means no choice, so the pager stays on its
     * first page. The value must be set before create() runs to take effect.
     */
    protected int mPagerItem = -1;

    /**
     * Id of the winks request started in create().
     */
    protected long mGetWinksRequestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_winks_tab_view);

        // Runs after setContentView because create() looks up the pager and the tab strip in that
        // layout by id.
        create();
    }

    public void create() {
        setActionBarTitle(getString(R.string.winksFragment_title), getResources().getColor(R.color.wink_action_bar_title_color));
        enableActionBarCloseAction();

        // The id is registered with the receiver service, which the base class built with this
        // activity as its RequestResponse, so results for this request reach the overrides below.
        mGetWinksRequestId = RequestServiceHelper.getWinks();
        getRequestReceiverService().addRequest(mGetWinksRequestId);

        // Mark all as seen
        new WinkTable().setAllSeen();

        // Getting the ViewPager and setting it's PagerAdapter
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        WinksPagerAdapter winksPagerAdapter = new WinksPagerAdapter(this, getFragmentManager());
        mViewPager.setAdapter(winksPagerAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // setCurrentItem comes after setAdapter because a ViewPager has no pages to select until
        // it has an adapter.
        if (-1 != mPagerItem)
            mViewPager.setCurrentItem(mPagerItem);

        Resources r = getResources();

        // Getting SlidingTabLayout and setting the custom Tab Layout
        mSlidingTabLayout = (SlidingIconTabLayout) findViewById(R.id.sliding_tabs);

        // Setting custom color for the Scroll bar indicator of the Tab View
        mSlidingTabLayout.setDividerColors(0x0);
        // The dividers above get colour 0x0, which is fully transparent, so this one-unit-thick
        // border is the strip's only drawn line.
        mSlidingTabLayout.setBottomBorderColor(getResources().getColor(R.color.winks_tabbar_border));
        mSlidingTabLayout.setBottomBorderThickness(1);
        // This list, the selected-icon list and the indicator colours below each hold five
        // entries, given in the same order.
        mSlidingTabLayout.setIconResourceArray(new Integer[]{ R.drawable.inactive_fox
                                                            , R.drawable.inactive_heart
                                                            , R.drawable.inactive_match
                                                            , R.drawable.inactive_sent
                                                            , R.drawable.inactive_expired});
        mSlidingTabLayout.setIconSelectedResourceArray(new Integer[]{ R.drawable.active_fox
                                                            , R.drawable.active_heart
                                                            , R.drawable.active_match
                                                            , R.drawable.active_sent
                                                            , R.drawable.active_expired});

        mSlidingTabLayout.setSelectedIndicatorColors(r.getColor(R.color.winks_tab_all),
                r.getColor(R.color.winks_tab_received),
                r.getColor(R.color.winks_tab_match),
                r.getColor(R.color.winks_tab_sent),
                r.getColor(R.color.winks_tab_expiring));

        // Linked last, after the pager has its adapter and the strip has its styling.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Built as a field initializer, so it already exists when create() registers it during
     * onCreate.
     */
    protected ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // you can get the current fragment here
            WinksPagerAdapter adapter = (WinksPagerAdapter) mViewPager.getAdapter();
            // The cast assumes the adapter returns a WinksTabFragment for every position; a null
            // item is skipped.
            WinksTabFragment winksTabFragment = (WinksTabFragment) adapter.getItem(position);
            if (null != winksTabFragment) {
                winksTabFragment.onPageSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onRequestSuccess(long requestId) {

    }

    /**
     * Left empty, so a failed winks request shows nothing here instead of the base class's default
     * error dialog.
     */
    @Override
    public void onRequestError(long requestId, int resultCode, WinkError msg) {

    }

    @Override
    public void onRequestFinished(long requestId) {

    }
}
