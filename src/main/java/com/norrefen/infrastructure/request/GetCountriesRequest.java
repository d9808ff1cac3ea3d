/*
 * Fetches the country list as a JSON array with a GET on a fixed path; unlike most requests here
 * it sets no authorization provider, so it does not depend on the login service.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonArrayRequest;

import org.json.JSONArray;

public class GetCountriesRequest extends BaseJsonArrayRequest
{
    private static final String mUrl = RestConstants.getUrl("/Country");

    public GetCountriesRequest(final Bundle parameters, final Response.Listener<JSONArray> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.GET, mUrl, parameters, listener, errorListener);
    }

    @Override
    public int getMethod()
    {
        return Request.Method.GET;
    }

    @Override
    public int getRequestId()
    {
        // Id 2, the third WinkRequest constant.
        return WinkRequest.GetCountries.ordinal();
    }
}
