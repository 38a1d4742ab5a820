package com.branovia.mobile.ui.res.pp;

import java.util.Hashtable;

/**
 * The UI settings of the running application: /properties/ui.properties, overridden by
 * /properties/&lt;APPNAME&gt;.properties (CDCMobileDeviceUIApplication.loadUISettings).
 */
public class MobileUIProperties {

    /**
     * Null means not read yet; reset sets it back.
     */
    private static Hashtable properties = null;

    private static synchronized Hashtable getProperties() {
        if (properties == null) {
            properties = UIUtil.getApplication().loadUISettings("properties");
            // Missing settings give an empty table, so later look-ups return null without reading
            // again.
            if (properties == null)
                properties = new Hashtable();
        }
        return properties;
    }

    /**
     * Drops the settings read, so the next look-up reads them again.
     */
    public static synchronized void reset() {
        properties = null;
    }

    public static String getValue(String key) {
        String value = (String) getProperties().get(key);
        return value == null ? null : value.trim();
    }

    public static int getIntValue(String key, int defaultValue) {
        try {
            // A missing key gives null and parseInt throws, so it returns the default; values are
            // trimmed, so " 12 " gives 12.
            return Integer.parseInt(getValue(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * True for "true" (any case) and "1".
     */
    public static boolean getBooleanValue(String key) {
        String value = getValue(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }
}
