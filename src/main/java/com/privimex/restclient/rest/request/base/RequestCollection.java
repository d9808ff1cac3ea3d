/*
 * Maps integer request type ids to their configurations in a SparseArray, which takes int keys
 * without boxing them.
 */
package com.privimex.restclient.rest.request.base;

import android.util.SparseArray;

/**
 * The request configurations by request type id.
 */
public class RequestCollection {

    private final SparseArray<BaseRequestConfiguration> mRequests = new SparseArray<BaseRequestConfiguration>();

    public void put(int requestTypeId, BaseRequestConfiguration configuration) {
        mRequests.put(requestTypeId, configuration);
    }

    /**
     * Returns null when nothing was put for the id.
     */
    public BaseRequestConfiguration get(int requestTypeId) {
        return mRequests.get(requestTypeId);
    }
}
