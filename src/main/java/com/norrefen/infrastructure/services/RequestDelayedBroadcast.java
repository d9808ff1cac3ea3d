package com.norrefen.infrastructure.services;

import android.content.Intent;

import com.norrefen.infrastructure.RequestServiceHelper;

import java.util.HashMap;

/**
 * Holds the result broadcast of each request by its transaction id, so a screen that was paused
 * when the result came can still read it.
 */
public class RequestDelayedBroadcast {

    protected HashMap<Long, Intent> mIntentsMap = new HashMap<Long, Intent>();

    public void queueBroadcast(Intent broadcastIntent) {
        mIntentsMap.put(broadcastIntent.getLongExtra(RequestServiceHelper.EXTRA_REQUEST_TRANSACTION_ID, 0), broadcastIntent);
    }

    /**
     * Returns null when no result is held for the id.
     */
    public Intent getBroadcast(long requestId) {
        return mIntentsMap.get(requestId);
    }

    public void removeBroadcast(long requestId) {
        mIntentsMap.remove(requestId);
    }
}
