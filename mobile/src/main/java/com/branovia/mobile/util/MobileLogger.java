package com.branovia.mobile.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named logger of the mobile application, written over java.util.logging.
 */
public class MobileLogger {

    private Logger logger = null;

    /**
     * Package-private, so loggers come from MobileLoggerFactory, which keeps one per name.
     */
    MobileLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public void info(String message) {
        logger.info(message);
    }
}
