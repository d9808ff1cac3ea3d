/*
 * Receives the RestMethodResult that a processor sends back.
 */
package com.privimex.restclient.processor;

import com.privimex.restclient.rest.RestMethodResult;

public interface ProcessorCallback {
    void send(RestMethodResult result);
}
