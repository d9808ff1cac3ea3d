/*
 * Lets a request report its integer id through one method.
 */
package com.privimex.restclient.rest.request.base;

public interface IRequest {
    int getRequestId();
}
