package com.norrefen.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.database.Cursor;
import android.support.v13.app.FragmentPagerAdapter;

import com.norrefen.domain.model.User;
import com.norrefen.ui.fragment.IWinksManagerProvider;
import com.norrefen.ui.fragment.ProfileViewFragment;

/**
 * One ProfileViewFragment per user row of the cursor. Pages are keyed by user id, so a new cursor
 * keeps each user's page.
 */
public class UsersPagerAdapter extends FragmentPagerAdapter {

    protected final Fragment mProvider;
    protected final FragmentManager mFragmentManager;
    protected final int mViewPagerId;
    protected Cursor mCursor;

    /**
     * The provider fragment must implement IWinksManagerProvider.
     */
    public UsersPagerAdapter(Fragment provider, FragmentManager fm, Cursor cursor, int viewPagerId) {
        super(fm);
        mProvider = provider;
        mFragmentManager = fm;
        mCursor = cursor;
        mViewPagerId = viewPagerId;
    }

    public void changeCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    protected User getUser(int position) {
        mCursor.moveToPosition(position);
        return new User(mCursor);
    }

    @Override
    public Fragment getItem(int position) {
        return new ProfileViewFragment().setUser(getUser(position))
                .setWinksManagerProvider((IWinksManagerProvider) mProvider)
                .setPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return getUser(position).getId();
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The page fragment at the position, or null while it is not instantiated.
     */
    public ProfileViewFragment getItemFromPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return (ProfileViewFragment) mFragmentManager.findFragmentByTag("android:switcher:" + mViewPagerId + ":" + getItemId(position));
    }

    /**
     * Refreshes the wink state of the pages within limit of the current one.
     */
    public void updateWinksState(int current, int limit) {
        for (int i = current - limit; i <= current + limit; i++) {
            ProfileViewFragment fragment = getItemFromPosition(i);
            if (fragment != null) {
                fragment.updateWinkState();
            }
        }
    }
}
