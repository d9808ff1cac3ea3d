/*
 * Loads the messages exchanged with one recipient through an authorized GET whose path embeds the
 * recipient id. The whole bundle, including any start id, is also handed to the base class, and
 * the JSON object reply carries the GetMessages id.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class GetMessagesRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String RECEIVER_ID = "recipientId";
        /**
         * Not used in the path; it reaches the server only through whatever the base class does
         * with the bundle.
         */
        public static final String START_ID = "startId";
    }

    private static final String mUrl = RestConstants.getUrl("/User/{recipientId}/Message");

    public GetMessagesRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.GET, getUrlWithParameters(parameters), parameters, listener, errorListener);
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
        return WinkRequest.GetMessages.ordinal();
    }

    /**
     * Static so it can run in the super(...) argument; "7" turns .../User/{recipientId}/Message
     * into .../User/7/Message.
     */
    protected static String getUrlWithParameters(final Bundle parameters)
    {
        return mUrl.replace("{recipientId}",
            parameters.getString(GetMessagesRequest.Parameters.RECEIVER_ID));
    }
}
