/*
 * Started service that runs push notification processors: each start with a type and payload
 * builds a processor, starts its request and keeps it in a map keyed by request id.
 * RequestReceiverService reports request outcomes through the RequestResponse callbacks, which
 * hand successes to the matching processor and drop finished entries.
 */
package com.norrefen.infrastructure.services.pushNotification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrefen.domain.service.RequestReceiverService;
import com.norrefen.infrastructure.WinkError;

import java.util.HashMap;

public class PushNotificationProcessorService extends Service implements RequestReceiverService.RequestResponse {

    /**
     * Extra keys; the type extra holds an enum ordinal, not its name.
     */
    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String JSON_DATA = "jsonData";

    protected RequestReceiverService mRequestReceiverService;
    protected PushNotificationProcessor mPushNotificationProcessor;

    /**
     * Processors waiting on a request, keyed by the id their processAsync returned.
     */
    protected HashMap<Long,PushNotificationProcessor> mASyncPNProcessor = new HashMap<>();


    @Override
    public void onCreate() {
        super.onCreate();

        // The receiver takes this service as both context and callback; it is resumed here and
        // paused in onDestroy, bracketing the service's lifetime.
        mRequestReceiverService = new RequestReceiverService(this, this);
        mRequestReceiverService.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRequestReceiverService.pause();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing type extra defaults to 0, which is Empty, so nothing is processed.
        PushNotificationProcessor.NotificationType notificationType = PushNotificationProcessor.NotificationType.values()[intent.getIntExtra(NOTIFICATION_TYPE, 0)];

        if ( notificationType != PushNotificationProcessor.NotificationType.Empty) {
            String data = intent.getStringExtra(JSON_DATA);
            if (data != null) {
                mPushNotificationProcessor = PushNotificationProcessor.create(notificationType, data);

                long reqId = mPushNotificationProcessor.processAsync(getBaseContext());
                mRequestReceiverService.addRequest(reqId);

                mASyncPNProcessor.put(reqId, mPushNotificationProcessor);
            }
        }

        // Stops at once when no request is pending, for example after an Empty or payload-less
        // start with nothing left over from earlier starts.
        if (mASyncPNProcessor.isEmpty()) {
            stopSelf();
        }

        // A restart after the process is killed delivers the pending intents again, never null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onRequestSuccess(long requestId) {
        PushNotificationProcessor pnp = mASyncPNProcessor.get(requestId);
        // Ids not in the map are ignored.
        if ( pnp != null )
            pnp.resultAsync(getBaseContext(), requestId);
    }

    @Override
    public void onRequestError(long requestId, int resultCode, WinkError msg) {

    }

    @Override
    public void onRequestFinished(long requestId) {
        mASyncPNProcessor.remove(requestId);
        // The service stops once no started request is pending.
        if (mASyncPNProcessor.isEmpty()) {
            stopSelf();
        }
    }
}
