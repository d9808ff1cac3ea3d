/*
 * Fetches the messages waiting for the signed-in user with an authorized GET on /User/me/Messages
 * and returns them as one JSON object. UpdateMessageStatusRequest uses the same path with PUT, so
 * the two differ only by method and body.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class GetUndeliveredMessagesRequest extends BaseJsonRequest
{
    private static final String mUrl = RestConstants.getUrl("/User/me/Messages");

    public GetUndeliveredMessagesRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                                final Response.ErrorListener errorListener)
    {
        super(Request.Method.GET, mUrl, parameters, listener, errorListener);
        mAuthorizationProvider = WinkApp.getInstance().getLoginService().getAuthorizationHeaderProvider();
    }

    @Override
    public int getMethod()
    {
        return Request.Method.GET;
    }

    @Override
    public int getRequestId()
    {
        // Ordinal 13 of WinkRequest.
        return WinkRequest.GetUndeliveredMessages.ordinal();
    }
}
