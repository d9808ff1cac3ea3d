/*
 * Base for push notification handlers: create turns a type and its JSON payload into the matching
 * subclass through Gson. The subclass then reacts either in process or through processAsync, which
 * returns a request id, and resultAsync, which is called with that id once the request succeeds.
 * The shared sendNotification helpers choose between an in-app notice and a system notification.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorririx.ImageHelper;
import com.privimex.restclient.rest.ParametersBundle;
import com.norrefen.R;
import com.norrefen.application.WinkApp;

abstract public class PushNotificationProcessor {

    /**
     * Constant order matters: the service picks a type by ordinal from an int extra whose default
     * is 0, so Empty sits first, and any reordering shifts every mapping.
     */
    public enum NotificationType {
        @SerializedName("Empty") Empty("Empty"),
        @SerializedName("Wink") Wink("Wink"),
        @SerializedName("Match") Match("Match"),
        @SerializedName("ChatMessage") ChatMessage("ChatMessage"),
        @SerializedName("MessageDelivered") MessageDelivered("MessageDelivered"),
        @SerializedName("MessageRead") MessageRead("MessageRead"),
        @SerializedName("UserIsTyping") UserIsTyping("UserIsTyping"),
        @SerializedName("BlockedUser") BlockedUser("BlockedUser");

        private String mCollapseKey;

        NotificationType(String collapseKey) {
            mCollapseKey = collapseKey;
        }

        public String getCollapseKey() {
            return mCollapseKey;
        }

        /**
         * Compares the argument against each stored key and returns null when none matches; a null
         * argument also yields null, because equals is called on the stored key.
         */
        public static NotificationType fromString(String collapseKey) {
            for (NotificationType type: values())
                if ( type.getCollapseKey().equals(collapseKey))
                    return type;

            return null;
        }
    }

    /**
     * Serves as both the notification id and the PendingIntent request code, then is incremented,
     * so the first notification gets 0, the next 1, and so on for the life of the process.
     */
    public static int sNotificationCounter = 0;

    @SerializedName("senderId")
    protected long mSenderId;

    @SerializedName("body")
    protected String mMessage;

    @SerializedName("collapse_key")
    protected NotificationType mNotificationType;


    abstract public boolean hasForegroundNotification();

    public NotificationType getNotificationType() {
        return mNotificationType;
    }

    public void createForegroundNotification(Context context) {

    }

    abstract public void process(Context context);

    public boolean isAsync() {
        return false;
    }

    public long processAsync(Context ctx) {
        return 0;
    }

    public void resultAsync(Context ctx, long resultId) {
    }

    public static PushNotificationProcessor create(NotificationType notificationType, String data) {
        PushNotificationProcessor processor = null;

        // Match and Wink share NewWink, and MessageDelivered and MessageRead share
        // ChatMessageStatus; Empty has no case, so it returns null. A new Gson is built for each
        // call.
        switch (notificationType) {
            case Match:
            case Wink:
                processor = new Gson().fromJson(data, NewWink.class);
                break;
            case ChatMessage:
                processor = new Gson().fromJson(data, NewChatMessage.class);
                break;

            case MessageDelivered:
            case MessageRead:
                processor = new Gson().fromJson(data, ChatMessageStatus.class);
                break;

            case UserIsTyping:
                processor = new Gson().fromJson(data, UserIsTyping.class);
                break;

            case BlockedUser:
                processor = new Gson().fromJson(data, BlockedUser.class);
                break;
        }

        return processor;
    }

    public static PushNotificationProcessor create(NotificationType notificationType, Bundle data) {
        // Converts the bundle to a JSON string with ParametersBundle, then parses it like any
        // other payload.
        return create(notificationType, ParametersBundle.toJsonString(data));
    }

    protected void sendNotification(Context context, String title, String message, int smallIconId, int largeIconId, Intent intent) {
        // Nothing is shown when the current user has turned notifications off.
        if ( !WinkApp.getCurrentUser().hasNotificationsEnable())
            return;

        // With the app visible, a handler that has a foreground notification shows it in-app;
        // otherwise, and always for handlers returning false, a system notification is built.
        if (WinkApp.isActivityVisible() && hasForegroundNotification()) {

            if (hasForegroundNotification())
                createForegroundNotification(context);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification id as request code keeps each notification's own intent.
            PendingIntent pIntent = PendingIntent.getActivity(context, sNotificationCounter, intent, PendingIntent.FLAG_ONE_SHOT);
            // Auto cancel dismisses the notification when it is tapped, and the default
            // notification ringtone serves as its sound.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(smallIconId)
                    .setLargeIcon(ImageHelper.fromDrawable(context, largeIconId))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(sNotificationCounter, notificationBuilder.build());
            sNotificationCounter++;
        }
    }

    protected void sendNotification(Context context, Intent intent) {
        // The title is the wink_notification string, the text is the payload body, and the icons
        // are fixed.
        sendNotification(context, context.getString(R.string.wink_notification), mMessage, R.drawable.ic_notification_icon, R.drawable.ic_notification_icon_big, intent);
    }
}
