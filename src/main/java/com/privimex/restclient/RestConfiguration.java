/*
 * Pairs a table collection with a request collection given at construction and returns the same
 * references; BaseProcessor reads the requests table through getTables.
 */
package com.privimex.restclient;

import com.privimex.restclient.data.table.TableCollection;
import com.privimex.restclient.rest.request.base.RequestCollection;

public class RestConfiguration {

    private TableCollection mTables;
    private RequestCollection mRequests;

    public RestConfiguration(TableCollection tables, RequestCollection requests) {
        mTables = tables;
        mRequests = requests;
    }

    public TableCollection getTables() {
        return mTables;
    }

    public RequestCollection getRequests() {
        return mRequests;
    }
}
