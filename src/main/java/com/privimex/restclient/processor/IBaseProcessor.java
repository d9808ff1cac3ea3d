package com.privimex.restclient.processor;

import android.content.Context;

import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;

/**
 * Stores a parsed response. Implementations need a public no-argument constructor, as BaseProcessor
 * creates them by reflection.
 */
public interface IBaseProcessor<T> {
    void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, T response);
}
