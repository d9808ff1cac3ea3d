/*
 * Gives adapters access to the host's current WinksManager.
 */
package com.norrefen.ui.fragment;

import com.norrefen.domain.service.WinksManager;

public interface IWinksManagerProvider 
{
	public WinksManager getWinksManager();
}
