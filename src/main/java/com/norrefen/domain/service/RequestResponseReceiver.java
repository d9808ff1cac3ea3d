/*
 * Listens for a single request id. It attaches itself to a new RequestResultReceiver at
 * construction and forwards success, error and finished only when the id matches. Subclasses must
 * implement onSuccess, while onError and onFinished default to doing nothing.
 */
package com.norrefen.domain.service;

import android.content.Context;

import com.privimex.restclient.rest.response.ResponseMessage;
import com.norrefen.application.WinkApp;
import com.norrefen.ui.broadcast.RequestResultReceiver;

public abstract class RequestResponseReceiver implements RequestResultReceiver.Receiver {
    protected RequestResultReceiver mRequestReceiver;
    protected long mRequestId;

    public RequestResponseReceiver(Context context, long requestId) {
        mRequestReceiver = new RequestResultReceiver(context);
        mRequestReceiver.setReceiver(this);

        mRequestId = requestId;
    }

    public RequestResponseReceiver(long requestId) {
        // Without a context, it uses the application's base context from WinkApp.
        this(WinkApp.getInstance().getBaseContext(), requestId);
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (requestId == mRequestId) {
            onSuccess();
        }
    }

    @Override
    public void onRequestError(long requestId, int resultCode, ResponseMessage msg) {
        if (requestId == mRequestId) {
            onError(resultCode, msg);
        }
    }

    @Override
    public void onRequestFinished(long requestId) {
        if (requestId == mRequestId) {
            onFinished();
        }
    }

    public abstract void onSuccess();
    public void onError(int resultCode, ResponseMessage msg) {}
    public void onFinished() {}
}
