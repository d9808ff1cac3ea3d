/*
 * Holds a single global flag, LOG_DEBUG_INFO, fixed at true.
 */
package com.privimex.restclient;

public class LogHelper {

    public static final boolean LOG_DEBUG_INFO = true;
}
