/*
 * Fetches the signed-in user's conversations as a JSON array with an authorized GET on a fixed
 * path; the bundle is passed through unchanged and the response goes to the array listener.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonArrayRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONArray;

public class GetConversationsRequest extends BaseJsonArrayRequest
{
    private static final String mUrl = RestConstants.getUrl("/User/me/Conversations");

    public GetConversationsRequest(final Bundle parameters, final Response.Listener<JSONArray> listener,
                                final Response.ErrorListener errorListener)
    {
        super(Request.Method.GET, mUrl, parameters, listener, errorListener);
        // Assigned after super(...) because Java requires the superclass constructor to run first.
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
        // Ordinal 4 of WinkRequest; reordering the enum changes this id.
        return WinkRequest.GetConversations.ordinal();
    }
}
