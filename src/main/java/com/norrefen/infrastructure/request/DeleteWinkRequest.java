/*
 * Sends an authorized DELETE for a wink addressed to one recipient, appending the recipient id
 * from the bundle to the /Wink path and tagging the request with the DeleteWink id.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class DeleteWinkRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String RECEIVER_ID = "recipientId";
    }

    private static final String mUrl = RestConstants.getUrl("/Wink");

    public DeleteWinkRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        // Plain concatenation: recipientId "42" gives .../Wink/42, while a missing key puts the
        // text "null" into the path instead of failing.
        super(Request.Method.DELETE, mUrl + "/" + parameters.getString(Parameters.RECEIVER_ID), parameters, listener, errorListener);
        mAuthorizationProvider = WinkApp.getInstance().getLoginService().getAuthorizationHeaderProvider();
    }

    @Override
    public int getMethod()
    {
        return Request.Method.DELETE;
    }

    @Override
    public int getRequestId()
    {
        return WinkRequest.DeleteWink.ordinal();
    }
}
