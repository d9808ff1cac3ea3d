/*
 * Runs one configured REST request through Volley and records its lifecycle in the requests status
 * table. queueRequest builds the request through RequestProvider, inserts a delivered row for the
 * request id, disables retries and queues the request. The response listener then updates that row
 * to received with code 200 and paging data, parses the body with Gson into the configured
 * response class and passes it to a processor created by reflection. The error listener instead
 * updates the row with an error code and message. In both cases the caller's ProcessorCallback
 * receives a success or fail result.
 */
package com.privimex.restclient.processor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.privimex.restclient.ReflectionHelper;
import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.RestConfiguration;
import com.privimex.restclient.data.table.RequestStatusTable;
import com.privimex.restclient.rest.RestConstants;
import com.privimex.restclient.rest.RestMethodResult;
import com.privimex.restclient.rest.VolleyErrorHelper;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.privimex.restclient.rest.request.base.RequestProvider;
import com.privimex.restclient.rest.response.ResponseMessage;
import com.privimex.restclient.service.RequestIntentService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is the body type the Volley request delivers; only JSONArray and JSONObject bodies update the
 * status row.
 */
public class BaseProcessor<T> {

    protected static final String TAG = BaseProcessor.class.getSimpleName();


    protected final Context mContext;

    private final RestConfiguration mConfiguration;

    public BaseProcessor(Context context) {
        this.mContext = context;
        // The configuration is read once from the RestClientManager singleton, so it must be set
        // before any processor is built.
        mConfiguration = RestClientManager.getInstance().getConfiguration();
    }

    public void queueRequest(BaseRequestConfiguration request, Bundle arguments, ProcessorCallback callback, long requestId) {

        Request<?> req = RequestProvider.createRequest(request, arguments, getResponseListener(request, callback, requestId), getErrorListener(callback,
                requestId));

        // The delivered row is inserted before the request is queued, so it exists before either
        // listener can update it.
        setRequestStatusDelivered(requestId);

        // no retries
        req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                1f));

        // Zero retries means any failure, a reply that does not come within the timeout included,
        // goes straight to the error listener.
        RestClientManager.getInstance().addToRequestQueue(req);

    }

    private Response.ErrorListener getErrorListener(final ProcessorCallback callback, final long requestId) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null networkResponse means no HTTP reply arrived at all. The row gets code 404
                // and a fixed message, and the empty JSONObject makes the paging fields 0, 0 and
                // an empty string.
                if (error.networkResponse == null) {
                    Log.e(TAG, "network response is null. " + error.getMessage());

                    callback.send(new RestMethodResult(RequestIntentService.REQUEST_FAIL, ResponseMessage.noInternetResponse()));
                    setRequestStatusReceived(requestId, RestConstants.HttpStatus.NOT_FOUND_404.getCode(), "network response is null", new JSONObject());
                } else {

                    // When there is a reply, the message comes from VolleyErrorHelper and the real
                    // status code is stored.
                    ResponseMessage response = VolleyErrorHelper.getMessage(error, mContext);

                    callback.send(new RestMethodResult(RequestIntentService.REQUEST_FAIL, response));

                    setRequestStatusReceived(requestId, error.networkResponse.statusCode, response.getResponseLabel(), new JSONObject());
                }
            }
        };
    }

    private Response.Listener<T> getResponseListener(final BaseRequestConfiguration request, final ProcessorCallback callback, final long requestId) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Bodies of any other type leave the row at delivered but still go through parsing
                // and the success callback.
                if (response instanceof JSONArray) {
                    setRequestStatusReceived(requestId, RestConstants.HttpStatus.OK_200.getCode(), "", (JSONArray) response);
                } else if (response instanceof JSONObject) {
                    setRequestStatusReceived(requestId, RestConstants.HttpStatus.OK_200.getCode(), "", (JSONObject) response);
                }

                if (request.getResponseClass() != null) {
                    Gson gson = new Gson();
                    // The body is turned back into text with toString and parsed again by Gson;
                    // the class from getProcessorClass must implement IBaseProcessor, or the cast
                    // throws.
                    Object resourceResponse =  gson.fromJson(response.toString(), request.getResponseClass());
                    IBaseProcessor processor = (IBaseProcessor) ReflectionHelper.createInstance(request.getProcessorClass());
                    processor.handleResponse(mContext, request, resourceResponse);
                }

                // The caller hears of success only after the processor has handled the parsed
                // result.
                callback.send(new RestMethodResult(RequestIntentService.REQUEST_SUCCESS, null));

            }
        };
    }

    private void setRequestStatusDelivered(final long requestId) {
        ContentValues cv = new ContentValues();
        cv.put(RequestStatusTable.Column.REQUEST_ID, requestId);
        cv.put("_status", RequestStatusTable.DELIVERED_STATUS);

        mContext.getContentResolver().insert(mConfiguration.getTables().getRequestsTable().getContentUri(), cv);
    }

    private void setRequestStatusReceived(final long requestId, final int httpCode, final
    String msg, final JSONObject response) {
        // Missing keys fall back to 0 and an empty string; a body with TotalPages 3 and TotalCount
        // 57 stores 3 and 57.
        int totalPages = response.optInt(RequestStatusTable.Column.TOTAL_PAGES, 0);
        int totalCount = response.optInt(RequestStatusTable.Column.TOTAL_COUNT, 0);
        String lastRowKey = response.optString(RequestStatusTable.Column.LAST_ROW_KEY);

        ContentValues cv = new ContentValues();
        cv.put(RequestStatusTable.Column.REQUEST_ID, requestId);
        cv.put("_status", RequestStatusTable.RECEIVED_STATUS);
        cv.put(RequestStatusTable.Column.HTTP_CODE, httpCode);
        cv.put(RequestStatusTable.Column.MSG, msg);
        cv.put(RequestStatusTable.Column.TOTAL_PAGES, totalPages);
        cv.put(RequestStatusTable.Column.TOTAL_COUNT, totalCount);
        cv.put(RequestStatusTable.Column.LAST_ROW_KEY, lastRowKey);

        // The row is addressed as the table's content URI plus "/" and the request id, the same
        // form BaseTable.getRowContentUri builds.
        mContext.getContentResolver().update(Uri.withAppendedPath(mConfiguration.getTables().getRequestsTable().getContentUri(), String.valueOf(requestId)), cv, null, null);
    }

    private void setRequestStatusReceived(final long requestId, final int httpCode, final
    String msg, final JSONArray response) {
        int totalPages = 0;
        // A bare array carries no paging data, so its length is the count; 12 elements store
        // TotalCount 12 and TotalPages 0.
        int totalCount = response.length();
        String lastRowKey = "";

        ContentValues cv = new ContentValues();
        cv.put(RequestStatusTable.Column.REQUEST_ID, requestId);
        cv.put("_status", RequestStatusTable.RECEIVED_STATUS);
        cv.put(RequestStatusTable.Column.HTTP_CODE, httpCode);
        cv.put(RequestStatusTable.Column.MSG, msg);
        cv.put(RequestStatusTable.Column.TOTAL_PAGES, totalPages);
        cv.put(RequestStatusTable.Column.TOTAL_COUNT, totalCount);
        cv.put(RequestStatusTable.Column.LAST_ROW_KEY, lastRowKey);

        mContext.getContentResolver().update(Uri.withAppendedPath(mConfiguration.getTables().getRequestsTable().getContentUri(), String.valueOf(requestId)), cv, null, null);
    }

}
