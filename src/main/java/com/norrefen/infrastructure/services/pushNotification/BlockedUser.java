/*
 * Handles a block notice: it broadcasts the sender's id under the blocked-user action so listening
 * receivers can react, then has UserService clear the stored data for that sender.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.content.Context;
import android.content.Intent;

import com.norrefen.domain.service.UserService;
import com.norrefen.ui.broadcast.BlockedUserReceiver;

public class BlockedUser extends PushNotificationProcessor {

    public BlockedUser() {
    }

    /**
     * Never asks for an in-app notice, and process posts no system notification, so a block
     * reaches the user only through the broadcast.
     */
    @Override
    public boolean hasForegroundNotification() {
        return false;
    }

    @Override
    public void process(Context context) {
        Intent resultBroadcast = new Intent(BlockedUserReceiver.ACTION_BLOCKED_USER);

        resultBroadcast.putExtra(BlockedUserReceiver.EXTRA_OTHER_USER_ID, mSenderId);
        context.sendBroadcast(resultBroadcast);

        UserService.clearUserData(mSenderId);
    }

}
