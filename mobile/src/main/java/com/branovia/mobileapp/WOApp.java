package com.branovia.mobileapp;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.CDCMobileDeviceUIApplication;
import com.branovia.mobile.app.OperationContainer;
import com.branovia.mobile.app.OperationHandler;
import com.branovia.mobile.app.mobilewo.MobileWOAppEventHandler;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * The work order application of the device. It reads the synonym domains (SYNONYMDOMAIN: the
 * values a site shows for the internal values the code works with), the settings of the
 * organizations (MAXVARS) and the user's labor records (LABOR) from the records it downloads.
 */
public class WOApp extends CDCMobileDeviceUIApplication {

    public WOApp() {
        // Registered first, so the UIUtil.getApplication() calls made later (property and user
        // lookups) find this application.
        UIUtil.setApplication(this);
        setAppEventHandler(new MobileWOAppEventHandler());
        addOperationContainer(new OperationContainer(OperationHandler.OPERATION_SAVE, "STOPTIMER", new OperationHandler() {
            public void handleOperation(String operation, MobileMboDataBean dataBean, int id) throws MobileApplicationException {
                stopTimers(dataBean);
            }
        }));
    }

    /**
     * The save of a stop timer page (its form is a STOPTIMER record): stops the user's running
     * timers on the record the page was opened for or, when none runs there, those running on
     * other records (the stop-then-start pages), at the form's FINISHTIME or now. The page closes;
     * a stop-then-start page then starts the timer it was opened for.
     */
    private void stopTimers(MobileMboDataBean form) throws MobileApplicationException {
        PageControl page = (PageControl) UIUtil.getCurrentScreen();
        AbstractMobileControl launching = page.getLaunchingControl();
        // A form without FINISHTIME stops the timers at the bean's current time.
        Date finish = form.getMobileMbo().getDateValue("FINISHTIME");
        if (finish == null)
            finish = form.getCurrentTime();
        // The STOPTIMER form is only a prompt: it is deleted and the deletion saved rather than
        // kept.
        form.delete();
        form.getDataBeanManager().save();
        MobileMboDataBean owner = launching.getDataBean();
        AbstractMobileControl launchingPage = launching;
        // Walks up to the page holding the launching control. On the assetlists page the timers
        // belong to the work order's child records.
        while (launchingPage != null && !(launchingPage instanceof PageControl))
            launchingPage = launchingPage.getParentControl();
        if (launchingPage != null && launchingPage.getId().equals("assetlists"))
            owner = owner.getDataBean("WOCHILDREN");
        String laborCode = getUsersLaborcode(owner.getValue("ORGID"));
        // When nothing stopped on the launching record, every WORKORDER, WOCHILDREN and TICKET
        // record with a running timer is scanned for this labor's timers.
        if (stopTimers(owner, laborCode, finish) == 0) {
            String[] owners = {"WORKORDER", "WOCHILDREN", "TICKET"};
            for (int i = 0; i < owners.length; i++) {
                MobileMboDataBean running = new MobileMboDataBeanManager(owners[i]).getDataBean();
                running.getQBE().setQBE("ISTIMERRUNNING", "1");
                running.reset();
                for (int j = 0; j < running.count(); j++) {
                    running.setCurrentPosition(j);
                    stopTimers(running, laborCode, finish);
                }
            }
        }
        // The page is closed before starttimer is raised on the launching control.
        UIUtil.closePage();
        if (page.getId().endsWith("stopthenstarttimer"))
            launching.handleEvent(new UIEvent(launching, "starttimer", null, null));
    }

