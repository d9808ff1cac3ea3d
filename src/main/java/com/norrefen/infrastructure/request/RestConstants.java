package com.norrefen.infrastructure.request;

public class RestConstants
{
    // full urls; the system property wink.api.url points them at another server
    public static final String API_URL = System.getProperty("wink.api.url", "https://api.example/api/v1");

    /**
     * The partial URL must start with "/". Example: "/Country" gives API_URL + "/Country".
     */
    public static String getUrl(final String partial_url)
    {
        return API_URL + partial_url;
    }
}
