package com.privimex.restclient.rest;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.privimex.restclient.rest.response.ResponseMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class VolleyErrorHelper {

    /**
     * For an error with an HTTP answer: the status code, the answer's "error" text (or the whole
     * body when it has none) as label, and the body as request data.
     */
    public static ResponseMessage getMessage(VolleyError error, Context context) {
        NetworkResponse response = error.networkResponse;
        String body = response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "";
        String label = body;
        try {
            label = new JSONObject(body).optString("error", body);
        } catch (Exception ignored) {
        }
        return new ResponseMessage(String.valueOf(response.statusCode), label, body);
    }
}
