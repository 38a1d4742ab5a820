package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataBean;

/**
 * The failure code hierarchy of the failure events: a record reports its failure on as many levels
 * as its object has FAILURECODE1, FAILURECODE2, ... attributes (not FAILURECODE1_FAILURELIST).
 */
public class WOFailCodeEventHandler {

    /**
     * String.matches tests the whole name, which is why FAILURECODE1_FAILURELIST and other
     * suffixed names are not counted. An object with no such attribute gives 0 levels.
     */
    public int getFailRepLevels(MobileMboDataBean bean) throws MobileApplicationException {
        int levels = 0;
        String[] attributes = bean.getMobileMboInfo().getAttributeNames();
        for (int i = 0; i < attributes.length; i++)
            if (attributes[i].matches("FAILURECODE[0-9]+"))
                levels++;
        return levels;
    }
}
