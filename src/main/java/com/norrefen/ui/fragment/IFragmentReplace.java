/*
 * Lets a child ask its host to swap in a new fragment.
 */
package com.norrefen.ui.fragment;

import android.app.Fragment;

public interface IFragmentReplace 
{
	public void replaceFragment(Fragment fragment);
}
