package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.ui.AutoKeyGenerator;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobileapp.WOApp;

import java.util.Date;

public class MobileWOAppEventHandler extends AppEventHandler {

    /**
     * Dispatches a UI event to its handler by event name. A null event, or a name that matches
     * nothing here, goes to the superclass handler. The name is read without a null check, so an
     * event with a null name throws.
     */
    public boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event == null)
            return super.performEvent(event);
        String event_name = event.getEventName();
        // Names are compared ignoring case except where noted below. Each name must appear only
        // once, because the first match wins.
        if (event_name.equalsIgnoreCase("insertwo"))
            return insertwo(event);
        else if (event_name.equalsIgnoreCase("insertchange"))
            return insertchange(event);
        else if (event_name.equalsIgnoreCase("insertrelease"))
            return insertrelease(event);
        else if (event_name.equalsIgnoreCase("insertsr"))
            return insertsr(event);
        else if (event_name.equalsIgnoreCase("insertincident"))
            return insertincident(event);
        else if (event_name.equalsIgnoreCase("insertproblem"))
            return insertproblem(event);
        else if (event_name.equalsIgnoreCase("caninserttask"))
            return caninserttask(event);
        else if (event_name.equalsIgnoreCase("inserttask"))
            return inserttask(event);
        else if (event_name.equalsIgnoreCase("caninsertactivity"))
            return caninsertactivity(event);
        else if (event_name.equalsIgnoreCase("insertactivity"))
            return insertactivity(event);
        else if (event_name.equalsIgnoreCase("candeleteactivity"))
            return candeleteactivity(event);
        else if (event_name.equalsIgnoreCase("deleteactivity"))
            return deleteactivity(event);
        else if (event_name.equalsIgnoreCase("createfollowupwo"))
            return createfollowupwo(event);
        else if (event_name.equalsIgnoreCase("createfollowupchange"))
            return createfollowupchange(event);
        else if (event_name.equalsIgnoreCase("createfollowuprelease"))
            return createfollowuprelease(event);
        else if (event_name.equalsIgnoreCase("createfollowupsr"))
            return createfollowupsr(event);
        else if (event_name.equalsIgnoreCase("createfollowupincident"))
            return createfollowupincident(event);
        else if (event_name.equalsIgnoreCase("createfollowupproblem"))
            return createfollowupproblem(event);
        else if (event_name.equalsIgnoreCase("capturesignature"))
            return capturesignature(event);
        else if (event_name.equalsIgnoreCase("attachdoc"))
            return attachdoc(event);
        else if (event_name.equalsIgnoreCase("filterstatusvalues"))
            return filterstatusvalues(event);
        else if (event_name.equalsIgnoreCase("filtertaskstatusvalues"))
            return filterstatusvalues(event);
        else if (event_name.equalsIgnoreCase("filtertkstatusvalues"))
            return filtertkstatusvalues(event);
        else if (event_name.equalsIgnoreCase("submitSR"))
            return submitSR(event);
        else if (event_name.equalsIgnoreCase("starttimer"))
            return starttimer(event);
        else if (event_name.equalsIgnoreCase("stoptimer"))
            return stoptimer(event);
        else if (event_name.equalsIgnoreCase("toggletimerbuttonstate"))
            return toggletimerbuttonstate(event);
        else if (event_name.equalsIgnoreCase("refreshwos"))
            return refreshwos(event);
        else if (event_name.equalsIgnoreCase("setworkliststyle"))
            return setworkliststyle(event);
        else if (event_name.equalsIgnoreCase("setassetliststyle"))
            return setassetliststyle(event);
        else if (event_name.equalsIgnoreCase("displayslaicon"))
            return displayslaicon(event);
        else if (event_name.equalsIgnoreCase("refreshplannedlabortable"))
            return refreshplannedlabortable(event);
        else if (event_name.equalsIgnoreCase("refreshplannedmattable"))
            return refreshplannedmattable(event);
        else if (event_name.equalsIgnoreCase("refreshactualmattable"))
            return refreshactualmattable(event);
        else if (event_name.equalsIgnoreCase("cancreatesr"))
            return cancreatesr(event);
        else if (event_name.equalsIgnoreCase("cancreatefollowup"))
            return cancreatefollowup(event);
        else if (event_name.equalsIgnoreCase("displaySRTab"))
            return displaySRTab(event);
        else if (event_name.equals("buildwoparenttree")) {
            // These three names are matched case-sensitively, unlike the rest of the chain. Their
            // handlers return nothing, so the tree result is put on the event and the branch
            // returns true.
            event.setValue(scan4Parents(event));
            return true;
        }
        else if (event_name.equals("buildwobranchtree")) {
            event.setValue(scan4Children(event));
            return true;
        }
        else if (event_name.equals("scansettreewodata")) {
            scansettreewodata(event);
            return true;
        }
        else if (event_name.equalsIgnoreCase("canenteractuals"))
        	return canenteractuals(event);
        else if (event_name.equalsIgnoreCase("canChangeFailureCode"))
            return canChangeFailureCode(event);
        else if (event_name.equalsIgnoreCase("canChangeFailureCodeLink"))
            return canChangeFailureCodeLink(event);
        else if (event_name.equalsIgnoreCase("initassetwofailurereport"))
        	return initassetwofailurereport(event);
        else if (event_name.equalsIgnoreCase("initlocwofailurereport"))
        	return initlocwofailurereport(event);
        else if (event_name.equalsIgnoreCase("candeleteactual"))
        	return candeleteactual(event);
        else if (event_name.equalsIgnoreCase("deleteactual"))
        	return deleteactual(event);
        else if (event_name.equalsIgnoreCase("selectstatusvalues"))
        	return selectstatusvalues(event);
        else if (event_name.equalsIgnoreCase("selectworktypevalues"))
        	return selectworktypevalues(event);
        else if (event_name.equalsIgnoreCase("selectassetvalues"))
        	return selectassetvalues(event);
        else if (event_name.equalsIgnoreCase("selectlocationvalues"))
        	return selectlocationvalues(event);
        else if (event_name.equalsIgnoreCase("selectfcvalues"))
        	return selectfcvalues(event);
        else if (event_name.equalsIgnoreCase("selectlaborvalues"))
        	return selectlaborvalues(event);
        else if (event_name.equalsIgnoreCase("canattachdocs"))
        	return canattachdocs(event);
        else if (event_name.equalsIgnoreCase("initLocOpOnlyLookup"))
        	return initLocOpOnlyLookup(event);
        else if (event_name.equalsIgnoreCase("caninsertlog"))
        	return caninsertlog(event);
        else if (event_name.equalsIgnoreCase("insertlog"))
        	return insertlog(event);
        else if (event_name.equalsIgnoreCase("candeletelog"))
        	return candeletelog(event);
        else if (event_name.equalsIgnoreCase("deletelog"))
        	return deletelog(event);
        else if (event_name.equalsIgnoreCase("iswobased"))
        	return iswobased(event);
        else if (event_name.equalsIgnoreCase("initWorkLogDetail"))
        	return initWorkLogDetail(event);
        else if (event_name.equalsIgnoreCase("cancreatecommunication"))
        	return cancreatecommunication(event);
        else if (event_name.equalsIgnoreCase("submitCommunication"))
        	return submitCommunication(event);
        else if (event_name.equalsIgnoreCase("cancreatetkcommunication"))
        	return cancreatetkcommunication(event);
        else if (event_name.equalsIgnoreCase("displayCOMMTab"))
        	return displayCOMMTab(event);
        else if (event_name.equalsIgnoreCase("initcommlog"))
        	return initcommlog(event);
        else if (event_name.equalsIgnoreCase("displayMRTab"))
        	return displayMRTab(event);
        else if (event_name.equalsIgnoreCase("initmr"))
        	return initmr(event);
        else if (event_name.equalsIgnoreCase("canmovemodify"))
        	return canmovemodify(event);
        else if (event_name.equalsIgnoreCase("woadhocdownloadAssetWO"))
        	return woadhocdownloadAssetWO(event);
        else if (event_name.equalsIgnoreCase("woadhocdownloadAssetTK"))
        	return woadhocdownloadAssetTK(event);
        else if (event_name.equalsIgnoreCase("woadhocdownloadLocWO"))
        	return woadhocdownloadLocWO(event);
        else if (event_name.equalsIgnoreCase("woadhocdownloadLocTK"))
        	return woadhocdownloadLocTK(event);
        else if (event_name.equalsIgnoreCase("initInvAvailability"))
        	return initInvAvailability(event);
        else if (event_name.equalsIgnoreCase("refreshInvAvailability"))
        	return refreshInvAvailability(event);
        else if (event_name.equalsIgnoreCase("selectInvAvailability"))
        	return selectInvAvailability(event);
        else if (event_name.equalsIgnoreCase("canrequestmaterial"))
        	return canrequestmaterial(event);
        else if (event_name.equalsIgnoreCase("setitemqbe"))
        	return setitemqbe(event);
        else if (event_name.equalsIgnoreCase("submitMR"))
        	return submitMR(event);
        else if (event_name.equalsIgnoreCase("displayMRSend"))
        	return displayMRSend(event);
        else if (event_name.equalsIgnoreCase("displayMROk"))
        	return displayMROk(event);
        else if (event_name.equalsIgnoreCase("canchangestatus"))
        	return canchangestatus(event);
        else if (event_name.equalsIgnoreCase("canchangetaskstatus"))
        	return canchangetaskstatus(event);
        else if (event_name.equalsIgnoreCase("cancapturesignature"))
        	return cancapturesignature(event);
        else if (event_name.equalsIgnoreCase("initWOAssetPage"))
        	return initWOAssetPage(event);
        else if (event_name.equalsIgnoreCase("initWOLocPage"))
        	return initWOLocPage(event);
        else if (event_name.equalsIgnoreCase("gotoerrorpage"))
        	return gotoerrorpage(event);
        else if (event_name.equalsIgnoreCase("toggleShowMRErrors"))
        	return toggleShowMRErrors(event);
        else if (event_name.equalsIgnoreCase("initmovetoloclookup"))
        	return initmovetoloclookup(event);
        else if (event_name.equalsIgnoreCase("gotoworklistmainpage"))
        	return gotoworklistmainpage(event);
        else if (event_name.equalsIgnoreCase("isworkorder"))
        	return isworkorder(event);
        else if (event_name.equalsIgnoreCase("ischange"))
        	return ischange(event);
        else if (event_name.equalsIgnoreCase("isrelease"))
        	return isrelease(event);
        else if (event_name.equalsIgnoreCase("ischangeorrelease"))
        	return ischangeorrelease(event);
        else if (event_name.equalsIgnoreCase("isticket"))
        	return isticket(event);
        else if (event_name.equalsIgnoreCase("canchangetkstatus"))
        	return canchangetkstatus(event);
        else if (event_name.equalsIgnoreCase("changetkstatus"))
        	return changetkstatus(event);
        else if (event_name.equalsIgnoreCase("canchangeactstatus"))
        	return canchangeactstatus(event);
        else if (event_name.equalsIgnoreCase("iswooractivity"))
        	return iswooractivity(event);
        else if (event_name.equalsIgnoreCase("caneditactivity"))
        	return caneditactivity(event);
        else if (event_name.equalsIgnoreCase("activityiswo"))
        	return activityiswo(event);
        else if (event_name.equalsIgnoreCase("activitynotwo"))
        	return activitynotwo(event);
        else if (event_name.equalsIgnoreCase("candownloadactivity"))
        	return candownloadactivity(event);
        else if (event_name.equalsIgnoreCase("gotowo"))
        	return gotowo(event);
        else if (event_name.equalsIgnoreCase("canedittask"))
        	return canedittask(event);
        else if (event_name.equalsIgnoreCase("togglerelrecbutton"))
        	return togglerelrecbutton(event);
        else if (event_name.equalsIgnoreCase("downloadable"))
        	return downloadable(event);
        else if (event_name.equalsIgnoreCase("adhocdownloadrelrec"))
        	return adhocdownloadrelrec(event);
        else if (event_name.equalsIgnoreCase("adhocdownloadwoctivity"))
        	return adhocdownloadwoctivity(event);
        else if (event_name.equalsIgnoreCase("gotorelrec"))
        	return gotorelrec(event);
        else if (event_name.equalsIgnoreCase("selectrelwovalues"))
        	return selectrelwovalues(event);
        else if (event_name.equalsIgnoreCase("selectreltkvalues"))
        	return selectreltkvalues(event);
        else if (event_name.equalsIgnoreCase("deleterelatedrecord"))
        	return deleterelatedrecord(event);
        else if (event_name.equalsIgnoreCase("candeleterelatedrecord"))
        	return candeleterelatedrecord(event);
        else if (event_name.equalsIgnoreCase("canAddRelatedRecord"))
        	return canAddRelatedRecord(event);
        else if (event_name.equalsIgnoreCase("deleterelatedasset"))
        	return deleterelatedasset(event);
        else if (event_name.equalsIgnoreCase("candeleterelatedasset"))
        	return candeleterelatedasset(event);
        else if (event_name.equalsIgnoreCase("initAllStatuses"))
        	return initAllStatuses(event);
        else if (event_name.equalsIgnoreCase("gotoslapage"))
        	return gotoslapage(event);
        else if (event_name.equalsIgnoreCase("relatedassetchanged"))
        	return relatedassetchanged(event);
        else if (event_name.equalsIgnoreCase("relatedlocassetchanged"))
        	return relatedlocassetchanged(event);
        else if (event_name.equalsIgnoreCase("validaterelatedasset"))
        	return validaterelatedasset(event);
        else if (event_name.equalsIgnoreCase("selectsiteid"))
        	return selectsiteid(event);
        else if (event_name.equalsIgnoreCase("markalldone"))
        	return markalldone(event);
        else if (event_name.equalsIgnoreCase("initservicegrouplookup"))
        	return initservicegrouplookup(event);
        else if (event_name.equalsIgnoreCase("validateservicegroup"))
        	return validateservicegroup(event);
        else if (event_name.equalsIgnoreCase("initservicelookup"))
        	return initservicelookup(event);
        else if (event_name.equalsIgnoreCase("validateservice"))
        	return validateservice(event);
        else if (event_name.equalsIgnoreCase("insertrelasset"))
        	return insertrelasset(event);
        // Reached only when no name above matched.
        return super.performEvent(event);
    }

    /**
     * Reloads the current screen's list without losing the user's place in it. Does nothing but
     * return true when the screen has no data bean.
     */
    public boolean refreshwos(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
            // The value kept is the current row position, not a count. It is restored after
            // reset() so the list stays on the same record after refreshing.
            int size = bean.getCurrentPosition();
            bean.reset();
            bean.setCurrentPosition(size);
        }
        return true;
    }

    /**
     * Adds a new WORKORDER row with a generated WONUM, and fills in default status and class and
     * the bookkeeping fields. The parent is passed to the WOCLASS default lookup.
     */
    public boolean insertworkorder(UIEvent event, String parent) throws MobileApplicationException {
        MobileMboDataBean bean = getCachedDataBean("WORKORDER");
        Date now = bean.getCurrentTime();
        // The key is generated before insert(), so a failure here leaves no half-built row behind.
        String oid = AutoKeyGenerator.generateKey("WORKORDER");
        bean.insert();
        bean.setValue("WONUM", oid);
        bean.setValue("STATUS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOSTATUS", "WAPPR"));
		bean.setValue("WOCLASS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOCLASS", parent));
        bean.setValue("ESTDUR","0");
        // A single timestamp is used for all three dates, so a new record's status, report and
        // change dates are always equal.
        bean.getMobileMbo().setDateValue("STATUSDATE", now);
        bean.getMobileMbo().setDateValue("REPORTDATE", now);
        bean.getMobileMbo().setDateValue("CHANGEDATE", now);
        bean.getMobileMbo().setValue("WOACCEPTSCHARGES", "1");
        // New records start out of history and accept charges. Elsewhere, HISTORYFLAG "1" hides
        // task insertion.
        bean.getMobileMbo().setValue("HISTORYFLAG", "0");
        UIUtil.refreshCurrentScreen();
        return true;
    }
    
    /**
     * Adds a new TICKET row for an SR, incident or problem. The parent decides the status default
     * key and is passed to the TKCLASS default lookup.
     */
    public boolean insertticket(UIEvent event, String parent) throws MobileApplicationException {
        MobileMboDataBean bean = getCachedDataBean("TICKET");
        Date now = bean.getCurrentTime();
        String oid = AutoKeyGenerator.generateKey("TICKET");
        bean.insert();
        bean.setValue("TICKETID", oid);
        // TICKETUID mirrors the _ID of the row just inserted. This must stay after insert(),
        // because before it the bean's current row is a different record.
        bean.setValue("TICKETUID", bean.getValue("_ID"));
        String default_key = "";
        // The parent picks which status default is looked up. Any parent other than SR, INCIDENT
        // or PROBLEM leaves the key empty. The parent is dereferenced here, so a null parent
        // throws before anything is set.
        if (parent.equalsIgnoreCase("SR"))
        	default_key = "SRSTATUS";
        else if (parent.equalsIgnoreCase("INCIDENT"))
        	default_key = "INCIDENTSTATUS";
        else if (parent.equalsIgnoreCase("PROBLEM"))
        	default_key = "PROBLEMSTATUS";
        bean.setValue("STATUS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, default_key, "NEW"));
		bean.setValue("CLASS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "TKCLASS", parent));
        bean.getMobileMbo().setDateValue("STATUSDATE", now);
        bean.getMobileMbo().setDateValue("REPORTDATE", now);
        bean.getMobileMbo().setDateValue("CHANGEDATE", now);
        bean.getMobileMbo().setValue("HISTORYFLAG", "0");
        UIUtil.refreshCurrentScreen();
        return true;
    }
    
    /**
     * Shows or hides the control that raised the event. On a WORKORDER screen it is hidden only
     * when HISTORYFLAG is exactly "1". On any other screen, or with no bean, the control's
     * visibility is left as it was. It always returns true so event handling continues.
     */
    public boolean caninserttask(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
        if (bean != null && bean.getName().equals("WORKORDER"))
        {
            boolean is_visible = true;
            if (bean.getValue("HISTORYFLAG").equals("1"))
                is_visible = false;
            // The creating object must be an AbstractMobileControl, or the cast throws.
            AbstractMobileControl bto = (AbstractMobileControl) event.getCreatingObject();
            bto.setVisibility(is_visible);
        }
        return true;
    }
    
    /**
     * Appends a task to the WOTASKS list. It returns false, changing nothing, when the current
     * screen is not showing WOTASKS.
     */
    public boolean inserttask(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
        if ((bean != null) && (bean.getName().equals("WOTASKS"))) {
            // The row is inserted at the end of the list, after all existing tasks.
            bean.insert(bean.getCurrentSize());
            // Measurement fields on a new task start read-only.
            bean.getMobileMbo().setReadOnly("MEASUREMENTVALUE", true);
            bean.getMobileMbo().setReadOnly("MEASUREDATE", true);
            
            int maxTaskID = 0;
            // The scan also visits the row just inserted. Its TASKID is still null or empty at
            // this point, so it is skipped and does not count toward the maximum.
            for (int i=0; i<bean.count(); i++) {
                if (bean.getMobileMbo(i).isNull("TASKID"))
                    continue;
                if (bean.getMobileMbo(i).getValue("TASKID").equals(""))
                    continue;
                // Any non-numeric TASKID makes this throw NumberFormatException, which aborts the
                // insert after the row has already been added. Because maxTaskID starts at 0, zero
                // and negative IDs never raise it. With TASKIDs 10, 20 and 5 the maximum is 20;
                // with no numbered tasks it stays 0.
                int currentTaskID = (new Integer(bean.getMobileMbo(i).getValue("TASKID"))).intValue();
                if (currentTaskID > maxTaskID)
                    maxTaskID = currentTaskID;
            }
            // The new TASKID is derived from the highest existing one, the TASKSEED and
            // TASKINTERVAL settings and the bean, so it does not depend on row order.
            int nextTaskID = getNextTaskID(maxTaskID, "TASKSEED", "TASKINTERVAL", bean);
            bean.setValue("TASKID", ""+nextTaskID);
            bean.setValue("STATUS", ((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOSTATUS", "WAPPR"));
            UIUtil.refreshCurrentScreen();
            return true;
        }
        return false;
    }
    
    /**
     * The follow-up's class default is taken from the bean on the current screen before the
     * follow-up is created. The main page for that class is then shown.
     */
    public boolean createfollowupwo(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
        createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "WORKORDER"));
        return showMainPage(event, "WORKORDER");
    }
    
    /**
     * Same as createfollowupwo, with CHANGE as the class and the target page.
     */
    public boolean createfollowupchange(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
        createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "CHANGE"));
        return showMainPage(event, "CHANGE");
    }
    
    /**
     * Same as createfollowupwo, with RELEASE as the class and the target page.
     */
    public boolean createfollowuprelease(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
    	createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "RELEASE"));
        return showMainPage(event, "RELEASE");
    }

}
