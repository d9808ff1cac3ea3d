/*
 * Shows nearby users as full-screen pages in a vertical pager, with a three-column grid that opens
 * over it. Four cursor loaders feed the screen: nearby users for the pager, nearby users for the
 * grid (whose query takes the current user id), all winks (wrapped in a WinksManager that the grid
 * adapter reads back through getWinksManager), and not-seen winks, which drive the red button's
 * pulse. Selecting a page records that user's id and restarts the grid loader. A new grid cursor
 * is only marked pending until the grid is shown. Tapping a grid tile finds the same user in the
 * pager cursor and jumps there, animating from the tile's place. A nearby request is sent when the
 * view is created, and again on focus unless one is still pending.
 */
package com.norrefen.ui.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dorririx.AbsListHelper;
import com.dorririx.MetricsHelper;
import com.norrefen.R;
import com.norrefen.domain.model.User;
import com.norrefen.domain.service.WinksManager;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.table.UserTable;
import com.norrefen.infrastructure.table.WinkTable;
import com.norrefen.ui.adapter.UsersGridAdapter;
import com.norrefen.ui.adapter.UsersPagerAdapter;
import com.norrefen.ui.service.PulseAnimationService;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class HomeFragment extends WinkMainFragment 
	implements
		LoaderManager.LoaderCallbacks<Cursor>,
		IPagerPositionChange, IWinksManagerProvider
{
	/**
	 * Loader ids must differ from each other, because onCreateLoader and onLoadFinished both
	 * switch on them.
	 */
	private static final int USERS_LOADER		= 8000;
	private static final int USERS_GRID_LOADER	= 8001;
	private static final int WINKS_NOT_SEEN_LOADER = 8002;
	private static final int WINKS_LOADER = 8012;
	
	public static final String TAG = HomeFragment.class.getCanonicalName();

	@Bind(R.id.layout_users_grid_cont)
	protected LinearLayout mGridContainer;
	@Bind(R.id.fragmentProfile_goToGrid)
	protected ImageView mGridButton;
	@Bind(R.id.fragmentProfile_redButton)
	protected ImageView mRedButton;
	@Bind(R.id.layout_users_grid)
	protected GridView mGrid;
	@Bind(R.id.users_pager)
	protected VerticalViewPager mViewPager;

	/**
	 * Cursors delivered by the loaders. They are closed in onDestroy unless the activity is
	 * changing configuration.
	 */
	protected Cursor 			mUsersCursor;
	protected Cursor 			mGridCursor;
	protected Cursor 			mWinksCursor;
	protected Cursor 			mNotSeenCursor; 
	
	protected PulseAnimationService mPulseAnimationService;
	protected WinksManager	mWinksManager;
	
	protected UsersPagerAdapter mUsersPagerAdapter;
	protected UsersGridAdapter	mUsersGridAdapter;
	/**
	 * True when mGridCursor has not yet been handed to the grid adapter. gridRefresh applies it
	 * and clears the flag.
	 */
	protected boolean			mGridCursorChanged = false;
	
	/**
	 * Id of the user on the current pager page, or -1 before any is known. The grid loader's query
	 * is built from it.
	 */
	protected long				mCurrentUserId = -1;

	/**
	 * Id of the pending nearby request, or 0 when none is pending.
	 */
	protected long mNearByRequestId = 0L;
	
	/**
	 * Offset inside the grid and size of the last tapped tile. These are the start frame for the
	 * grid-to-home animation.
	 */
	protected Point mSelectedGridItemLayoutParams = new Point();
	protected Point mSelectedGridItemSize = new Point();	

	@Override
	public WinksManager getWinksManager()
	{
		return mWinksManager;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		// On a configuration change the loaders are kept and hand their cursors to the new
		// fragment, so they stay open then.
		if (getActivity().isChangingConfigurations())
			return;

		if (mUsersCursor != null)
			mUsersCursor.close();
		if (mGridCursor != null)
			mGridCursor.close();
		if (mWinksCursor != null)
			mWinksCursor.close();
		if(mNotSeenCursor != null)
			mNotSeenCursor.close();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		ButterKnife.bind(this, getView());

		mGridButton.setVisibility(View.VISIBLE);
		// The grid starts hidden. onLoadFinished and onAnimationEnd test this visibility to decide
		// whether to refresh or show the grid.
		mGridContainer.setVisibility(View.INVISIBLE);
	
		// The adapter starts with no cursor and gets mGridCursor later through gridRefresh. It
		// must exist before the loaders start, because a winks result is ignored while it is null.
		mUsersGridAdapter = new UsersGridAdapter(getActivity(), R.layout.item_user_grid, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mUsersGridAdapter.setWinksManagerProvider(this);
		mGrid.setAdapter(mUsersGridAdapter);
		
		getLoaderManager().initLoader(USERS_LOADER, null, this);
		getLoaderManager().initLoader(USERS_GRID_LOADER, null, this);
		getLoaderManager().initLoader(WINKS_LOADER, null, this);
		getLoaderManager().initLoader(WINKS_NOT_SEEN_LOADER, null, this);
		
		mPulseAnimationService = new PulseAnimationService(getActivity(), mRedButton);
		
		// The id is registered with the receiver service. onFocus can then check whether the
		// request is still pending.
		mNearByRequestId = RequestServiceHelper.getNearBy();		
		getRequestReceiverService().addRequest(mNearByRequestId);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// An id not listed below yields a null loader.
		Loader<Cursor> loader = null;
		
		switch (id) 
		{
		case USERS_LOADER:
		{
			loader = new UserTable().getNearByUsersLoader(getActivity());
			break;
		}
			
		case USERS_GRID_LOADER:
		{
			// mCurrentUserId is read only when the loader is created, so a later change needs
			// restartLoader to take effect.
			loader =  new UserTable().getNearByUsersLoader(getActivity(), mCurrentUserId);
			break;
		}
		
		case WINKS_NOT_SEEN_LOADER:
		{
			loader = new WinkTable().getNotSeenLoader(getActivity());
			break;
		}
		
		case WINKS_LOADER:
		{
			loader = new WinkTable().getWinksLoader(getActivity(), WinkTable.WinksFilter.ALL);
			break;
		}
		}

		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		switch (loader.getId()) 
		{
		case USERS_LOADER:
		{
			if (mUsersCursor != null)
				mUsersCursor.close();
			
			mUsersCursor = data;

			// The first result builds the pager. Later results only swap the cursor, trying to
			// keep the same user on screen.
			if (mUsersPagerAdapter == null)
			{
				// On an empty cursor the current id stays -1 and the grid loader is not restarted.
				if (mUsersCursor.moveToFirst())
				{
					mCurrentUserId = new User(mUsersCursor).getId();
					// The grid query depends on mCurrentUserId.
					getLoaderManager().restartLoader(USERS_GRID_LOADER, null, this);
				}
				mUsersPagerAdapter = new UsersPagerAdapter(this, getFragmentManager(), mUsersCursor, mViewPager.getId());				

				mViewPager.setAdapter(mUsersPagerAdapter);
				// Keeps two pages alive on each side. The same limit is passed to updateWinksState
				// so those pages are refreshed too.
				mViewPager.setOffscreenPageLimit(2);
				mViewPager.setOnPageChangeListener(mOnUserChangeListener);
			}
			else
			{
				// Clamps the old page to the new row count; for example page 7 with 5 rows becomes
				// 4. The id search below overrides this when the current user is still in the
				// list.
				int position = mViewPager.getCurrentItem();
				if (position >= data.getCount())
					position = data.getCount() - 1;

				if (-1 != mCurrentUserId)
				{
					if (mUsersCursor.moveToFirst())
					{
						do 
						{
							User user = new User(mUsersCursor);
							if (user.getId() == mCurrentUserId)
							{
								position = mUsersCursor.getPosition();
								break;
							}
						}
						while(mUsersCursor.moveToNext());
					}	
				}
				
				mUsersPagerAdapter.changeCursor(mUsersCursor);
				mViewPager.setCurrentItem(position);
				// The pages get new views, which show the wink state again.
				mUsersPagerAdapter.updateWinksState(mViewPager.getCurrentItem(), mViewPager.getOffscreenPageLimit());
			}
			break;
		}
		
		// Applied at once only if the grid is open. Otherwise gridShow applies it later.
		case USERS_GRID_LOADER:
		{
			if (mGridCursor != null)
				mGridCursor.close();
			
			mGridCursor = data;
			mGridCursorChanged = true;
			
			if (mGridContainer.getVisibility() == View.VISIBLE)
				gridRefresh();
			
			break;
		}		
		
		case WINKS_LOADER:
		{
			if(mUsersGridAdapter != null)
			{
				// Winks are taken only while the grid adapter exists. An empty result leaves no
				// WinksManager, so no earlier wink stays shown.
				mWinksCursor = data;
				// Whether a WinksManager exists depends on this result, and the grid adapter reads
				// it through getWinksManager.
				mWinksManager = mWinksCursor.moveToFirst() ? new WinksManager(mWinksCursor) : null;
				mUsersGridAdapter.notifyDataSetChanged();
				if(mUsersPagerAdapter != null)
					mUsersPagerAdapter.updateWinksState(mViewPager.getCurrentItem(), mViewPager.getOffscreenPageLimit());
			}
			
			break;
		}
		
		case WINKS_NOT_SEEN_LOADER:
		{
			mNotSeenCursor = data;
			if(mNotSeenCursor.moveToFirst())
			{
				// Passes the first column of the first row. An empty result leaves the pulse state
				// as it was.
				mPulseAnimationService.updateAnimationState(mNotSeenCursor.getLong(0));
			}			
			break;
		}	
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// empty
	}
	
	@OnClick(R.id.fragmentProfile_redButton)
	public void onRedButtonClick()
	{
		mPulseAnimationService.startZoomAnimation();
	}
	
	@Override
	public void goToPage(int page) 
	{
		// The page being left adjusts its photos first. The jump skips smooth scrolling, and then
		// the new page animates from the tile's size and offset saved in onOptionItemClick.
		mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).adjustPhotos();

		if (mViewPager != null)
			mViewPager.setCurrentItem(page, false);

		mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).startGridToHomeAnimation(mSelectedGridItemSize, mSelectedGridItemLayoutParams);
	}
	
	@OnClick(R.id.fragmentProfile_goToGrid)
	public void onGoToGridClick()
	{
		// Tile size is a third of the display width, with height at 0.89 of that width. For
		// example, 1080 wide gives 360 by 320, because 320.4 is truncated.
		Point size = MetricsHelper.getDisplaySize(getActivity().getWindowManager());
		size.x /= 3;
		size.y = (int) (size.x * 0.89f);
		
		mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).startHomeToGridAnimation(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// Acts only while the grid is still hidden, so a second end callback does not show
				// it again.
				if (mGridContainer.getVisibility() == View.INVISIBLE)
				{
					gridShow();
				
					mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).adjustPhotos();
				}
			}
		}, size);		
	}
	
	@OnClick(R.id.layout_users_grid_blank_space)
	public void onGridBlankSpaceClick()
	{
		gridHide();
		
		// Animates back from offset (0,0) with the last tapped tile's size. That size is (0,0) if
		// no tile has been tapped yet.
		mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).startGridToHomeAnimation(
				mSelectedGridItemSize, new Point(0, 0));
	}
	
	protected void gridRefresh()
	{
		if (mGridCursorChanged)
		{
			// The scroll goes back to the top only when a new cursor arrives. Clearing the flag
			// keeps repeated shows from resetting the user's scroll.
			mGrid.setScrollY(0);
			mUsersGridAdapter.changeCursor(mGridCursor);
			mGridCursorChanged = false;
		}
	}

	protected void gridShow()
	{
		gridRefresh();
		
		mGridContainer.setVisibility(View.VISIBLE);
		mRedButton.setVisibility(View.INVISIBLE);
		// The grid button stays disabled while the grid is open. gridHide enables it again.
		mGridButton.setEnabled(false);	
	}
	
	protected void gridHide()
	{
		mGridContainer.setVisibility(View.INVISIBLE);
		mRedButton.setVisibility(View.VISIBLE);
		mGridButton.setEnabled(true);
	}
	
	@OnItemClick(R.id.layout_users_grid)
	protected void onOptionItemClick(int position)
	{
		// Both cursors are scanned below. Their positions are saved here and restored afterwards
		// so other readers find them where they were.
		int virtualPos 				= mGridCursor.getPosition();
		int virtualUserPos 			= mUsersCursor.getPosition();
		
		View view = AbsListHelper.getViewByPosition(position, mGrid);
		mSelectedGridItemSize.x = view.getWidth();
		mSelectedGridItemSize.y = view.getHeight();
		// Column is position % 3 and row is position / 3. For example, position 7 with 360x320
		// tiles and a grid scroll of 100 gives x = 360 and y = 2*320 - 100 = 540.
		mSelectedGridItemLayoutParams.x = (position % 3) * view.getWidth();
		mSelectedGridItemLayoutParams.y = (int) (position / 3f) * view.getHeight() - mGrid.getScrollY();

		if (mGridCursor.moveToPosition(position))
		{
			int cursorPosition = -1;
			
			User gridUser = new User(mGridCursor);

			User user;
			// Linear search by user id. If the grid user is not in the pager cursor,
			// cursorPosition stays -1, and the grid stays open with no jump.
			if (mUsersCursor.moveToFirst())
			{
				do 
				{
					user = new User(mUsersCursor);
					if (gridUser.getId() == user.getId())
					{
						cursorPosition = mUsersCursor.getPosition();
						break;
					}
				}
				while(mUsersCursor.moveToNext());

				mUsersCursor.moveToPosition(virtualUserPos);
			}						

			if (-1 != cursorPosition)
			{				
				gridHide();
				
				goToPage(cursorPosition);
			}				
							
			mGridCursor.moveToPosition(virtualPos);
		}
	}

	protected ViewPager.OnPageChangeListener mOnUserChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position) 
		{
			Log.i(TAG, "onPageSelected: " + position);
			
			// The cursor position is saved and restored around the read so other readers find it
			// where they were.
			int virtualPos = mUsersCursor.getPosition();
			
			if (mUsersCursor.moveToPosition(position))
			{
				User user = new User(mUsersCursor);
				mCurrentUserId = user.getId();
			}
						
			mUsersCursor.moveToPosition(virtualPos);
			
			// Restarts the grid on every selection, even when the row could not be read and the id
			// is unchanged.
			getLoaderManager().restartLoader(USERS_GRID_LOADER, null, HomeFragment.this);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
		}
		
		@Override
		public void onPageScrollStateChanged(int state) 
		{
			// Only the idle and dragging states are passed on to the current page. Settling is
			// ignored.
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				Log.i(TAG, "onPageScrollStateChanged SCROLL_STATE_IDLE " + mViewPager.getCurrentItem());				
				
				mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).onFocus();
			}
			else if (state == ViewPager.SCROLL_STATE_DRAGGING)
			{
				Log.i(TAG, "onPageScrollStateChanged SCROLL_STATE_DRAGGING " + mViewPager.getCurrentItem());
				
				mUsersPagerAdapter.getItemFromPosition(mViewPager.getCurrentItem()).onDragging();
			}
		}
	};

	@Override
	public void onActivityResumed()
	{
		if (mPulseAnimationService != null)
			mPulseAnimationService.reset();
	}	
	
	@Override
	public void onRequestFinished(long requestId)
	{
		// Clears the id for any finished request, whatever requestId is.
		mNearByRequestId = 0L;
	}
	
	@Override
	public void onFocus()
	{	
		// If the last nearby request is still known to the service, its lost response is fetched.
		// Otherwise, including when no request is pending, a new one is sent.
		if (0L != mNearByRequestId && getRequestReceiverService().existsRequest(mNearByRequestId))
		{
			getRequestReceiverService().receiveLostResponse(mNearByRequestId);
		}
		else
		{
			mNearByRequestId = RequestServiceHelper.getNearBy();
			getRequestReceiverService().addRequest(mNearByRequestId);
		}
	}
}
