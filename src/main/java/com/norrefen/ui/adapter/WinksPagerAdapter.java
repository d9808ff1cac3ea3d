/*
 * Supplies the five pages of a wink ViewPager. Each page is a WinksTabFragment whose "filter"
 * argument holds the ordinal of a WinkTable.WinksFilter constant. getPageTitle and getItem map
 * positions the same way: 1 to 4 are Received, Matches, Sent and Expiring, and 0 falls to the
 * default All case. getItem builds each fragment only once and keeps it in mItems, so later calls
 * for that position return the same instance.
 */
package com.norrefen.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.norrefen.R;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.fragment.WinksTabFragment;

/**
 * Adapter for Winks ViewPager.
 */
public class WinksPagerAdapter extends FragmentPagerAdapter {

    /**
     * One cached fragment slot per tab, and its length is also the page count. Adding a tab means
     * enlarging this array and adding a matching case to both switches.
     */
    WinksTabFragment[] mItems = new WinksTabFragment[5];
    protected Context mContext;

    public WinksPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return mContext.getString(R.string.winksTab_received);
            case 2:
                return mContext.getString(R.string.winksTab_matches);
            case 3:
                return mContext.getString(R.string.winksTab_sent);
            case 4:
                return mContext.getString(R.string.winksTab_expiring);
            default:
                // Position 0 reaches this default, which pairs the All title with the ALL filter
                // chosen in getItem.
                return mContext.getString(R.string.winksTab_all);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are created lazily. The position must lie within 0..4, or the array access
        // throws ArrayIndexOutOfBoundsException.
        if (mItems[position] == null) {
            Bundle args = new Bundle();
            WinksTabFragment winkTabFragment = new WinksTabFragment();
            switch (position) {
                case 1:
                    // The filter is stored as an int ordinal, so its value depends on the
                    // declaration order of the WinksFilter constants.
                    args.putInt("filter", WinkTable.WinksFilter.RECEIVED.ordinal());
                    break;
                case 2:
                    args.putInt("filter", WinkTable.WinksFilter.MATCHES.ordinal());
                    break;
                case 3:
                    args.putInt("filter", WinkTable.WinksFilter.SENT.ordinal());
                    break;
                case 4:
                    args.putInt("filter", WinkTable.WinksFilter.EXPIRING.ordinal());
                    break;
                default:
                    args.putInt("filter", WinkTable.WinksFilter.ALL.ordinal());
                    break;
            }
            winkTabFragment.setArguments(args);
            mItems[position] = winkTabFragment;
        }
        return mItems[position];
    }
}
