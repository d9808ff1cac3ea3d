/*
 * Holds the fixed length of a security code, 6.
 */
package com.norrefen.domain.service;

public class SecurityCodeService {
    public static final int SECURITY_CODE_LENGTH = 6;
}
