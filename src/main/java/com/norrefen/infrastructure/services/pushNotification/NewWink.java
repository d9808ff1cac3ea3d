/*
 * Handles wink and match pushes through the asynchronous path: processAsync starts a winks request
 * and returns its id, the service keeps this processor under that id, and once the request
 * succeeds resultAsync posts a notification that opens the sender's profile. While the app is
 * visible, sendNotification calls createForegroundNotification instead, which shows an in-app
 * notice chosen by type.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.content.Context;
import android.content.Intent;

import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.ui.activity.NotificationActivity;
import com.norrefen.ui.activity.UserViewActivity;

public class NewWink extends PushNotificationProcessor {

    public NewWink() {
    }

    @Override
    public boolean hasForegroundNotification() {
        return true;
    }

    @Override
    public void process(Context context) {

    }

    @Override
    public void createForegroundNotification(Context context) {
        // Match maps to the Match kind and Wink to NewWink; any other type shows nothing.
        switch (getNotificationType()) {
            case Match:
                NotificationActivity.newNotification(context, NotificationActivity.NotificationKind.Match, mSenderId);
                break;
            case Wink:
                NotificationActivity.newNotification(context, NotificationActivity.NotificationKind.NewWink, mSenderId);
                break;
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public long processAsync(Context ctx) {
        return RequestServiceHelper.getWinks();
    }

    @Override
    public void resultAsync(Context ctx, long reqId) {
        Intent intent = new Intent(ctx, UserViewActivity.class);
        intent.putExtra(UserViewActivity.EXTRA_USER_ID, mSenderId);

        sendNotification(ctx, intent);
    }

}
