/*
 * Updates the status of received messages with an authorized PUT to /User/me/Messages. The bundle
 * is flattened to a JSON string, then patched so that the messages array is sent as JSON rather
 * than as a quoted string.
 */
package com.norrefen.infrastructure.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.privimex.restclient.rest.ParametersBundle;
import com.privimex.restclient.rest.request.base.BaseJsonRequest;
import com.norrefen.application.WinkApp;

import org.json.JSONObject;

public class UpdateMessageStatusRequest extends BaseJsonRequest
{
    public static class Parameters
    {
        public static final String MESSAGES = "messages";
    }

    private static final String mUrl = RestConstants.getUrl("/User/me/Messages");

    /**
     * Trace: {"messages":"[{\"id\":1}]"} becomes {"messages":"[{"id":1}]"} after unescaping, and
     * dropping the quotes around [{ and }] gives {"messages":[{"id":1}]}. The patch is textual, so
     * it unescapes every escaped quote in the output and leaves an empty "[]" quoted.
     */
    public UpdateMessageStatusRequest(final Bundle parameters, final Response.Listener<JSONObject> listener,
                               final Response.ErrorListener errorListener)
    {
        // unescape the messages array so it is sent as raw JSON instead of a string
        super(Request.Method.PUT, mUrl,
                ParametersBundle.toJsonString(parameters)
                        .replace("\\\"", "\"")
                        .replace("\"[{", "[{")
                        .replace("}]\"", "}]"),
                listener, errorListener);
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
        return WinkRequest.UpdateMessageStatus.ordinal();
    }
}
