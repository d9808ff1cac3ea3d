package com.norrefen.infrastructure.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores values in the app's shared preferences as JSON, so any Gson-serialisable object can be
 * saved and read back under a key. The object read is kept, so callers that change it share the
 * change until another value is saved under its key.
 */
public class SharedPreferencesService {

    protected final SharedPreferences mSharedPreferences;
    protected final Gson mGson = new Gson();
    protected final Map<String, Object> mValues = new HashMap<>();

    public SharedPreferencesService(Context context) {
        mSharedPreferences = context.getSharedPreferences("com.norrefen.preferences", Context.MODE_PRIVATE);
    }

    public void save(String key, Object value) {
        mSharedPreferences.edit().putString(key, mGson.toJson(value)).commit();
        mValues.put(key, value);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T get(String key, Class<T> cls) {
        if (!cls.isInstance(mValues.get(key))) {
            String json = mSharedPreferences.getString(key, null);
            mValues.put(key, json != null ? mGson.fromJson(json, cls) : null);
        }
        return cls.cast(mValues.get(key));
    }

    /**
     * A missing value reads as false.
     */
    public boolean getBoolean(String key) {
        Boolean value = get(key, Boolean.class);
        return value != null && value;
    }

    public String getString(String key) {
        return get(key, String.class);
    }
}
