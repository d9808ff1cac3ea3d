/*
 * Uploads the user's top and bottom pictures as a multipart POST to /User/me/Picture.
 * ParametersBundle converts the bundle to a map, and the authorization provider is handed straight
 * to the base constructor rather than assigned afterwards.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.ParametersBundle;
import com.privimex.restclient.rest.request.base.BaseMultipartRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class PostPicturesRequest extends BaseMultipartRequest
{
    public static class Parameters
    {
        public static String TOP_USER_PICTURE = "TopUserPicture";
        public static String BOTTOM_USER_PICTURE = "BottomUserPicture";
    }

    private static final String mUrl = RestConstants.getUrl("/User/me/Picture");

    /**
     * Unlike the sibling requests, this class does not override getMethod, so POST is set only
     * through the constructor argument.
     */
    public PostPicturesRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        super(Request.Method.POST, mUrl, listener, errorListener,
                ParametersBundle.toMap(parameters),
                null,
                WinkApp.getInstance().getLoginService().getAuthorizationHeaderProvider());
    }

    @Override
    public int getRequestId()
    {
        return WinkRequest.PostPictures.ordinal();
    }
}
