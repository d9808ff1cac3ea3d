/*
 * Notifies the listener given at construction each time a typing broadcast arrives. The class
 * defines a sender id extra key, but onReceive ignores the intent, so the listener learns only
 * that someone is typing, not who.
 */
package com.norrefen.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserIsTypingReceiver extends BroadcastReceiver {
    public static final String ACTION_USER_IS_TYPING
            = "com.norrefen.UserIsTypingReceiver.ACTION_USER_IS_TYPING";
    public static final String EXTRA_SENDER_ID
            = "com.norrefen.UserIsTypingReceiver.EXTRA_SENDER_ID";
    private IUserIsTypingReceiver mUserIsTypingReceiverListener;

    public UserIsTypingReceiver(IUserIsTypingReceiver userIsTypingReceiverListener) {
        mUserIsTypingReceiverListener = userIsTypingReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mUserIsTypingReceiverListener.onUserIsTyping();
    }

    public interface IUserIsTypingReceiver {
        void onUserIsTyping();
    }
}
