/*
 * Relays a typing indicator from a push by broadcasting the typing action with the sender's id;
 * nothing is stored and no notification is shown.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.norrefen.ui.broadcast.UserIsTypingReceiver;

public class UserIsTyping extends PushNotificationProcessor {

    /**
     * Read from the MessageId payload key; process sends only the sender id.
     */
    @SerializedName("MessageId")
    protected long mMessageId;

    public UserIsTyping() {
    }

    @Override
    public boolean hasForegroundNotification() {
        return false;
    }

    @Override
    public void process(Context context) {
        Intent resultBroadcast = new Intent(UserIsTypingReceiver.ACTION_USER_IS_TYPING);

        resultBroadcast.putExtra(UserIsTypingReceiver.EXTRA_SENDER_ID, mSenderId);
        context.sendBroadcast(resultBroadcast);
    }

}
