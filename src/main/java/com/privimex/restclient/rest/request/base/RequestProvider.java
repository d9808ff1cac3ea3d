/*
 * Instantiates the configured Volley request class by reflection, logging and returning null when
 * that fails.
 */
package com.privimex.restclient.rest.request.base;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;

import java.lang.reflect.Constructor;

public class RequestProvider {

    protected static final String TAG = RequestProvider.class.getSimpleName();

    public static Request<?> createRequest(BaseRequestConfiguration requestConfig, Bundle parameters,
                                           Response.Listener<?> listener, Response.ErrorListener errorListener) {
        Request<?> request = null;
        String msg = null;
        try {
            // getConstructor finds only a public constructor taking exactly (Bundle,
            // Response.Listener, Response.ErrorListener), so every configured request class needs
            // one.
            Constructor<?> constructor = requestConfig.getRequestClass().getConstructor(Bundle.class, Response.Listener.class, Response.ErrorListener.class);
            request = (Request<?>) constructor.newInstance(parameters, listener, errorListener);
        } catch (IllegalArgumentException e) {
            msg = e.getMessage();
        } catch (Exception roe) {
            msg = "ReflectiveOperationException";
        } finally {
            if (msg != null) {
                Log.e(TAG, "error instantiating request of type " + requestConfig.getRequestClass() + "\n" + msg);
            }
        }
        // Null whenever instantiation failed, so callers have to check it.
        return request;
    }

}
