package com.norrefen.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON keys id, name and callingCode onto these fields.
 */
public class Country {
    @SerializedName("id")
    protected long mId;

    @SerializedName("name")
    protected String mName;

    @SerializedName("callingCode")
    protected String mCallingCode;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCallingCode() {
        return mCallingCode;
    }
}
