/*
 * Shows a "no people found" screen with a pulsing red button, and returns to FindingPeopleFragment
 * through the host's fragment-replace link. It goes back on pull to refresh, on focus, after a
 * 30-second timer, or on resume once that time has passed. goBack does nothing unless both the
 * app's activity and this fragment are visible. In that case a later resume retries it through
 * tryToGoBack.
 */
package com.norrefen.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorririx.ui.GeneralSwipeRefreshLayout;
import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.ui.service.PulseAnimationService;

public class NoPeopleFoundFragment extends WinkMainFragment implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * 30 * 1000 ms, which is 30 seconds.
	 */
	public static final long MAX_VISIBILITY_TIME = 30 * 1000L;
	
	@Bind(R.id.fragmentProfile_redButton) 	protected ImageView mRedButton;
	@Bind(R.id.fragmentProfile_goToGrid) 	protected ImageView mGoToGrid;	
	@Bind(R.id.fragmentProfile_settings) 	protected ImageView mSettingsButton;
	@Bind(R.id.noPeopleFound_swipeRefresh) 	protected GeneralSwipeRefreshLayout mSwipeLayout;
	
	protected PulseAnimationService mPulseAnimationService;
	
	/**
	 * Time the view was created. tryToGoBack measures the elapsed time from this value.
	 */
	protected long mLastVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_no_people_found, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		ButterKnife.bind(this, getView());
		
		setActionBarTitle(getString(R.string.peopleFound_browse));
		
		mGoToGrid.setVisibility(View.INVISIBLE);
		mSettingsButton.setVisibility(View.INVISIBLE);
		mRedButton.setVisibility(View.VISIBLE);
		
		mPulseAnimationService = new PulseAnimationService(getActivity(), mRedButton);
		
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.red,
				R.color.red_light,				
				R.color.red,
				R.color.red_light);

		mLastVisible = System.currentTimeMillis();
		
		// auto hide in 30 sec.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				goBack();
			}
		}, MAX_VISIBILITY_TIME);
	}
	
	private void goBack()
	{
		// Both checks must pass. Otherwise the fragment stays, and the next onResume or
		// onActivityResumed tries again.
		if (WinkApp.isActivityVisible() && isVisible())
		{
			getFragmentReplace().replaceFragment(
					new FindingPeopleFragment().setFragmentReplace(getFragmentReplace()));
		}
	}
	
	public void tryToGoBack()
	{
		// For example, a resume 45 s after creation gives 45000 ≥ 30000 and goes back, while a
		// resume at 10 s stays.
		if (System.currentTimeMillis() - mLastVisible >= MAX_VISIBILITY_TIME)
		{
			goBack();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		tryToGoBack();
	}
	
	@OnClick(R.id.fragmentProfile_redButton)
	public void onRedButtonClick()
	{
		mPulseAnimationService.startZoomAnimation();
	}
	
	@Override
	public void onActivityResumed()
	{
		if (mPulseAnimationService != null)
			mPulseAnimationService.reset();
		
		tryToGoBack();
	}

	@Override
	public void onRefresh() 
	{
		// Pull to refresh leaves this screen at once, subject to the same visibility checks.
		goBack();
	}
	
	@Override
	public void onFocus()
	{
		goBack();
	}
}
