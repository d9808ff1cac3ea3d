/*
 * Sends a wink to one recipient with an authorized POST to /User/{recipientId}/Wink, filling the
 * placeholder from the bundle before the base constructor runs. The reply is a JSON object, and
 * the request carries the PostWink id.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class PostWinkRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        /**
         * Same key as in DeleteWinkRequest, so one bundle can feed both.
         */
        public static final String RECEIVER_ID = "recipientId";
    }

    private static final String mUrl = RestConstants.getUrl("/User/{recipientId}/Wink");

    public PostWinkRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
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
        return WinkRequest.PostWink.ordinal();
    }

    /**
     * Static so it can run in the super(...) argument; "5" yields .../User/5/Wink, and every
     * occurrence of the placeholder is replaced.
     */
    protected static String getUrlWithParameters(final Bundle parameters)
    {
        return mUrl.replace("{recipientId}",
            parameters.getString(Parameters.RECEIVER_ID));
    }
}
