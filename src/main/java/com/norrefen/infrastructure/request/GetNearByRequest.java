/*
 * Posts a search to /User/Search with the caller's coordinates and a list of user ids taken from
 * the bundle, authorized through the login service's header provider; the response is one JSON
 * object.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class GetNearByRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String USERIDS = "userIDs";
    }

    private static final String mUrl = RestConstants.getUrl("/User/Search");

    public GetNearByRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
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
        return WinkRequest.GetConversations.ordinal();
    }
}
