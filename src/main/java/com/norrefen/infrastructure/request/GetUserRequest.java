/*
 * Requests one user by id. The path template is filled from the bundle's "id" entry, the login
 * service supplies the header provider, and getMethod reports GET with the GetUser id.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class GetUserRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        /**
         * Value for the {userId} placeholder; "15" gives .../User/15.
         */
        public static final String ID = "id";
    }

    private static final String mUrl = RestConstants.getUrl("/User/{userId}");

    public GetUserRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.PUT, getUrlWithParameters(parameters), parameters, listener, errorListener);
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
        return WinkRequest.GetUser.ordinal();
    }

    /**
     * Static because it is evaluated inside the super(...) call; a missing "id" makes getString
     * return null, and String.replace then throws NullPointerException before the request exists.
     */
    protected static String getUrlWithParameters(final Bundle parameters)
    {
        return mUrl.replace("{userId}",
            parameters.getString(Parameters.ID));
    }
}
