package com.branovia.mobile.ui;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.persist.RDORuntime;

/**
 * Keys for records made on the device, such as the WONUM of a new work order: "L" and a number
 * counted per object in the app settings, so keys stay distinct across restarts. The server gives
 * the record its own key when it takes the upload.
 */
public class AutoKeyGenerator {

    /**
     * Synchronized, so two callers never read the same last number and get the same key.
     */
    public static synchronized String generateKey(String mboName) throws MobileApplicationException {
        RDORuntime runtime = RDORuntime.getInstance();
        String last = runtime.getAppSetting("AUTOKEY." + mboName);
        // The first key of an object is "L1001" and the next "L1002". A stored value that is not a
        // number makes parseLong throw NumberFormatException.
        long next = last == null ? 1001 : Long.parseLong(last) + 1;
        // The number is stored before the key is returned, so a key handed out is never handed out
        // again.
        runtime.setAppSetting("AUTOKEY." + mboName, String.valueOf(next));
        return "L" + next;
    }
}
