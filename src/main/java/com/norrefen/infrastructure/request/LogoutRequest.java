/*
 * Logs the current session out with an authorized POST to /Account/Logout. The bundle is forwarded
 * as-is, and the header provider is taken from the login service when the request is built.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class LogoutRequest extends BaseJsonRequest
{
    private static final String mUrl = RestConstants.getUrl("/Account/Logout");

    public LogoutRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.POST, mUrl, parameters, listener, errorListener);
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
        // Ordinal 15 of WinkRequest.
        return WinkRequest.Logout.ordinal();
    }
}
