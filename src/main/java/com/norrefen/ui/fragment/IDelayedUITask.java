/*
 * Declares a single run() hook for a UI task run later.
 */
package com.norrefen.ui.fragment;

public interface IDelayedUITask
{
	public void run();
}
