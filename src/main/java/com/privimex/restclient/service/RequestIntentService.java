/*
 * IntentService that turns each incoming intent into a queued request and reports the outcome
 * through the caller's ResultReceiver. For each intent it reads the callback, the integer request
 * type, the parameters bundle and a transaction id. It looks the type up in the configuration
 * registered with RestClientManager and passes everything to BaseProcessor with a callback. That
 * callback sends the result code together with a bundle holding the original intent and the
 * response message.
 */
package com.privimex.restclient.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.RestConfiguration;
import com.privimex.restclient.processor.BaseProcessor;
import com.privimex.restclient.processor.ProcessorCallback;
import com.privimex.restclient.rest.RestMethodResult;
import com.privimex.restclient.rest.response.ResponseMessage;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 */
public class RequestIntentService extends IntentService {

    /**
     * Prefix joined directly, with no separator, onto the extra keys below; senders should use
     * these constants rather than retyping the keys.
     */
    public static final String PACKAGE_NAME = "com.funpoint";
    /**
     * Candidate result codes; the value actually sent is whatever RestMethodResult.getCode
     * returns.
     */
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_FAIL = 0;
    public static final int REQUEST_TIME_OUT = 2;
    public static final String EXTRA_PARAMETERS_BUNDLE = PACKAGE_NAME + "EXTRA_PARAMETERS_BUNDLE";
    public static final String API_REQUEST_TYPE_ID = PACKAGE_NAME + "API_REQUEST_TYPE";
    public static final String SERVICE_CALLBACK = PACKAGE_NAME + "SERVICE_CALLBACK";
    public static final String EXTRA_ERROR_MESSAGE = PACKAGE_NAME + "EXTRA_ERROR_MESSAGE";
    public static final String ORIGINAL_INTENT = PACKAGE_NAME + "ORIGINAL_INTENT";

    private BaseProcessor mBaseProcessor;
    private ResultReceiver mCallback;
    private Intent mOriginalRequestIntent;
    private RestConfiguration mRestConfiguration;

    //**************************************************************************
    //                      Constructor
    //**************************************************************************

    public RequestIntentService() {
        super("RequestIntentService");
        mBaseProcessor = new BaseProcessor(this);
        // Read in the constructor, so RestClientManager must already hold a configuration when
        // Android creates the service.
        mRestConfiguration = RestClientManager.getInstance().getConfiguration();
    }


    //**************************************************************************
    //                          Override Methods
    //**************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent requestIntent) {

        mOriginalRequestIntent = requestIntent;
        mCallback = requestIntent.getParcelableExtra(SERVICE_CALLBACK);
        // Defaults to -1 when the extra is absent, and -1 is then used as the lookup key.
        int requestType = requestIntent.getIntExtra(API_REQUEST_TYPE_ID, -1);
        Bundle parameters = requestIntent.getBundleExtra(EXTRA_PARAMETERS_BUNDLE);
        // This key is a bare literal without the PACKAGE_NAME prefix, so senders must use exactly
        // this string.
        long requestTransactionId = requestIntent.getLongExtra("EXTRA_REQUEST_TRANSACTION_ID", -1);

        // The callback reads mCallback and mOriginalRequestIntent at the moment send runs, so a
        // result is paired with whatever those fields hold then.
        mBaseProcessor.queueRequest(mRestConfiguration.getRequests().get(requestType), parameters, makeProcessorCallback(), requestTransactionId);

    }

    private ProcessorCallback makeProcessorCallback() {
        return new ProcessorCallback() {

            @Override
            public void send(RestMethodResult result) {
                // Without a ResultReceiver extra the result is dropped.
                if (mCallback != null) {
                    mCallback.send(result.getCode(), getOriginalIntentBundle(result.getResponseMessage()));
                }
            }
        };
    }


    protected Bundle getOriginalIntentBundle(ResponseMessage responseMessage) {
        Bundle originalRequest = new Bundle();
        originalRequest.putParcelable(ORIGINAL_INTENT, mOriginalRequestIntent);
        // The response message is stored under EXTRA_ERROR_MESSAGE for successes as well as
        // failures.
        originalRequest.putParcelable(EXTRA_ERROR_MESSAGE, responseMessage);
        return originalRequest;
    }
}
