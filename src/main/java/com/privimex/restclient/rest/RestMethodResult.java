package com.privimex.restclient.rest;

import com.privimex.restclient.rest.response.ResponseMessage;

/**
 * RestMethodResult clase utilizada para encapsular la respuesta de RestService y poder devolver
 * codigo de respuesta y mensaje en la misma respuesta
 */
public class RestMethodResult {

    private int mCode;
    private ResponseMessage mResponseMessage;


    /**
     * Pairs the numeric result code with its message so one callback can carry both.
     */
    public RestMethodResult(int code, ResponseMessage statusMsg) {
        mCode = code;
        mResponseMessage = statusMsg;
    }

    public int getCode() {
        return mCode;
    }

    public ResponseMessage getResponseMessage() {
        return mResponseMessage;
    }

}
