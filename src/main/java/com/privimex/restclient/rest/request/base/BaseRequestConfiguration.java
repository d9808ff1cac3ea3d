/*
 * Describes one API request for the REST client: the request class RequestProvider instantiates,
 * the response class, the processor class and an optional integer type id.
 */
package com.privimex.restclient.rest.request.base;

import com.privimex.restclient.processor.IBaseProcessor;

public class BaseRequestConfiguration {

    private final Class<? extends IRequest> mRequestClass;
    private final Class<?> mResponseClass;
    private final Class<? extends IBaseProcessor> mProcessorClass;
    /**
     * Not final; the three-argument constructor leaves it at 0, and only the four-argument
     * constructor sets it.
     */
    private int mRequestTypeId;

    /**
     * Response and processor classes may be null, as RestLayerManager passes for requests with no
     * response handling configured.
     */
    public BaseRequestConfiguration(Class<? extends IRequest> requestClass, Class<?> responseClass, Class<? extends IBaseProcessor> processorClass) {
        mRequestClass = requestClass;
        mResponseClass = responseClass;
        mProcessorClass = processorClass;
    }

    public BaseRequestConfiguration(Class<? extends IRequest> requestClass, Class<?> responseClass, Class<? extends IBaseProcessor> processorClass, int requestTypeId){
        this(requestClass, responseClass, processorClass);
        mRequestTypeId = requestTypeId;
    }


    public int getRequestTypeId() {
        return mRequestTypeId;
    }

    public Class<?> getResponseClass() {
        return mResponseClass;
    }

    public Class<? extends IRequest> getRequestClass() {
        return mRequestClass;
    }

    public Class<? extends IBaseProcessor> getProcessorClass() {
        return mProcessorClass;
    }
}
