/*
 * Lists the three values used for a user's own gender and their interest. Gson reads and writes
 * them as Male, Female and Both, and getStringValue returns the same text.
 */
package com.norrefen.domain.model;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("Male")
    MALE("Male"),

    @SerializedName("Female")
    FEMALE("Female"),

    @SerializedName("Both")
    BOTH("Both");

    String mStringValue;

    Gender(String value) {
        mStringValue = value;
    }

    public String getStringValue() {
        return mStringValue;
    }

    /**
     * Matching ignores case, so "FEMALE" gives FEMALE. Null or empty input falls back to MALE, and
     * any other text, such as "other", maps to BOTH.
     */
    public static Gender fromString(String field) {
        Gender g;

        if (field == null || field.isEmpty()) {
            g = MALE;
        } else {
            final String lowerCaseField = field.toLowerCase();

            if ("male".equals(lowerCaseField)) {
                g = MALE;
            } else if ("female".equals(lowerCaseField)) {
                g = FEMALE;
            } else {
                g = BOTH;
            }
        }

        return g;
    }
}
