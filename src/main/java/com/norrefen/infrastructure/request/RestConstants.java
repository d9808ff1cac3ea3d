package com.norrefen.infrastructure.request;

public class RestConstants
{
    // full urls
    public static final String API_URL = "https://api.example/api/v1";

    /**
     * The partial URL must start with "/". Example: "/Country" gives API_URL + "/Country".
     */
    public static String getUrl(final String partial_url)
    {
        return API_URL + partial_url;
    }
}
