/*
 * Sends either a Bundle converted to JSON by ParametersBundle or a ready-made body string, and
 * delivers the answer to the listener as a JSONObject. Parse failures go to the error listener as
 * ParseError.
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

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose body is the parameters as a JSON object and whose answer is a JSON object (an
 * empty answer reads as {}). Subclasses set mAuthorizationProvider to send its headers.
 */
public abstract class BaseJsonRequest extends JsonRequest<JSONObject> implements IRequest {

    protected IAuthorizationHeaderProvider mAuthorizationProvider;

    public BaseJsonRequest(int method, String url, Bundle parameters, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        this(method, url, ParametersBundle.toJsonString(parameters), listener, errorListener);
    }

    /**
     * The body string is passed through as given, so a caller can send JSON built elsewhere.
     */
    public BaseJsonRequest(int method, String url, String body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public abstract int getRequestId();

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A set provider's headers replace the default headers rather than adding to them.
        return mAuthorizationProvider != null ? mAuthorizationProvider.getAuthorizationHeaders() : super.getHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8).trim();
            // The answer is trimmed first, so a body of only whitespace or no body at all becomes
            // {} and counts as success.
            return Response.success(json.isEmpty() ? new JSONObject() : new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Invalid JSON, or any other failure while decoding, reaches the error listener as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
