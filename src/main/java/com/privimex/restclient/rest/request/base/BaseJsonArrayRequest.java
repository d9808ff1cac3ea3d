/*
 * Sends the parameters Bundle as a JSON body and parses the answer as a JSON array. Unlike
 * BaseJsonRequest, an empty answer is not read as empty: new JSONArray fails on it, so the request
 * ends with a ParseError.
 */
package com.privimex.restclient.rest.request.base;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.privimex.restclient.rest.ParametersBundle;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Like BaseJsonRequest, for requests whose answer is a JSON array.
 */
public abstract class BaseJsonArrayRequest extends JsonRequest<JSONArray> implements IRequest {

    protected IAuthorizationHeaderProvider mAuthorizationProvider;

    public BaseJsonArrayRequest(int method, String url, Bundle parameters, Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, ParametersBundle.toJsonString(parameters), listener, errorListener);
    }

    @Override
    public abstract int getRequestId();

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When a provider is set, its headers replace Volley's defaults entirely. Without one,
        // Volley's default (empty) headers are sent.
        return mAuthorizationProvider != null ? mAuthorizationProvider.getAuthorizationHeaders() : super.getHeaders();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response declares. The cache entry
            // comes from the response headers.
            return Response.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
