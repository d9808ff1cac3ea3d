/*
 * Hosts one child fragment in main_frameContent and starts with FindingPeopleFragment, which gets
 * this host so it can swap itself out. replaceFragment remembers the child, and onActivityResumed
 * and onFocus are passed on to it.
 */
package com.norrefen.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrefen.R;

public class MainFragment extends WinkMainFragment implements IFragmentReplace
{
	protected Fragment mFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		replaceFragment(new FindingPeopleFragment().setFragmentReplace(this));
	}
	
	@Override
	public void replaceFragment(Fragment fragment) 
	{
		// The remembered child is the one that later receives onActivityResumed and onFocus.
		mFragment = fragment; 		
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_frameContent, fragment);
        // This commit does not fail when state was already saved, but the change can then be lost
        // on restore.
        fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onActivityResumed()
	{
		// Does nothing unless the child is a WinkBaseFragment, including before any child is set.
		if (mFragment instanceof WinkBaseFragment)
		{
			((WinkBaseFragment) mFragment).onActivityResumed();
		}
	}
	
	@Override
	public void onFocus()
	{
		if (mFragment instanceof WinkBaseFragment)
		{
			((WinkBaseFragment) mFragment).onFocus();
		}		
	}
}
