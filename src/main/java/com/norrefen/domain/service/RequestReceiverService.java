/*
 * Filters results from a RequestResultReceiver down to the request ids registered here, and hands
 * them to a RequestResponse callback, turning error payloads into WinkError. Callers addRequest
 * the id returned by a post. After finished is delivered, the id is dropped along with its held
 * delayed broadcast. The constructor does not attach to the receiver, so resume must run before
 * anything is forwarded; pause detaches again. receiveLostResponse replays a result held by the
 * delayed broadcast.
 */
package com.norrefen.domain.service;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.privimex.restclient.rest.response.ResponseMessage;
import com.privimex.restclient.service.RequestIntentService;
import com.norrefen.infrastructure.RequestServiceHelper;
import com.norrefen.infrastructure.WinkError;
import com.norrefen.ui.broadcast.RequestResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class RequestReceiverService implements RequestResultReceiver.Receiver{
    protected RequestResultReceiver mRequestReceiver;
    /**
     * The list allows duplicates, and removal drops one occurrence, so an id added twice stays
     * registered after its first finish.
     */
    protected List<Long> mRequestList;
    protected RequestResponse mRequestResponse;

    public interface RequestResponse {
        public void onRequestSuccess(long requestId);
        public void onRequestError(long requestId, int resultCode, WinkError error);
        public void onRequestFinished(long requestId);
    }

    public RequestReceiverService(Context ctx, RequestResponse reqResp) {
        mRequestReceiver = new RequestResultReceiver(ctx);
        mRequestList = new ArrayList<Long>();
        mRequestResponse = reqResp;
    }

    public void pause() {
        mRequestReceiver.setReceiver(null);
    }

    public void resume () {
        mRequestReceiver.setReceiver(this);
    }

    public boolean addRequest (long requestId) {
        return mRequestList.add(Long.valueOf(requestId));
    }

    public boolean removeRequest (long requestId) {
        return mRequestList.remove(Long.valueOf(requestId));
    }

    public boolean existsRequest (long requestId) {
        return mRequestList.contains(requestId);
    }

    @Override
    public void onRequestSuccess(long requestId) {
        if (existsRequest(requestId)) {
            mRequestResponse.onRequestSuccess(requestId);
        }
    }

    /**
     * Parses the response's request data as a JSON WinkError. If msg or its data is missing or
     * empty, or parsing throws, it falls back to the result code plus the response label, or an
     * empty label when msg is null.
     */
    protected WinkError generateError(int resultCode, ResponseMessage msg) {
        try {
            if (msg == null || msg.getRequestData() == null || msg.getRequestData().isEmpty()) {
                throw new Exception();
            }
            return new Gson().fromJson(msg.getRequestData(), WinkError.class);
        } catch (Exception ignored) {}

        return new WinkError(resultCode, (msg != null) ? msg.getResponseLabel() : "");
    }

    @Override
    public void onRequestError(long requestId, int resultCode, ResponseMessage msg) {
        if (existsRequest(requestId)) {
            mRequestResponse.onRequestError(requestId, resultCode, generateError(resultCode, msg));
        }
    }

    @Override
    public void onRequestFinished(long requestId) {
        // Finished is the last callback for an id. It is delivered before unregistering, and
        // removing the held broadcast stops receiveLostResponse from replaying it later.
        if (existsRequest(requestId)) {
            mRequestResponse.onRequestFinished(requestId);

            removeRequest(requestId);
            RequestServiceHelper.getRequestDelayedBroadcast().removeBroadcast(requestId);
        }
    }

    /**
     * Replays a held result as success when the result code is REQUEST_SUCCESS, otherwise as
     * error, then as finished. The id is read from the intent and defaults to 0. Registration is
     * not checked, and the held broadcast is not removed. Returns false when nothing is held.
     */
    public boolean receiveLostResponse (long requestId) {
        boolean result = true;

        Intent intent = RequestServiceHelper.getRequestDelayedBroadcast().getBroadcast(requestId);
        if (intent != null) {
            long resultRequestId = intent.getLongExtra(RequestServiceHelper.EXTRA_REQUEST_TRANSACTION_ID, 0L);
            int resultCode = intent.getIntExtra(RequestServiceHelper.EXTRA_RESULT_CODE, 0);
            ResponseMessage msg = intent.getParcelableExtra(RequestServiceHelper.EXTRA_RESULT_MSG);
            if (resultCode == RequestIntentService.REQUEST_SUCCESS) {
                mRequestResponse.onRequestSuccess(resultRequestId);
            } else {
                mRequestResponse.onRequestError(resultRequestId, resultCode, generateError(resultCode, msg));
            }

            mRequestResponse.onRequestFinished(resultRequestId);
        } else {
            result = false;
        }

        return result;
    }
}
