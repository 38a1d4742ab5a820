package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobileapp.WOApp;

import java.util.Hashtable;

/**
 * Which status a ticket may change to, by the internal values of its class's status domain
 * (SRSTATUS, INCIDENTSTATUS, PROBLEMSTATUS): a closed ticket changes no more, a resolved one only
 * closes or goes back in progress, and none goes back to new.
 */
public class TKStatusHandler extends WOStatusHandler {

    /**
     * Keyed by internal status, with a comma-separated list of allowed targets as the value.
     * CLOSED has no key, so every change out of it is refused.
     */
    private static final Hashtable CHANGES = new Hashtable();
    static {
        CHANGES.put("NEW", "QUEUED,PENDING,INPROG,RESOLVED,CLOSED");
        CHANGES.put("QUEUED", "PENDING,INPROG,RESOLVED,CLOSED");
        CHANGES.put("PENDING", "QUEUED,INPROG,RESOLVED,CLOSED");
        CHANGES.put("INPROG", "PENDING,RESOLVED,CLOSED");
        CHANGES.put("RESOLVED", "INPROG,CLOSED");
    }

    private String domain;

    /**
     * _domain names the status domain that turns displayed statuses into internal ones before the
     * table is read.
     */
    public TKStatusHandler(WOApp app, MobileMboDataBean bean, String _domain) {
        super(app, bean);
        domain = _domain;
    }

    protected String getDomain() {
        return domain;
    }

    protected Hashtable getChanges() {
        return CHANGES;
    }
}
