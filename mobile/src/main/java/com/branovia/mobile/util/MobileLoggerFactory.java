/*
 * Caches one MobileLogger per name, so every call with the same name returns the same object.
 */
package com.branovia.mobile.util;

import java.util.Hashtable;

/**
 * Hands out one MobileLogger per name.
 */
public class MobileLoggerFactory {

    private static Hashtable loggers = new Hashtable();

    /**
     * Synchronized so that two threads asking for a new name cannot each create and store a
     * logger.
     */
    public static synchronized MobileLogger getLogger(String name) {
        MobileLogger logger = (MobileLogger) loggers.get(name);
        if (logger == null) {
            logger = new MobileLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
