package com.privimex.restclient;

public class ReflectionHelper {

    /**
     * Creates an instance through the public no-argument constructor.
     */
    public static Object createInstance(Class<?> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot instantiate " + cls, e);
        }
    }
}
