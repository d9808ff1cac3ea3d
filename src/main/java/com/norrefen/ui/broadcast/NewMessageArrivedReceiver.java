/*
 * Passes a broadcast carrying newly arrived messages to the listener given at construction. The
 * receiver reads a list of Message objects from the intent extras and hands it over as it is.
 */
package com.norrefen.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrefen.domain.model.Message;

import java.util.ArrayList;

public class NewMessageArrivedReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_MESSAGE_ARRIVED
            = "com.norrefen.NewMessageArrivedReceiver.ACTION_USER_IS_TYPING";
    public static final String EXTRA_MESSAGES
            = "com.norrefen.NewMessageArrivedReceiver.EXTRA_MESSAGES";
    private INewMessageArrivedReceiver mNewMessageReceiverListener;

    public NewMessageArrivedReceiver(INewMessageArrivedReceiver newMessageArrivedReceiverListener) {
        mNewMessageReceiverListener = newMessageArrivedReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The list travels as a Serializable extra and is cast back without a type check. If the
        // extra is missing, the listener receives null.
        ArrayList<Message> messages=(ArrayList<Message>) extras.getSerializable(EXTRA_MESSAGES);
        mNewMessageReceiverListener.onNewMessageArrived(messages);
    }

    public interface INewMessageArrivedReceiver {
        void onNewMessageArrived(ArrayList<Message> messages);
    }
}
