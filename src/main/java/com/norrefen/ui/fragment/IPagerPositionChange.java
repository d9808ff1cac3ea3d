/*
 * Lets a caller move a pager to a given page.
 */
package com.norrefen.ui.fragment;

public interface IPagerPositionChange 
{
	public void goToPage(int page);
}
