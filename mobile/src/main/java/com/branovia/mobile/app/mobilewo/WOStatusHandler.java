package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobileapp.WOApp;

import java.util.Hashtable;

/**
 * Which status a work order may change to from its status. Statuses are compared by their internal
 * values (WOSTATUS synonyms): a closed or cancelled work order changes no more, a completed one only
 * closes, one in progress can no longer wait for approval or be cancelled.
 */
public class WOStatusHandler {

    /**
     * Keys and targets are internal values. A status with no key, such as CLOSE or CAN, gets null
     * from get and so allows no change.
     */
    private static final Hashtable CHANGES = new Hashtable();
    static {
        CHANGES.put("WAPPR", "APPR,WSCH,WMATL,INPRG,COMP,CAN");
        CHANGES.put("APPR", "WAPPR,WSCH,WMATL,INPRG,COMP,CAN");
        CHANGES.put("WSCH", "WAPPR,APPR,WMATL,INPRG,COMP,CAN");
        CHANGES.put("WMATL", "WAPPR,APPR,WSCH,INPRG,COMP,CAN");
        CHANGES.put("INPRG", "WSCH,WMATL,COMP");
        CHANGES.put("COMP", "CLOSE");
    }

    protected WOApp app;
    protected MobileMboDataBean bean;

    public WOStatusHandler(WOApp _app, MobileMboDataBean _bean) {
        app = _app;
        bean = _bean;
    }

    /**
     * Subclasses replace getDomain and getChanges together. canChangeStatus reads only these two,
     * so another record type needs only its own table and domain.
     */
    protected String getDomain() {
        return "WOSTATUS";
    }

    protected Hashtable getChanges() {
        return CHANGES;
    }

    /**
     * Whether a record of the bean in status from may change to status to.
     */
    public boolean canChangeStatus(String from, String to) throws MobileApplicationException {
        String internalFrom = app.getInternalValue(bean, getDomain(), from);
        String internalTo = app.getInternalValue(bean, getDomain(), to);
        String allowed = (String) getChanges().get(internalFrom);
        // The commas around both sides make only whole entries match, so target APP does not match
        // inside "APPR,WSCH". A from status with no entry, or a target that translates to an empty
        // string, gives false.
        return allowed != null && internalTo.length() > 0 && ("," + allowed + ",").indexOf("," + internalTo + ",") >= 0;
    }
}
