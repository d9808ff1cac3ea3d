package com.privimex.restclient;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the REST configuration, the context it was configured with and the shared Volley queue.
 * initializeWithConfiguration must run before getInstance is used.
 */
public class RestClientManager {

    private static RestClientManager sInstance;

    private final Context mContext;
    private final RestConfiguration mConfiguration;
    private RequestQueue mRequestQueue;

    private RestClientManager(Context context, RestConfiguration configuration) {
        mContext = context;
        mConfiguration = configuration;
    }

    public static void initializeWithConfiguration(Context context, RestConfiguration configuration) {
        sInstance = new RestClientManager(context, configuration);
    }

    public static RestClientManager getInstance() {
        return sInstance;
    }

    public RestConfiguration getConfiguration() {
        return mConfiguration;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The queue is created on first use, so configuring the layer starts no threads.
     */
    public synchronized <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }
}
