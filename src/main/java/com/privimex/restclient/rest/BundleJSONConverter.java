package com.privimex.restclient.rest;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleJSONConverter {

    /**
     * Each entry becomes a member of its own type; a nested Bundle becomes a nested object and a
     * null value is left out.
     */
    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? convertToJSON((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
