/*
 * HTTP status codes, each paired with its numeric value.
 */
package com.privimex.restclient.rest;

public class RestConstants {

    /**
     * Each constant keeps its numeric code, which getCode returns.
     */
    public enum HttpStatus {
        OK_200(200),
        NOT_FOUND_404(404);

        private final int mCode;

        HttpStatus(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
}
