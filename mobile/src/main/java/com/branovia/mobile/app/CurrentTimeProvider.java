package com.branovia.mobile.app;

import java.util.Date;

/**
 * The one source of the current time for the device program.
 */
public class CurrentTimeProvider {

    /**
     * The single instance is made when the class loads.
     */
    private static CurrentTimeProvider instance = new CurrentTimeProvider();

    public static CurrentTimeProvider getInstance() {
        return instance;
    }

    public Date getCurrentTime() {
        // Each call gives a new Date, so a caller may change the one it gets.
        return new Date();
    }
}
