/*
 * Delivers the outcome of background requests to one attached listener. setReceiver attaches the
 * listener and registers this receiver with the context for a private action, and passing null
 * unregisters it. For each result broadcast, onReceive reads the request id and result code, then
 * calls success or error on the listener, followed by finished.
 */
package com.norrefen.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.privimex.restclient.rest.response.ResponseMessage;
import com.privimex.restclient.service.RequestIntentService;
import com.norrefen.infrastructure.RequestServiceHelper;

public class RequestResultReceiver extends BroadcastReceiver {
    private static final String ACTION_REQUEST_RESULT = "ACTION_REQUEST_RESULT";

    private Receiver mReceiver;
    private Context mContext;

    public RequestResultReceiver(Context context) {
        mContext = context;
    }

    /**
     * Passing null unregisters this receiver, which the platform rejects with
     * IllegalArgumentException if it was never registered. On Android 13 and later the
     * registration is marked not exported, so other apps cannot send to it.
     */
    public void setReceiver(Receiver aReceiver) {
        IntentFilter filterRequestResult = new IntentFilter(ACTION_REQUEST_RESULT);
        if (aReceiver == null) {
            mContext.unregisterReceiver(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(this, filterRequestResult, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, filterRequestResult);
        }
        mReceiver = aReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to 0 for both the id and the code. Each result produces one call
        // to success or error and then one call to finished, in that order. A NullPointerException
        // raised here or in the listener is logged and dropped.
        try {
            long resultRequestId = intent.getLongExtra
                    (RequestServiceHelper.EXTRA_REQUEST_TRANSACTION_ID, 0);
            int resultCode = intent.getIntExtra
                    (RequestServiceHelper.EXTRA_RESULT_CODE, 0);

            if (mReceiver == null) {
                Log.e(getClass().getCanonicalName(), "onReceive: Response lost, receiver was not "+
                                "registered for request id: " + resultRequestId +
                                " with a response code: " + resultCode);
            } else {
                ResponseMessage msg = intent.getParcelableExtra(RequestServiceHelper.EXTRA_RESULT_MSG);
                
                if (resultCode == RequestIntentService.REQUEST_SUCCESS) {
                    mReceiver.onRequestSuccess(resultRequestId);
                } else {
                    mReceiver.onRequestError(resultRequestId, resultCode, msg);
                }
                mReceiver.onRequestFinished(resultRequestId);
            }
        } catch (NullPointerException e) {
            Log.e(getClass().getCanonicalName(), "onReceive: the listener failed on a request result", e);
        }
    }

    public interface Receiver {
        void onRequestSuccess(long aResultRequestId);
        void onRequestError(long aResultRequestId, int responseCode, ResponseMessage msg);
        void onRequestFinished(long resultRequestId);
    }
}
