/*
 * Waits for a nearby-user search, then replaces itself with the home screen if people were found,
 * or with a no-people screen if not. The search starts 2.5 seconds after the view is created, or
 * on focus when none is pending, and its id is registered with the request receiver service. The
 * result comes from the request callbacks or from a count loader once no search is pending.
 */
package com.norrefen.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.infrastructure.table.UserTable;

public class FindingPeopleFragment extends WinkMainFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int USERS_COUNT_ID = 12912;
    /**
     * Id of the pending search. A value of 0 means none is pending, and onRequestFinished sets it
     * back to 0 after each result.
     */
    protected long mNearBySearchId = 0L;
    protected Cursor mNearBySearchCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finding_people, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, getView());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSearch();
            }
        }, 2500);
        getLoaderManager().initLoader(USERS_COUNT_ID, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // On a configuration change the loader is kept and hands the cursor to the new fragment.
        if (mNearBySearchCursor != null && !getActivity().isChangingConfigurations()) {
            mNearBySearchCursor.close();
        }
    }

    protected void initSearch() {
        mNearBySearchId = WinkApp.getInstance().getSearchUsersService().search();
        getRequestReceiverService().addRequest(mNearBySearchId);
    }

    @Override
    public void onFocus() {
        // A new search starts when no id is recorded or the service no longer has it. Otherwise
        // the pending id goes to receiveLostResponse instead of starting a second search.
        if (0 == mNearBySearchId || !getRequestReceiverService().existsRequest(mNearBySearchId)) {
            initSearch();
        } else {
            if (0 != mNearBySearchId) {
                getRequestReceiverService().receiveLostResponse(mNearBySearchId);
            }
        }
    }

    protected void replaceFragment(long usersNearCount) {
        WinkMainFragment fragment;

        // A count above zero picks HomeFragment; zero or a negative count picks
        // NoPeopleFoundFragment. The new fragment gets the same replace callback before it takes
        // this one's place.
        if (usersNearCount > 0) {
            fragment = new HomeFragment();
        } else {
            fragment = new NoPeopleFoundFragment();
        }
        fragment.setFragmentReplace(getFragmentReplace());

        getFragmentReplace().replaceFragment(fragment);
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == mNearBySearchId) {
            // On success the nearby count is read from the user table. On error the count is
            // treated as 0.
            replaceFragment((new UserTable()).getNearByCount());
        }
    }

    @Override
    public void onRequestError(long requestId, int resultCode, WinkError msg) {
        if (requestId == mNearBySearchId) {
            replaceFragment(0);
        }
    }

    @Override
    public void onRequestFinished(long resultRequestId) {
        if (resultRequestId == mNearBySearchId) {
            mNearBySearchId = 0;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (USERS_COUNT_ID == id) {
            return (new UserTable()).getNearByCountUsersLoader(getActivity());
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The count is used only when no search is pending, so a cached count cannot swap screens
        // while a fresh search runs. An empty cursor is ignored.
        if (loader.getId() == USERS_COUNT_ID && data.moveToFirst() && 0 == mNearBySearchId) {
            mNearBySearchCursor = data;
            replaceFragment(data.getLong(0));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
