/*
 * Starts registration with a POST of the mobile phone number and country id to /Account/Register.
 * No authorization provider is set, because the request is built without the login service, and
 * the JSON reply goes to the listener under the Register id, ordinal 0.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;

import org.json.JSONObject;

public class RegisterRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String MOBILE_PHONE = "mobilePhone";
        public static final String COUNTRY_ID = "countryId";
    }

    private static final String mUrl = RestConstants.getUrl("/Account/Register");

    public RegisterRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener)
    {
        super(Request.Method.POST, mUrl, parameters, listener, errorListener);
    }

    @Override
    public int getMethod()
    {
        return Request.Method.POST;
    }

    @Override
    public int getRequestId()
    {
        return WinkRequest.Register.ordinal();
    }
}
