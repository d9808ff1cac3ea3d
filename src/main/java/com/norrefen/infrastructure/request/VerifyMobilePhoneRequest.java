/*
 * Completes phone verification with a POST to /Account/VerifyMobilePhone, carrying the country,
 * phone number, verification code and device details from the bundle. Like RegisterRequest, it
 * sets no authorization provider, and its JSON reply goes to the listener under ordinal 1.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;

import org.json.JSONObject;

public class VerifyMobilePhoneRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String COUNTRY_ID = "countryId";
        public static final String MOBILE_PHONE = "mobilePhone";
        public static final String VERIFICATION_CODE = "verificationCode";
        /**
         * DEVICE and DEVICE_ID are separate keys, both carried in the same bundle.
         */
        public static final String DEVICE = "device";
        public static final String DEVICE_ID = "deviceId";
    }

    private static final String mUrl = RestConstants.getUrl("/Account/VerifyMobilePhone");

    public VerifyMobilePhoneRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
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
        return WinkRequest.VerifyMobilePhone.ordinal();
    }
}
