/*
 * Sends a chat message to one recipient with an authorized POST whose path carries the recipient
 * id. The message text and a device-side message id travel in the bundle given to the base class,
 * and the JSON object reply goes to the listener.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class PostMessageRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String RECEIVER_ID = "recipientId";
        public static final String MESSAGE = "message";
        /**
         * An id from the sending device, carried in the bundle alongside the message text.
         */
        public static final String DEVICE_MESSAGE_ID = "deviceMessageId";
    }

    private static final String mUrl = RestConstants.getUrl("/User/{recipientId}/Message");

    public PostMessageRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.POST, getUrlWithParameters(parameters), parameters, listener, errorListener);
        mAuthorizationProvider = WinkApp.getInstance().getLoginService().getAuthorizationHeaderProvider();
    }

    @Override
    public int getMethod()
    {
        return Request.Method.POST;
    }

    @Override
    public int getRequestId()
    {
        return WinkRequest.PostMessage.ordinal();
    }

    /**
     * Static for use inside super(...); recipient "9" gives .../User/9/Message, and a missing key
     * throws NullPointerException from replace.
     */
    protected static String getUrlWithParameters(final Bundle parameters)
    {
        return mUrl.replace("{recipientId}",
            parameters.getString(Parameters.RECEIVER_ID));
    }
}
