/*
 * Converts request parameters between string maps, Bundles and JSON.
 */
package com.privimex.restclient.rest;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParametersBundle {

	protected static final String TAG = ParametersBundle.class
			.getSimpleName();

	public static Bundle fromMap(Map<String, String> parameters) {
		Bundle b = new Bundle();
		for (String parameter : parameters.keySet()) {
			b.putString(parameter, parameters.get(parameter));
		}
		return b;
	}

	/**
	 * A null bundle yields an empty map; a value stored under a key as something other than a
	 * String comes back as null from getString.
	 */
	public static Map<String, String> toMap(Bundle parametersBundle) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (parametersBundle != null) {
			for (String key : parametersBundle.keySet()) {
				parameters.put(key, parametersBundle.getString(key));
			}
		}
		return parameters;
	}

	/**
	 * Any exception from the conversion is logged as a warning and the method returns null.
	 */
	public static JSONObject toJsonObject(Bundle bundle) {
		JSONObject jsonObject = null;
		try {
			jsonObject = BundleJSONConverter.convertToJSON(bundle);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		return jsonObject;
	}

	public static String toJsonString(Bundle bundle) {
		// String.valueOf on a null JSONObject returns the text null, so a failed conversion gives
		// "null" instead of throwing.
		return String.valueOf(toJsonObject(bundle));
	}

}
