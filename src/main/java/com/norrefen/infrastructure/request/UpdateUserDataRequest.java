/*
 * Sends the user's profile with an authorized PUT to the fixed path /User. Id, country, phone,
 * location, username, biography and gender fields travel in the bundle under the keys below.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class UpdateUserDataRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        /**
         * Unlike GetUserRequest, the id is not put into the path; it goes only in the bundle.
         */
        public static final String ID = "id";
        public static final String COUNTRY_ID = "countryId";
        public static final String MOBILE_PHONE = "mobilePhone";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String USERNAME = "username";
        public static final String BIOGRAPHY = "biography";
        public static final String LOOKING_FOR_GENDER = "lookingForGender";
        public static final String GENDER = "gender";
    }

    private static final String mUrl = RestConstants.getUrl("/User");

    public UpdateUserDataRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.PUT, mUrl, parameters, listener, errorListener);
        mAuthorizationProvider = WinkApp.getInstance().getLoginService().getAuthorizationHeaderProvider();
    }

    @Override
    public int getMethod()
    {
        return Request.Method.PUT;
    }

    @Override
    public int getRequestId()
    {
        // The enum constant keeps the Request suffix in its name; its ordinal is 3.
        return WinkRequest.UpdateUserDataRequest.ordinal();
    }
}
