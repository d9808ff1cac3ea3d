/*
 * Holds an error returned by the server, with Gson reading the JSON fields "error" and "code" into
 * the message and numeric code. CodeError lists the known codes 100 to 111. from() searches them
 * one by one and returns null for an unknown code, so callers need a null check. isError compares
 * the raw code directly.
 */
package com.norrefen.infrastructure;

import com.google.gson.annotations.SerializedName;

public class WinkError {

    public enum CodeError {
        CHAT_MESSAGE_NOT_SENT(100),
        COUNTRY_ID_NOT_FOUND(101),
        MOBILE_PHONE_NOT_FOUND(102),
        USER_NOT_FOUND(103),
        VERIFICATION_CODE_INVALID(104),
        WINK_NOT_SENT(105),
        TOKEN_MISMATCH(106),
        MATCH_EXPIRED(107),
        USERNAME_EXIST(108),
        WINK_NOT_CANCELLED(109),
        PICTURE_POST_REQUEST_INVALID(110),
        PICTURE_IMAGE_NOT_FOUND(111);
        private int mCode;

        private CodeError(int code) {
            mCode = code;
        }

        public int getCode() { return mCode; }

        public static CodeError from(int code) {
            for (CodeError ce : values()) {
                if (ce.getCode() == code) {
                    return ce;
                }
            }
            return null;
        }
    }

    @SerializedName("error")
    protected String mMessage;

    @SerializedName("code")
    protected int mCode;

    public WinkError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }

    public int getCode() { return mCode; }

    /**
     * Works even when mCode matches no CodeError, because it compares integers; it simply returns
     * false.
     */
    public boolean isError(CodeError codeError) {
        return mCode == codeError.getCode();
    }
}
