/*
 * Reacts to a new chat message by posting a system notification that opens MessagesActivity for
 * the sender, unless the app is visible on that screen, and in every case requests that sender's
 * messages.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.ui.activity.MessagesActivity;
import com.norrefen.ui.fragment.ChatsFragment;

public class NewChatMessage extends PushNotificationProcessor {

    @SerializedName("ConversationId")
    protected long mConversationId;

    public NewChatMessage() {
    }

    @Override
    public boolean hasForegroundNotification() {
        return false;
    }

    @Override
    public void process(Context context) {
        // The notification is skipped only when the app is visible with MessagesActivity as the
        // current screen; since hasForegroundNotification is false, sendNotification always takes
        // the system notification path.
        if (!WinkApp.isActivityVisible() || !WinkApp.isCurrentScreenTagActive(MessagesActivity.TAG)) {
            Intent intent = new Intent(context, MessagesActivity.class);
            intent.putExtra(ChatsFragment.EXTRA_OTHER_USER_ID, mSenderId);

            sendNotification(context, intent);
        }

        RequestServiceHelper.getMessages(mSenderId);
    }

}
