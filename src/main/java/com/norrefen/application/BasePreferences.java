package com.norrefen.application;

/**
 * Holds preference key names shared across the app.
 */
public class BasePreferences {

    /**
     * The Registration complete preference.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";


}