    // Stops the labor's active timers of the bean's current record and saves; how many it stopped.
    private static int stopTimers(MobileMboDataBean owner, String laborCode, Date finish) throws MobileApplicationException {
        // Tickets keep their labor transactions in TKLABTRANS, work orders in WOLABTRANS.
        MobileMboDataBean timers = owner.getDataBean(owner.getName().equals("TICKET") ? "TKLABTRANS" : "WOLABTRANS");
        int stopped = 0;
        for (int i = 0; i < timers.count(); i++) {
            MobileMbo timer = timers.getMobileMbo(i);
            // Only this labor's ACTIVE timers are stopped; other people's timers and finished ones
            // are left alone.
            if (!timer.getValue("LABORCODE").equals(laborCode) || !timer.getValue("TIMERSTATUS").equals("ACTIVE"))
                continue;
            // The start instant joins STARTDATE's day with STARTTIME's hour, minute and second.
            Calendar start = Calendar.getInstance();
            start.setTime(timer.getDateValue("STARTDATE"));
            Calendar time = Calendar.getInstance();
            time.setTime(timer.getDateValue("STARTTIME"));
            start.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, time.get(Calendar.SECOND));
            // Counts whole minutes, with the seconds cut off. A finish before the start gives 0
            // rather than negative hours.
            long minutes = Math.max(0, (finish.getTime() - start.getTime().getTime()) / 60000);
            // The finish is stored split the way the start is: the day at midnight and the time of
            // day on 1 January 1970.
            timer.setDateValue("FINISHDATE", getDateFromDate(finish));
            timer.setDateValue("FINISHTIME", getTimeFromDate(finish));
            // Hours to two decimals. 90 minutes gives 90 / 0.6 = 150, so 1.5; 50 minutes gives
            // 83.33, rounded to 83, so 0.83.
            timer.setValue("REGULARHRS", String.valueOf(Math.round(minutes / 0.6) / 100.0));
            timer.setValue("TIMERSTATUS", "COMPLETE");
            stopped++;
        }
        if (stopped > 0) {
            // The record's flag is cleared only when one of its timers was stopped, then saved
            // together with the timers.
            owner.setValue("ISTIMERRUNNING", "0");
            owner.getDataBeanManager().save();
        }
        return stopped;
    }

    public String getAppName() {
        return "MOBILEWO";
    }

    /**
     * After each refresh the work list holds the work orders and tickets the device has.
     */
    protected void appPostRefreshMobileMbos(boolean complete, boolean rebuild) throws MobileApplicationException {
        super.appPostRefreshMobileMbos(complete, rebuild);
        MobileMboDataBean workList = new MobileMboDataBeanManager("WORKLIST").getDataBean();
        // The list is rebuilt from scratch. Walking backwards keeps the indices still to delete in
        // range as rows go.
        for (int i = workList.count() - 1; i >= 0; i--)
            workList.deleteLocal(i);
        String[] sources = {"WORKORDER", "TICKET"};
        for (int i = 0; i < sources.length; i++) {
            MobileMboDataBean source = new MobileMboDataBeanManager(sources[i]).getDataBean();
            for (int j = 0; j < source.count(); j++)
                copyMboToWorkList(workList, source, source.getMobileMbo(j));
        }
        // One save covers the whole list, since copyMboToWorkList does not save.
        workList.getDataBeanManager().save();
    }

    /**
     * Adds a work order or ticket to the work list, which keeps its _ID as _RECID; the caller saves.
     */
    public void copyMboToWorkList(MobileMboDataBean workList, MobileMboDataBean source, MobileMbo mbo) throws MobileApplicationException {
        boolean workOrder = source.getName().equals("WORKORDER");
        workList.insert();
        workList.setValue("_RECID", mbo.getValue("_ID"));
        // Work orders and tickets name their key and class differently; the list takes one
        // attribute for each.
        workList.setValue("RECORDID", mbo.getValue(workOrder ? "WONUM" : "TICKETID"));
        workList.setValue("CLASS", mbo.getValue(workOrder ? "WOCLASS" : "CLASS"));
        workList.setValue("DESCRIPTION", mbo.getValue("DESCRIPTION"));
        workList.setValue("STATUS", mbo.getValue("STATUS"));
        workList.setValue("SITEID", mbo.getValue("SITEID"));
        workList.setValue("ORGID", mbo.getValue("ORGID"));
        workList.setValue("REPORTDATE", mbo.getValue("REPORTDATE"));
        workList.setValue("ISTIMERRUNNING", mbo.getValue("ISTIMERRUNNING"));
        workList.setValue("SLAAPPLIED", mbo.getValue("SLAAPPLIED"));
        // The work order tree finds a work order's place under its parent by it.
        workList.setValue("PARENT", workOrder ? mbo.getValue("PARENT") : "");
    }

    // The synonyms of a domain for the record's site, or for any site, that match the attribute.
    private static MobileMboDataBean synonyms(MobileMboDataBean bean, String domain, String attribute, String value) throws MobileApplicationException {
        MobileMboDataBean synonyms = new MobileMboDataBeanManager("SYNONYMDOMAIN").getDataBean();
        DefaultQBE qbe = synonyms.getQBE();
        qbe.setQbeExactMatch(true);
        qbe.setQBE("DOMAINID", domain);
        qbe.setQBE(attribute, value);
        // With no current record or no SITEID, synonyms of every site match.
        if (bean != null && bean.getMobileMbo() != null && !bean.getValue("SITEID").equals(""))
            qbe.setQBE("SITEID", "~NULL~," + bean.getValue("SITEID"));
        synonyms.reset();
        return synonyms;
    }

    /**
     * The internal value of a value of the domain, or "" when the domain has no such value (an empty
     * value has none).
     */
    public String getInternalValue(MobileMboDataBean bean, String domain, String value) throws MobileApplicationException {
        if (value == null || value.length() == 0)
            return "";
        MobileMboDataBean synonyms = synonyms(bean, domain, "VALUE", value);
        // When several synonyms match, the first one's MAXVALUE is taken.
        return synonyms.count() == 0 ? "" : synonyms.getValue(0, "MAXVALUE");
    }

    /**
     * The value the domain shows for the internal value: its default synonym, else its first, else
     * the internal value itself.
     */
    public String getDefaultValue(MobileMboDataBean bean, String domain, String internalValue) throws MobileApplicationException {
        MobileMboDataBean synonyms = synonyms(bean, domain, "MAXVALUE", internalValue);
        for (int i = 0; i < synonyms.count(); i++)
            if (synonyms.getMobileMbo(i).getBooleanValue("DEFAULTS"))
                return synonyms.getValue(i, "VALUE");
        // With no synonym at all, the internal value comes back unchanged.
        return synonyms.count() == 0 ? internalValue : synonyms.getValue(0, "VALUE");
    }

    /**
     * Every value of the domain for the internal value, separated by commas as a query takes them.
     */
    public String getSynonymValues(MobileMboDataBean bean, String domain, String internalValue) throws MobileApplicationException {
        MobileMboDataBean synonyms = synonyms(bean, domain, "MAXVALUE", internalValue);
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < synonyms.count(); i++)
            values.append(i == 0 ? "" : ",").append(synonyms.getValue(i, "VALUE"));
        // Values A and B give "A,B"; with none, the internal value stands alone.
        return synonyms.count() == 0 ? internalValue : values.toString();
    }

    /**
     * The organization's (or the site's) setting of that name, or null. The organization is the
     * record's, else (a new task has none yet) that of the record it belongs to.
     */
    public String getMaxVar(MobileMboDataBean bean, String varName) throws MobileApplicationException {
        MobileMboDataBean vars = new MobileMboDataBeanManager("MAXVARS").getDataBean();
        DefaultQBE qbe = vars.getQBE();
        qbe.setQbeExactMatch(true);
        qbe.setQBE("VARNAME", varName);
        // A null bean, or one with no current record, gives no organization, and the setting is
        // then looked up without an ORGID filter.
        String orgId = bean == null || bean.getMobileMbo() == null ? "" : bean.getValue("ORGID");
        if (orgId.length() == 0 && bean != null && bean.getOwner() != null)
            orgId = bean.getOwner().getValue("ORGID");
        if (orgId.length() > 0)
            qbe.setQBE("ORGID", "~NULL~," + orgId);
        vars.reset();
        // Only the first matching row's VARVALUE is returned.
        return vars.count() == 0 ? null : vars.getValue(0, "VARVALUE");
    }

    /**
     * The page and tab that show each tab of a record class: "&lt;class&gt;^&lt;tab&gt;" to
     * "&lt;page&gt;^&lt;tab&gt;".
     */
    public static Hashtable getHtPageTabMap() {
        return PAGETABMAP;
    }

    /**
     * Declared above the static block that fills it; Java rejects a static block that uses a field
     * declared after it.
     */
    private static final Hashtable PAGETABMAP = new Hashtable();
    static {
        String[] classes = {"workorder", "activity", "change", "release"};
        String[][] woTabs = {{"main", "womain^womaintab"}, {"log", "womain^wologtab"}, {"plans", "wodetails^wodetplanstab"},
            {"actuals", "wodetails^wodetactualstab"}, {"failure", "wodetails^wodetfailtab"}};
        for (int i = 0; i < classes.length; i++)
            for (int j = 0; j < woTabs.length; j++)
                PAGETABMAP.put(classes[i] + "^" + woTabs[j][0], woTabs[j][1]);
        String[] tkClasses = {"sr", "incident", "problem", "ticket"};
        String[][] tkTabs = {{"main", "ticketmain^tkmaintab"}, {"activities", "ticketmain^tkactivitiestab"}, {"log", "ticketmain^tklogtab"}};
        for (int i = 0; i < tkClasses.length; i++)
            for (int j = 0; j < tkTabs.length; j++)
                PAGETABMAP.put(tkClasses[i] + "^" + tkTabs[j][0], tkTabs[j][1]);
    }

    /**
     * The application's own flags (such as SHOWMRERRORSONLY), one record kept on the device.
     */
    public static MobileMboDataBean getWpAllFlags() throws MobileApplicationException {
        MobileMboDataBean flags = DataBeanCache.getDataBean("WPALLFLAGS", "WPALLFLAGS");
        // The flags record is made on first use, with SHOWMRERRORSONLY off, and saved so later
        // calls find it.
        if (flags.count() == 0) {
            flags.insert();
            flags.setValue("SHOWMRERRORSONLY", "0");
            flags.getDataBeanManager().save();
        }
        return flags;
    }

    /**
     * Whether activities are work orders of their own (maximo.mobile.mobilewo.activityalsowo).
     */
    public static boolean isActivityAlsoWO() {
        return "1".equals(UIUtil.getApplication().getProperty("maximo.mobile.mobilewo.activityalsowo"));
    }

    /**
     * Whether tasks are work orders of their own (maximo.mobile.mobilewo.taskalsowo).
     */
    public static boolean isTaskAlsoWO() {
        return "1".equals(UIUtil.getApplication().getProperty("maximo.mobile.mobilewo.taskalsowo"));
    }

    /**
     * The signed-in user's labor code in the organization, or "".
     */
    public static String getUsersLaborcode(String orgId) throws MobileApplicationException {
        MobileMboDataBean labor = new MobileMboDataBeanManager("LABOR").getDataBean();
        DefaultQBE qbe = labor.getQBE();
        qbe.setQbeExactMatch(true);
        // PERSONID is matched against the user name in upper case.
        qbe.setQBE("PERSONID", String.valueOf(UIUtil.getApplication().getCurrentUser()).toUpperCase());
        qbe.setQBE("ORGID", orgId);
        labor.reset();
        // When several rows match, the first LABOR row's code is taken.
        return labor.count() == 0 ? "" : labor.getValue(0, "LABORCODE");
    }

    /**
     * The day of the date, at midnight.
     */
    public static Date getDateFromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Midnight in the default time zone, which Calendar.getInstance() uses.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The time of day of the date, on the first day of 1970.
     */
    public static Date getTimeFromDate(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar cal = Calendar.getInstance();
        // clear() drops the date and the milliseconds, so only the hour, minute and second remain:
        // 14:35:20 on any day gives 14:35:20 on 1 January 1970, local time.
        cal.clear();
        cal.set(1970, Calendar.JANUARY, 1, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
        return cal.getTime();
    }

    /**
     * Relates a work order to another work order or a ticket (relatedObject) in its related records.
     */
    public void addRelatedRecToWO(String recordId, String recordKey, String orgId, String siteId, String recordClass,
            String relatedId, String relatedObject, String relateType, String relatedKey, String relatedOrgId,
            String relatedSiteId, String relatedClass) throws MobileApplicationException {
        // Related work orders go in WORELWOS; any other relatedObject is treated as a ticket.
        addRelatedRec("WORKORDER", relatedObject.equals("WORKORDER") ? "WORELWOS" : "WORELTICKETS", recordId, recordKey, orgId, siteId,
                recordClass, relatedId, relatedObject, relateType, relatedKey, relatedOrgId, relatedSiteId, relatedClass);
    }

    /**
     * Relates a ticket to a work order or another ticket (relatedObject) in its related records.
     */
    public void addRelatedRecToTK(String recordId, String recordKey, String orgId, String siteId, String recordClass,
            String relatedId, String relatedObject, String relateType, String relatedKey, String relatedOrgId,
            String relatedSiteId, String relatedClass) throws MobileApplicationException {
        // Any relatedObject other than WORKORDER goes in TKRELTICKETS.
        addRelatedRec("TICKET", relatedObject.equals("WORKORDER") ? "TKRELWOS" : "TKRELTICKETS", recordId, recordKey, orgId, siteId,
                recordClass, relatedId, relatedObject, relateType, relatedKey, relatedOrgId, relatedSiteId, relatedClass);
    }

    // A related record is named by RELATEDRECKEY and RELATEDRECCLASS, as the server names it; a work
    // order also by its RELATEDRECWO* attributes.
    private void addRelatedRec(String owner, String relation, String recordId, String recordKey, String orgId, String siteId,
            String recordClass, String relatedId, String relatedObject, String relateType, String relatedKey,
            String relatedOrgId, String relatedSiteId, String relatedClass) throws MobileApplicationException {
        MobileMboDataBean records = new MobileMboDataBeanManager(owner).getDataBean();
        records.getQBE().setQbeExactMatch(true);
        // The owner is found by its device _ID, and the related row is added under it and saved
        // with it.
        records.getQBE().setQBE("_ID", recordId);
        records.reset();
        MobileMboDataBean related = records.getDataBean(relation);
        related.insert();
        related.setValue("RECORDKEY", recordKey);
        related.setValue("CLASS", recordClass);
        related.setValue("ORGID", orgId);
        related.setValue("SITEID", siteId);
        related.setValue("RELATEDRECKEYID", relatedId);
        related.setValue("RELATETYPE", relateType);
        related.setValue("RELATEDRECKEY", relatedKey);
        related.setValue("RELATEDRECCLASS", relatedClass);
        if (relatedObject.equals("WORKORDER")) {
            related.setValue("RELATEDRECWONUM", relatedKey);
            related.setValue("RELATEDRECWOCLASS", relatedClass);
        }
        related.setValue("RELATEDRECORGID", relatedOrgId);
        related.setValue("RELATEDRECSITEID", relatedSiteId);
        records.getDataBeanManager().save();
    }

    /**
     * Boots the application and starts it in the window.
     */
    public static void run(final CDCMobileDeviceUIApplication app) throws Exception {
        // Booted on the calling thread, then started on the Swing event thread; invokeAndWait
        // holds the caller until start returns.
        app.boot();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    app.start();
                } catch (MobileApplicationException e) {
                    // A failed start is shown to the user rather than thrown back to main.
                    UIUtil.showExceptionMessage(e, null, 0);
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        run(new WOApp());
    }
}
