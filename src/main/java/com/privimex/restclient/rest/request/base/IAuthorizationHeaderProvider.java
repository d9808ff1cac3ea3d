/*
 * Supplies header names and values that authorize an outgoing request.
 */
package com.privimex.restclient.rest.request.base;

import java.util.Map;

public interface IAuthorizationHeaderProvider {
    Map<String, String> getAuthorizationHeaders();
}
