/*
 * Shows one filtered list of winks; the filter is an enum ordinal passed in the "filter" argument.
 * onCreateView reads the filter and inflates the layout, onViewCreated binds the views and
 * installs the adapter with the spinner showing, and onResume calls loadCursor, which starts a
 * loader whose id comes from the filter. When onLoadFinished delivers this tab's cursor, the title
 * and description slide in if the result is empty and are hidden otherwise, the adapter takes the
 * cursor and the spinner is removed. mCursor and mLoadingCursor together stop a second load from
 * starting while one is pending or an open cursor is held.
 */
package com.norrefen.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrefen.R;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.adapter.WinksAdapter;

/**
 * Tab fragment where winks are shown
 */
public class WinksTabFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /***********************
     ** Static variables
     ***********************/
    private static final int WINKS_LOADER = 1000;

    /**********************
     ** Bound views
     ***********************/
    @Bind(R.id.winksListView)
    protected ListView mWinksListView;
    @Bind(R.id.winksListLoading)
    protected ProgressBar mWinksListLoading;
    @Bind(R.id.winksListTitle)
    protected TextView mWinksListTitle;
    @Bind(R.id.winksListDesc)
    protected TextView mWinksListDesc;

    /**********************
     ** State variables
     ***********************/
    protected Cursor mCursor;
    /**
     * Set when a loader is started and cleared only in onLoadFinished for this tab's loader; while
     * it is true, loadCursor starts no other load.
     */
    protected boolean mLoadingCursor = false;
    /**
     * Set in onCreateView; loaderId and onCreateLoader dereference it, so they work only after
     * that point.
     */
    protected WinkTable.WinksFilter mFilter;
    /**
     * Created once and reused when the view is recreated, so it outlives each set of bound views.
     */
    protected WinksAdapter mAdapter;


    /*************************
     ** System methods
     *************************/
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "filter" key yields 0, the first enum
        // constant, and a value outside the enum's range throws ArrayIndexOutOfBoundsException.
        int filterInt = getArguments().getInt("filter");
        mFilter = WinkTable.WinksFilter.values()[filterInt];
        return inflater.inflate(R.layout.fragment_winks_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        /** Inject View component in order to have var available */
        ButterKnife.bind(this, getView());
        if (mAdapter == null) {
            // The adapter starts with no cursor and receives data only in onLoadFinished.
            mAdapter = new WinksAdapter(getActivity(), R.layout.wink_item, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }
        mWinksListView.setAdapter(mAdapter);
        /** Reset default view state */
        mWinksListLoading.setVisibility(View.VISIBLE);
        // The spinner stays and both texts stay hidden until the first load result decides which
        // of them to show.
        mWinksListTitle.setVisibility(View.INVISIBLE);
        mWinksListDesc.setVisibility(View.INVISIBLE);
        /** Set Tab description according to type **/
        setTabText(mFilter);
    }

    public int loaderId() {
        // Offsets the filter ordinal by WINKS_LOADER so each tab gets its own loader id; for
        // example, ordinal 2 gives 1002.
        return mFilter.ordinal() + WINKS_LOADER;
    }

    public boolean loadCursor() {
        boolean loaded = true;
        // A load starts only when a filter is set, no open cursor is held and no load is pending;
        // otherwise the slide-in is replayed, which showSlideIn skips unless both texts are
        // visible. The method returns true only when a load was started.
        if (mFilter != null &&
            (mCursor == null || mCursor.isClosed()) && !mLoadingCursor) {
            mLoadingCursor = true;
            // initLoader reuses an existing loader with this id if the LoaderManager still has one
            // and delivers its last cursor rather than creating a new loader.
            getLoaderManager().initLoader(loaderId(), null, this);
        } else {
            showSlideIn();
            loaded = false;
        }
        return loaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed after the base class has finished its own destroy handling. On a
        // configuration change the loader is kept and hands it to the new fragment.
        if (!getActivity().isChangingConfigurations()) {
            closeCursor();
        }
    }

    public void closeCursor() {
        // Does nothing when no cursor is held or it is already closed, so repeated calls have no
        // further effect.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume tries a load; once an open cursor is held, the call falls through to
        // replaying the slide-in.
        loadCursor();
    }


    /*****************************
     ** Loader callbacks
     ****************************/
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds a loader only for this tab's own id; any other id gets null.
        return (loaderId() == id) ? new WinkTable().getWinksLoader(getActivity(), mFilter) : null;
    }

    protected void setTabText(WinkTable.WinksFilter filter) {
        // A filter with no case here leaves both texts as the layout set them.
        switch (filter) {
            case ALL:
                mWinksListTitle.setText(getString(R.string.winksTab_all));
                mWinksListDesc.setText(getString(R.string.winksTab_all_desc));
                break;
            case RECEIVED:
                mWinksListTitle.setText(getString(R.string.winksTab_received));
                mWinksListDesc.setText(getString(R.string.winksTab_received_desc));
                break;
            case SENT:
                mWinksListTitle.setText(getString(R.string.winksTab_sent));
                mWinksListDesc.setText(getString(R.string.winksTab_sent_desc));
                break;
            case MATCHES:
                mWinksListTitle.setText(getString(R.string.winksTab_matches));
                mWinksListDesc.setText(getString(R.string.winksTab_matches_desc));
                break;
            case EXPIRING:
                mWinksListTitle.setText(getString(R.string.winksTab_expiring));
                mWinksListDesc.setText(getString(R.string.winksTab_expiring_desc));
                break;
        }
    }

    public void onPageSelected() {
        // Replays the animation only once a cursor has been delivered; before the first result
        // there is nothing to show.
        if (mCursor != null) {
            showSlideIn();
        }
    }

    public void showSlideIn() {
        // Both views must still be bound and visible, which onLoadFinished arranges only for an
        // empty result; otherwise nothing animates.
        if (mWinksListTitle != null &&
            mWinksListDesc != null &&
            mWinksListTitle.getVisibility() == View.VISIBLE &&
            mWinksListDesc.getVisibility() == View.VISIBLE) {
            // The description slides from one parent width to the left (fromX -1 relative to the
            // parent) to its own place, with no vertical motion; the title below does the mirror
            // image from the right (+1).
            TranslateAnimation translateAnimationDesc = new TranslateAnimation(
                                                                    Animation.RELATIVE_TO_PARENT,
                                                                    -1f,
                                                                    Animation.RELATIVE_TO_SELF,
                                                                    0, Animation.RELATIVE_TO_SELF,
                                                                    0, Animation.RELATIVE_TO_SELF,
                                                                    0);
            translateAnimationDesc.setDuration(400);
            // Each animation waits 100 ms and then runs for 400 ms, so both end 500 ms after the
            // call; fill before holds the off-screen start during the delay, and fill after holds
            // the final position.
            translateAnimationDesc.setStartOffset(100);
            translateAnimationDesc.setFillBefore(true);
            translateAnimationDesc.setFillAfter(true);
            mWinksListDesc.startAnimation(translateAnimationDesc);

            TranslateAnimation translateAnimationTitle = new TranslateAnimation(
                                                                    Animation.RELATIVE_TO_PARENT,
                                                                    1f, Animation.RELATIVE_TO_SELF,
                                                                    0, Animation.RELATIVE_TO_SELF,
                                                                    0, Animation.RELATIVE_TO_SELF,
                                                                    0);
            translateAnimationTitle.setDuration(400);
            translateAnimationTitle.setStartOffset(100);
            translateAnimationTitle.setFillAfter(true);
            translateAnimationTitle.setFillBefore(true);
            mWinksListTitle.startAnimation(translateAnimationTitle);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        /** Only handle this tab's loader */
        if (loaderId() == loader.getId()) {
            mLoadingCursor = false;
            // Keeping the cursor lets loadCursor and onPageSelected see that data has arrived;
            // closeCursor, called from onDestroy, closes it later.
            mCursor = cursor;
            /** If empty result set */
            if (!mCursor.moveToFirst()) {
                /** Case not already shown, show */
                if (mWinksListTitle.getVisibility() == View.INVISIBLE &&
                    mWinksListDesc.getVisibility() == View.INVISIBLE) {
                    // The texts are made visible before showSlideIn is called because it animates
                    // only visible views; the INVISIBLE check above keeps a repeated empty result
                    // from replaying the animation here.
                    mWinksListTitle.setVisibility(View.VISIBLE);
                    mWinksListDesc.setVisibility(View.VISIBLE);
                    showSlideIn();
                }
            } else {
                /** Reset default view state */
                mWinksListTitle.clearAnimation();
                // Clearing first removes the transform that fillAfter kept from an earlier
                // slide-in.
                mWinksListDesc.clearAnimation();
                mWinksListTitle.setVisibility(View.INVISIBLE);
                mWinksListDesc.setVisibility(View.INVISIBLE);
            }
            /** Update adapter */
            mAdapter.changeCursor(mCursor);
            // changeCursor switches the adapter to the new cursor and closes the one it held
            // before.
            mWinksListView.setAdapter(mAdapter);
            // GONE rather than INVISIBLE, so the spinner stops taking up layout space once a
            // result arrives.
            mWinksListLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
