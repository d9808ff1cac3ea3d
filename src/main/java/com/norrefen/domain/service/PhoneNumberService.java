/*
 * Formats a digit string as "(xxx) xxx-xxxx" and trims trailing punctuation so that partial input
 * reads cleanly.
 */
package com.norrefen.domain.service;

public class PhoneNumberService {
    public static final int PHONE_NUMBER_LENGTH = 10;

    public static String formatPhoneNumber(String phoneNumber) {
        StringBuilder formattedPhoneNumber = new StringBuilder();
        formattedPhoneNumber.append(phoneNumber.replaceFirst("(\\d{0,3})(\\d{0,3})(\\d{0,4})", "($1) $2-$3"));
        // Example: "12345" becomes "(123) 45-", then loses the "-" to give "(123) 45". Empty input
        // gives "() -", which is trimmed to "".
        while (formattedPhoneNumber.length() > 0 && !Character.isDigit(formattedPhoneNumber.charAt(formattedPhoneNumber.length() - 1))) {
            formattedPhoneNumber.deleteCharAt(formattedPhoneNumber.length() - 1);
        }

        return formattedPhoneNumber.toString();
    }
}
