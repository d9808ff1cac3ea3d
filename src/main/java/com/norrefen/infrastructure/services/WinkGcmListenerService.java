/*
 * Receives GCM push messages and dispatches each one to a processor chosen by the message's
 * collapse key. A message is dropped when its type is not resolved or no processor is created. An
 * async processor's work is handed to a separate service along with the type ordinal and the
 * payload serialized as JSON; other processors run directly on the base context.
 */
package com.norrefen.infrastructure.services;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.privimex.restclient.rest.ParametersBundle;
import com.norrefen.infrastructure.services.pushNotification.PushNotificationProcessor;
import com.norrefen.infrastructure.services.pushNotification.PushNotificationProcessorService;

public class WinkGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The collapse_key field names the notification type; a null result from fromString skips
        // the message.
        String stringNotificationType = data.getString("collapse_key");
        PushNotificationProcessor.NotificationType notificationType = PushNotificationProcessor.NotificationType.fromString(stringNotificationType);

        if (notificationType != null) {
            PushNotificationProcessor processor = PushNotificationProcessor.create(notificationType, data);

            if (processor != null) {
                if (processor.isAsync()) {
                    Intent intent = new Intent(getBaseContext(), PushNotificationProcessorService.class);
                    // The type travels as its enum ordinal, so the receiving service must decode
                    // it against the same enum order.
                    intent.putExtra(PushNotificationProcessorService.NOTIFICATION_TYPE, notificationType.ordinal());
                    intent.putExtra(PushNotificationProcessorService.JSON_DATA, ParametersBundle.toJsonString(data));

                    startService(intent);
                } else {
                    processor.process(getBaseContext());
                }
            }
        }
    }
}
