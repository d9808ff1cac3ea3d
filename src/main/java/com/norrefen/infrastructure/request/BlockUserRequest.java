/*
 * Builds an authorized PUT request that blocks a user. The constructor fills the path template
 * from the bundle and attaches the login service's header provider, and the request is tagged with
 * the BlockUser id.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class BlockUserRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        /**
         * Bundle key the caller must set; its value replaces the {blockedUserId} placeholder, so
         * "42" yields .../User/42/Block.
         */
        public static final String BLOCKED_USER_ID = "recipientId";
    }

    private static final String mUrl = RestConstants.getUrl("/User/{blockedUserId}/Block");

    public BlockUserRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.PUT, getUrlWithParameters(parameters), parameters, listener, errorListener);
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
        return WinkRequest.BlockUser.ordinal();
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists; a missing
     * key makes getString return null and String.replace throw NullPointerException.
     */
    protected static String getUrlWithParameters(final Bundle parameters)
    {
        return mUrl.replace("{blockedUserId}",
            parameters.getString(Parameters.BLOCKED_USER_ID));
    }
}
