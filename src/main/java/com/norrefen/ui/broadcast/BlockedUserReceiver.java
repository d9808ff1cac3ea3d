/*
 * Passes a broadcast announcing that another user has blocked the current one to the listener
 * given at construction, along with that user's id read from the intent.
 */
package com.norrefen.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BlockedUserReceiver extends BroadcastReceiver {
    public static final String ACTION_BLOCKED_USER
            = "com.norrefen.BlockedUserReceiver.ACTION_BLOCKED_USER";
    public static final String EXTRA_OTHER_USER_ID
            = "com.norrefen.BlockedUserReceiver.EXTRA_OTHER_USER_ID";
    private IBlockedUserReceiver mBlockedUserReceiverListener;

    public BlockedUserReceiver(IBlockedUserReceiver blockedUserReceiverListener) {
        mBlockedUserReceiverListener = blockedUserReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the id extra is missing, it arrives as -1 and is passed to the listener unchanged.
        long otherUserId = intent.getLongExtra(EXTRA_OTHER_USER_ID, -1L);
        mBlockedUserReceiverListener.onOtherUserBlockMe(otherUserId);
    }

    public interface IBlockedUserReceiver {
        void onOtherUserBlockMe(long otherUserId);
    }
}
