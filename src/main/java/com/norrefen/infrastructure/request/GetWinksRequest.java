/*
 * Fetches the signed-in user's winks as a JSON array with an authorized GET on /User/me/Wink; the
 * bundle is forwarded unchanged and nothing is substituted into the path.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonArrayRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONArray;

public class GetWinksRequest extends BaseJsonArrayRequest
{
    private static final String mUrl = RestConstants.getUrl("/User/me/Wink");

    public GetWinksRequest(final Bundle parameters, final Response.Listener<JSONArray> listener,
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
        // Ordinal 6; ids follow declaration order in WinkRequest, so inserting a constant earlier
        // shifts this id.
        return WinkRequest.GetWinks.ordinal();
    }
}
