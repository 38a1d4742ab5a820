/*
 * Handles the events raised by the mobile work order application's pages. performEvent matches
 * each event name to one handler here and passes null events and unknown names to the base
 * handler. Most handlers read the current screen's data bean or the bean of the control that
 * raised the event, and many only show or hide that control based on the record's status, class,
 * history flag or whether it is new. Work list rows are tied to their WORKORDER or TICKET record
 * through setWorklistRecordBean, which positions the cached bean of that name, so navigation,
 * timers and the work list's submit, send-back, undo and delete paths call it before they act.
 * Prompts such as starttimer, downloadAdHocRecord and markalldone ask the user once, then act when
 * the same event comes back with the answer, and the last two then run their work in a worker
 * thread, re-entering once per thread state.
 */
package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileDeviceApplication;
import com.branovia.mobile.app.CDCMobileMboDataFormatter;
import com.branovia.mobile.app.MobileDeviceApplication;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.AutoKeyGenerator;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.DataBeanCacheItem;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.AttributeNameConstants;
import com.branovia.mobile.ui.res.pp.controls.ButtonControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.StateControl;
import com.branovia.mobile.ui.res.pp.controls.TabGroupControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;
import com.branovia.mobile.ui.res.pp.controls.TextboxControl;
import com.branovia.mobile.ui.res.pp.controls.utils.StyleManager;
import com.branovia.mobile.ui.res.pp.controls.utils.TreeNodeData;
import com.branovia.mobileapp.WOApp;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Declares no fields; every value a handler uses comes from the event, the current screen,
 * DataBeanCache or WOApp, so each call reads its state afresh and handlers share data only through
 * those cached beans.
 */
public class MobileWOAppEventHandler extends AppEventHandler {

    /**
     * Most handlers report true. The status filters, the lookup initialisers, the service
     * validators and inserttask on a screen other than WOTASKS report false. Event names are
     * compared ignoring case, except the three tree events, which must match exactly.
     */
    public boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event == null)
            return super.performEvent(event);
        String event_name = event.getEventName();
        // filtertaskstatusvalues also goes to filterstatusvalues, the work order transition
        // filter, while ticket status lists use filtertkstatusvalues.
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
            // The tree builders hand their Vector of nodes back through event.setValue, and this
            // branch reports true whatever the Vector holds, including none.
            event.setValue(scan4Parents(event));
            return true;
        }
        else if (event_name.equals("buildwobranchtree")) {
            event.setValue(scan4Children(event));
            return true;
        }
        else if (event_name.equals("scansettreewodata")) {
            // Only positions beans for the node carried in the event; nothing is returned to the
            // control.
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
        else if (event_name.equalsIgnoreCase("selectfailurecode"))
        	return selectfailurecode(event);
        else if (event_name.equalsIgnoreCase("filterfailurelist"))
        	return filterfailurelist(event);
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
        // Event names not matched above go to the base handler.
        return super.performEvent(event);
    }

    /**
     * Re-reads the current screen's bean in place. A screen without a bean is left alone and the
     * event still counts as handled.
     */
    public boolean refreshwos(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
            // The current row position is restored after reset() so the list stays on the same
            // record after refreshing.
            int position = bean.getCurrentPosition();
            bean.reset();
            bean.setCurrentPosition(position);
        }
        return true;
    }

    /**
     * Adds a new row to the cached WORKORDER bean, so the page opened afterwards by insertwo,
     * insertchange or insertrelease shows it. parent is handed to getDefaultValue under the
     * WOCLASS key, as WAPPR is under WOSTATUS. STATUS and WOCLASS are written with the default
     * from getDefaultValue for those keys.
     */
    public boolean insertworkorder(UIEvent event, String parent) throws MobileApplicationException {
        MobileMboDataBean bean = getCachedDataBean("WORKORDER");
        // Read once so STATUSDATE, REPORTDATE and CHANGEDATE below all get the same moment.
        Date now = bean.getCurrentTime();
        String oid = AutoKeyGenerator.generateKey("WORKORDER");
        // The setValue calls that follow address the bean's current row, which is the one just
        // inserted, so the key must be generated beforehand and written straight after.
        bean.insert();
        bean.setValue("WONUM", oid);
        bean.setValue("STATUS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOSTATUS", "WAPPR"));
		bean.setValue("WOCLASS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOCLASS", parent));
        bean.setValue("ESTDUR","0");
        // Dates are set on the MobileMbo with setDateValue; the bean's setValue calls here all
        // take strings.
        bean.getMobileMbo().setDateValue("STATUSDATE", now);
        bean.getMobileMbo().setDateValue("REPORTDATE", now);
        bean.getMobileMbo().setDateValue("CHANGEDATE", now);
        // WOACCEPTSCHARGES 1 and HISTORYFLAG 0 meet two of the three conditions
        // canEnterActualsOnWO checks; the third is a status other than WAPPR, so an order still in
        // WAPPR can't take actuals yet.
        bean.getMobileMbo().setValue("WOACCEPTSCHARGES", "1");
        bean.getMobileMbo().setValue("HISTORYFLAG", "0");
        // Redraws so the new row shows before the caller moves to the main page.
        UIUtil.refreshCurrentScreen();
        return true;
    }
    
    /**
     * Ticket counterpart of insertworkorder: a new row in the cached TICKET bean with a generated
     * TICKETID, a default status from the domain that fits the class, a default CLASS and today's
     * dates.
     */
    public boolean insertticket(UIEvent event, String parent) throws MobileApplicationException {
        MobileMboDataBean bean = getCachedDataBean("TICKET");
        Date now = bean.getCurrentTime();
        String oid = AutoKeyGenerator.generateKey("TICKET");
        bean.insert();
        bean.setValue("TICKETID", oid);
        // TICKETUID copies the local _ID of the row, which insert has already given it.
        bean.setValue("TICKETUID", bean.getValue("_ID"));
        // default_key stays empty for a parent other than SR, INCIDENT or PROBLEM; insertsr,
        // insertincident and insertproblem pass only those three.
        String default_key = "";
        if (parent.equalsIgnoreCase("SR"))
        	default_key = "SRSTATUS";
        else if (parent.equalsIgnoreCase("INCIDENT"))
        	default_key = "INCIDENTSTATUS";
        else if (parent.equalsIgnoreCase("PROBLEM"))
        	default_key = "PROBLEMSTATUS";
        // NEW is the status value offered with the chosen domain key.
        bean.setValue("STATUS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, default_key, "NEW"));
		// The class goes through the TKCLASS key, with parent as the value offered.
		bean.setValue("CLASS",((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "TKCLASS", parent));
        bean.getMobileMbo().setDateValue("STATUSDATE", now);
        bean.getMobileMbo().setDateValue("REPORTDATE", now);
        bean.getMobileMbo().setDateValue("CHANGEDATE", now);
        bean.getMobileMbo().setValue("HISTORYFLAG", "0");
        UIUtil.refreshCurrentScreen();
        return true;
    }
    
    /**
     * Hides the creating control when the work order is history (HISTORYFLAG 1) and shows it
     * otherwise. On any screen bean other than WORKORDER, including none, the control is left as
     * it was.
     */
    public boolean caninserttask(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null && bean.getName().equals("WORKORDER"))
        {
            boolean is_visible = true;
            if (bean.getValue("HISTORYFLAG").equals("1"))
                is_visible = false;
            // The creating object must be an AbstractMobileControl or this cast throws
            // ClassCastException.
            AbstractMobileControl bto = (AbstractMobileControl) event.getCreatingObject();
            bto.setVisibility(is_visible);
        }
        return true;
    }
    
    /**
     * Appends a task to the task list, numbers it one step past the highest TASKID present and
     * gives it a default status. A screen not on WOTASKS returns false without inserting.
     */
    public boolean inserttask(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if ((bean != null) && (bean.getName().equals("WOTASKS"))) {
            // Inserting at getCurrentSize() places the new task after the existing ones.
            bean.insert(bean.getCurrentSize());
            // Measurement fields on a new task are locked until it exists on the server side of
            // the data.
            bean.getMobileMbo().setReadOnly("MEASUREMENTVALUE", true);
            bean.getMobileMbo().setReadOnly("MEASUREDATE", true);
            
            // The scan also meets the new row, which has no TASKID yet and is skipped by the null
            // and empty checks, as are any other unnumbered tasks.
            int maxTaskID = 0;
            for (int i=0; i<bean.count(); i++) {
                if (bean.getMobileMbo(i).isNull("TASKID"))
                    continue;
                if (bean.getMobileMbo(i).getValue("TASKID").equals(""))
                    continue;
                // TASKID is parsed as an integer; a value that isn't numeric throws
                // NumberFormatException and no number is assigned.
                int currentTaskID = (new Integer(bean.getMobileMbo(i).getValue("TASKID"))).intValue();
                if (currentTaskID > maxTaskID)
                    maxTaskID = currentTaskID;
            }
            // Example: tasks 10 and 20 with TASKSEED 10 and TASKINTERVAL 10 give a maximum of 20,
            // and getNextTaskID returns 30. With no numbered tasks the maximum is 0 and the seed
            // is used.
            int nextTaskID = getNextTaskID(maxTaskID, "TASKSEED", "TASKINTERVAL", bean);
            bean.setValue("TASKID", ""+nextTaskID);
            bean.setValue("STATUS", ((WOApp) UIUtil.getApplication()).getDefaultValue(bean, "WOSTATUS", "WAPPR"));
            UIUtil.refreshCurrentScreen();
            return true;
        }
        return false;
    }
    
    /**
     * The new order's class is the getDefaultValue result for WOCLASS with WORKORDER offered; the
     * WORKORDER main page is opened afterwards.
     */
    public boolean createfollowupwo(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = UIUtil.getCurrentScreen().getDataBean();
        createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "WORKORDER"));
        return showMainPage(event, "WORKORDER");
    }
    
    /**
     * Same as createfollowupwo with CHANGE as the offered class and page.
     */
    public boolean createfollowupchange(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = UIUtil.getCurrentScreen().getDataBean();
        createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "CHANGE"));
        return showMainPage(event, "CHANGE");
    }
    
    /**
     * Same as createfollowupwo with RELEASE as the offered class and page.
     */
    public boolean createfollowuprelease(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean currentbean = UIUtil.getCurrentScreen().getDataBean();
    	createfollowupworkorder(event, ((WOApp) UIUtil.getApplication()).getDefaultValue(currentbean, "WOCLASS", "RELEASE"));
        return showMainPage(event, "RELEASE");
    }


	/**
	 * Builds a new work order from the record on the current screen, copies that record's work log
	 * into it, saves it, and writes two related-record rows, one on each side. The source may be a
	 * WORKORDER or a TICKET bean; any other bean still gets a bare order with only the defaults
	 * set, and its log is read under the WORKLOG key. Ends by positioning the cached WORKORDER
	 * bean on the new order.
	 */
	public boolean createfollowupworkorder(UIEvent evt, String woClass)
			throws MobileApplicationException {
		MobileMboDataBean currentBean = (UIUtil.getCurrentScreen())
				.getDataBean();
		MobileMbo currentMbo = currentBean.getMobileMbo();
		Date currentSystemDate = currentBean.getCurrentTime();

		// A new manager gives a bean separate from the screen's, so the insert below doesn't add a
		// row to the bean the screen shows.
		MobileMboDataBeanManager newWOBeanManager = new MobileMboDataBeanManager(
				"WORKORDER");

		MobileMboDataBean newWOBean = newWOBeanManager.getDataBean();

		String woNum = AutoKeyGenerator.generateKey("WORKORDER");
		newWOBean.insert();
		newWOBean.setValue("WONUM", woNum);
		newWOBean.setValue("WOCLASS", woClass);
		// The default status is looked up against the source bean, not the new one.
		newWOBean.setValue("STATUS", ((WOApp) (UIUtil.getApplication()))
				.getDefaultValue(currentBean, "WOSTATUS", "WAPPR"));
		newWOBean.setValue("ESTDUR", "0");
		(newWOBean.getMobileMbo()).setDateValue("STATUSDATE",
				currentSystemDate);
		(newWOBean.getMobileMbo()).setDateValue("REPORTDATE",
				currentSystemDate);
		(newWOBean.getMobileMbo()).setDateValue("CHANGEDATE",
				currentSystemDate);

		// Work order source: description, location, people, priority, classification, commodity
		// and account fields are copied under the same names, and ORIGRECORDCLASS and ORIGRECORDID
		// name the source.
		if (currentBean.getName().equalsIgnoreCase("WORKORDER")) {

			newWOBean.setValue("ORIGRECORDCLASS",
					currentMbo.getValue("WOCLASS"));
			newWOBean.setValue("ORIGRECORDID", currentMbo.getValue("WONUM"));
			newWOBean.setValue("DESCRIPTION", currentMbo
					.getValue("DESCRIPTION"));
			newWOBean.setValue("DESCRIPTION_LONGDESCRIPTION", currentMbo
					.getValue("DESCRIPTION_LONGDESCRIPTION"));
			newWOBean.setValue("ASSETNUM", currentMbo.getValue("ASSETNUM"));
			newWOBean.setValue("LOCATION", currentMbo.getValue("LOCATION"));
			newWOBean.setValue("WOPRIORITY", currentMbo.getValue("WOPRIORITY"));
			newWOBean.setValue("REPORTEDBY", currentMbo.getValue("REPORTEDBY"));
			newWOBean.setValue("PHONE", currentMbo.getValue("PHONE"));
			newWOBean.setValue("INTERRUPTIBLE", currentMbo
					.getValue("INTERRUPTIBLE"));
			newWOBean.setValue("FAILURECODE", currentMbo
					.getValue("FAILURECODE"));
			newWOBean.setValue("ORGID", currentMbo.getValue("ORGID"));
			newWOBean.setValue("SITEID", currentMbo.getValue("SITEID"));
			newWOBean.setValue("ONBEHALFOF", currentMbo
					.getValue("ONBEHALFOF"));
			newWOBean.setValue("JUSTIFYPRIORITY", currentMbo
					.getValue("JUSTIFYPRIORITY"));
			newWOBean.setValue("JUSTIFYPRIORITY_LONGDESCRIPTION",
					currentMbo.getValue("JUSTIFYPRIORITY_LONGDESCRIPTION"));
			newWOBean.setValue("BACKOUTPLAN", currentMbo
					.getValue("BACKOUTPLAN"));
			newWOBean.setValue("BACKOUTPLAN_LONGDESCRIPTION",
					currentMbo.getValue("BACKOUTPLAN_LONGDESCRIPTION"));
			newWOBean.setValue("PERSONGROUP", currentMbo
					.getValue("PERSONGROUP"));
			newWOBean.setValue("OWNER", currentMbo.getValue("OWNER"));
			newWOBean.setValue("OWNERGROUP", currentMbo.getValue("OWNERGROUP"));
			// NEWOWNER and NEWOWNERGROUP get the source's OWNER and OWNERGROUP, the same values
			// copied into OWNER and OWNERGROUP above.
			newWOBean.setValue("NEWOWNER", currentMbo.getValue("OWNER"));
			newWOBean.setValue("NEWOWNERGROUP", currentMbo
					.getValue("OWNERGROUP"));
			newWOBean.setValue("COMMODITYGROUP", currentMbo
					.getValue("COMMODITYGROUP"));
			newWOBean.setValue("COMMODITY", currentMbo.getValue("COMMODITY"));
			newWOBean
					.setValue("SUPERVISOR", currentMbo.getValue("SUPERVISOR"));

			// WORKTYPE is carried over only when the follow-up keeps the source's class. Example:
			// a CHANGE follow-up of a WORKORDER gets an empty WORKTYPE, while a WORKORDER
			// follow-up of a WORKORDER keeps it.
			if ((currentMbo.getValue("WOCLASS")).equalsIgnoreCase(newWOBean
					.getValue("WOCLASS"))) {
				newWOBean.setValue("WORKTYPE", currentMbo.getValue("WORKTYPE"));
			} else {
				newWOBean.setValue("WORKTYPE", "");
			}

			newWOBean.setValue("CLASSSTRUCTUREID", currentMbo
					.getValue("CLASSSTRUCTUREID"));
			newWOBean.setValue("CLASSSTRUCTURE_HIERARCHYPATH", currentMbo
					.getValue("CLASSSTRUCTURE_HIERARCHYPATH"));
			newWOBean.setValue("CLASSSTRUCTURE_DESCRIPTION", currentMbo
					.getValue("CLASSSTRUCTURE_DESCRIPTION"));
			newWOBean
					.setValue("GLACCOUNT", currentMbo.getValue("GLACCOUNT"));
			// PARENTCHGSSTATUS is set to 1 only for follow-ups of work orders; ticket sources
			// leave it unset.
			newWOBean.setValue("PARENTCHGSSTATUS", "1");
		}

		else if (currentBean.getName().equalsIgnoreCase("TICKET")) {

			// Ticket source: ticket fields map onto work order names, INTERNALPRIORITY to
			// WOPRIORITY, REPORTEDPHONE to PHONE and AFFECTEDPERSONID to ONBEHALFOF, with CLASS
			// and TICKETID naming the source.
			newWOBean.setValue("ORIGRECORDCLASS", currentMbo.getValue("CLASS"));
			newWOBean
					.setValue("ORIGRECORDID", currentMbo.getValue("TICKETID"));
			newWOBean.setValue("DESCRIPTION", currentMbo
					.getValue("DESCRIPTION"));
			newWOBean.setValue("DESCRIPTION_LONGDESCRIPTION", currentMbo
					.getValue("DESCRIPTION_LONGDESCRIPTION"));
			newWOBean.setValue("WOPRIORITY", currentMbo
					.getValue("INTERNALPRIORITY"));
			newWOBean.setValue("REPORTEDBY", currentMbo.getValue("REPORTEDBY"));
			newWOBean.setValue("PHONE", currentMbo.getValue("REPORTEDPHONE"));
			newWOBean.setValue("ONBEHALFOF", currentMbo
					.getValue("AFFECTEDPERSONID"));
			newWOBean.setValue("ASSETNUM", currentMbo.getValue("ASSETNUM"));
			newWOBean.setValue("LOCATION", currentMbo.getValue("LOCATION"));
			newWOBean.setValue("GLACCOUNT", currentMbo.getValue("GLACCOUNT"));
			newWOBean.setValue("COMMODITYGROUP", currentMbo
					.getValue("COMMODITYGROUP"));
			newWOBean.setValue("COMMODITY", currentMbo.getValue("COMMODITY"));
		}

		// parentWorkLog is the new order's WORKLOG child; currentWorkLog is the source's log,
		// which tickets hold under TKWORKLOG.
		MobileMboDataBean parentWorkLog = newWOBean
				.getDataBean("WORKLOG");
		String parentWorklogKey = "WORKLOG";
		if (currentBean.getName().equalsIgnoreCase("TICKET"))
			parentWorklogKey = "TKWORKLOG";
		MobileMboDataBean currentWorkLog = currentBean
				.getDataBean(parentWorklogKey);

		int size = currentWorkLog.count();

		// Each copied entry keeps the source's RECORDKEY and CLASS, so it still names the source
		// record, and is flagged CREATEDFROMFOLLOWUP 1. A source with no entries copies none.
		for (int i = 0; i < size; i++) {
			parentWorkLog.insert();
			parentWorkLog.setValue("SITEID", currentWorkLog.getValue(i,
					"SITEID"));
			parentWorkLog.setValue("RECORDKEY", currentWorkLog
					.getValue(i, "RECORDKEY"));
			parentWorkLog.setValue("CLASS", currentWorkLog.getValue(i,
					"CLASS"));
			parentWorkLog.setValue("CREATEBY", currentWorkLog.getValue(i,
					"CREATEBY"));
			parentWorkLog.setValue("CREATEDATE", currentWorkLog.getValue(
					i, "CREATEDATE"));
			parentWorkLog.setValue("LOGTYPE", currentWorkLog
					.getValue(i, "LOGTYPE"));
			parentWorkLog.setValue("CLIENTVIEWABLE", currentWorkLog
					.getValue(i, "CLIENTVIEWABLE"));
			parentWorkLog.setValue("DESCRIPTION", currentWorkLog
					.getValue(i, "DESCRIPTION"));
			parentWorkLog.setValue("DESCRIPTION_LONGDESCRIPTION",
					currentWorkLog.getValue(i, "DESCRIPTION_LONGDESCRIPTION"));
			parentWorkLog.setValue("CREATEDFROMFOLLOWUP", "1");
		}

		MobileMboDataBeanManager newWOSaveManager = newWOBean
				.getDataBeanManager();
		// The new order and its copied log are saved through the new bean's manager before the two
		// related-record rows are written.
		newWOSaveManager.save();
		// First link: a row on the source pointing at the new order, written with
		// addRelatedRecToWO for a work order source and addRelatedRecToTK for a ticket. The branch
		// tests the MobileMbo's name, not the bean's.
		if (currentMbo.getName().equalsIgnoreCase("WORKORDER")) {
			((WOApp) (UIUtil.getApplication())).addRelatedRecToWO(
					currentMbo.getValue("_ID"), currentMbo.getValue("WONUM"),
					currentMbo.getValue("ORGID"),
					currentMbo.getValue("SITEID"), currentMbo
							.getValue("WOCLASS"), newWOBean
							.getValue("_ID"), "WORKORDER", "", newWOBean
							.getValue("WONUM"), newWOBean
							.getValue("ORGID"), newWOBean
							.getValue("SITEID"), newWOBean
							.getValue("WOCLASS"));
		} else {
			((WOApp) (UIUtil.getApplication())).addRelatedRecToTK(currentMbo
					.getValue("_ID"), currentMbo.getValue("TICKETID"),
					currentMbo.getValue("ORGID"), currentMbo
							.getValue("SITEID"), currentMbo.getValue("CLASS"),
					newWOBean.getValue("_ID"), "WORKORDER", "", newWOBean
							.getValue("WONUM"), newWOBean
							.getValue("ORGID"), newWOBean
							.getValue("SITEID"), newWOBean
							.getValue("WOCLASS"));
		}

		// Second link: a row on the new order pointing back at the source. It always goes through
		// addRelatedRecToWO, since the owner here is the order, and only the related type and key
		// fields change between WORKORDER and TICKET sources.
		if (currentMbo.getName().equalsIgnoreCase("WORKORDER")) {
			((WOApp) (UIUtil.getApplication())).addRelatedRecToWO(newWOBean
					.getValue("_ID"), newWOBean.getValue("WONUM"), newWOBean
					.getValue("ORGID"), newWOBean.getValue("SITEID"),
					newWOBean.getValue("WOCLASS"), currentBean
							.getValue("_ID"), "WORKORDER", "", currentMbo
							.getValue("WONUM"), currentMbo
							.getValue("ORGID"), currentMbo
							.getValue("SITEID"), currentMbo
							.getValue("WOCLASS"));
		} else {
			((WOApp) (UIUtil.getApplication())).addRelatedRecToWO(newWOBean
					.getValue("_ID"), newWOBean.getValue("WONUM"), newWOBean
					.getValue("ORGID"), newWOBean.getValue("SITEID"),
					newWOBean.getValue("WOCLASS"), currentBean
							.getValue("_ID"), "TICKET", "", currentMbo
							.getValue("TICKETID"), currentMbo
							.getValue("ORGID"), currentMbo
							.getValue("SITEID"), currentMbo
							.getValue("CLASS"));
		}
		// Positions the cached WORKORDER bean on the new order so the main page the caller opens
		// next shows it.
		setWorklistRecordBean(evt, newWOBean);
		return true;
	}

	/**
	 * TKCLASS default with SR offered, then the SR main page; createfollowupincident and
	 * createfollowupproblem follow the same pattern.
	 */
	public boolean createfollowupsr(UIEvent evt)
			throws MobileApplicationException {
		createfollowupticket(evt, ((WOApp) UIUtil.getApplication())
				.getDefaultValue(UIUtil.getCurrentScreen().getDataBean(),
						"TKCLASS", "SR"));
		return showMainPage(evt, "SR");
	}

	public boolean createfollowupincident(UIEvent evt)
			throws MobileApplicationException {
		createfollowupticket(evt, ((WOApp) UIUtil.getApplication())
				.getDefaultValue(UIUtil.getCurrentScreen().getDataBean(),
						"TKCLASS", "INCIDENT"));
		return showMainPage(evt, "INCIDENT");
	}

	public boolean createfollowupproblem(UIEvent evt)
			throws MobileApplicationException {
		createfollowupticket(evt, ((WOApp) UIUtil.getApplication())
				.getDefaultValue(UIUtil.getCurrentScreen().getDataBean(),
						"TKCLASS", "PROBLEM"));
		return showMainPage(evt, "PROBLEM");
	}


	/**
	 * Ticket counterpart of createfollowupworkorder: makes and fills a new TICKET from the current
	 * screen's work order or ticket, copies its work log into TKWORKLOG, saves, then writes a
	 * related-record row on each side and positions the cached TICKET bean on the new ticket.
	 */
	public boolean createfollowupticket(UIEvent event, String ticketClass)
			throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbWorkorder = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		MobileMbo moWorkorder = dbWorkorder.getMobileMbo();
		Date curTime = dbWorkorder.getCurrentTime();
		
		// A separate manager keeps the new ticket out of the bean the screen shows.
		MobileMboDataBeanManager ticketDBM = new MobileMboDataBeanManager ("TICKET");
		MobileMboDataBean dbTicket = ticketDBM.getDataBean();
		String ticketid = com.branovia.mobile.ui.AutoKeyGenerator.generateKey("TICKET");
		dbTicket.insert();
		dbTicket.setValue("TICKETID",ticketid);
		dbTicket.setValue("CLASS",ticketClass);
		// status domain that matches the ticket class
		String domainName = "";
		// Any class other than SR, INCIDENT or PROBLEM leaves domainName empty for the default
		// STATUS lookup. A null ticketClass throws NullPointerException here, after CLASS has
		// already been set.
		if (ticketClass.equalsIgnoreCase("SR"))
			domainName = "SRSTATUS";
		else if (ticketClass.equalsIgnoreCase("INCIDENT"))
			domainName = "INCIDENTSTATUS";
		else if (ticketClass.equalsIgnoreCase("PROBLEM"))
			domainName = "PROBLEMSTATUS";
		
		//DEFAULT VALUE LOOKUP AND INITIALIZING
		dbTicket.setValue("STATUS", ((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).getDefaultValue(dbWorkorder, domainName, "NEW"));
		// All three dates come from the one time read at the start.
		dbTicket.getMobileMbo().setDateValue("STATUSDATE", curTime);
		dbTicket.getMobileMbo().setDateValue("REPORTDATE", curTime);
		dbTicket.getMobileMbo().setDateValue("CHANGEDATE", curTime);		
	
		
	
		// Ticket source: the reporter, affected person, priority, classification, asset, location,
		// commodity and vendor fields are copied under the same names, and the ORIGREC fields name
		// the source ticket.
		if (dbWorkorder.getName().equalsIgnoreCase( "TICKET") )
		{
			// copy the source ticket's fields and its assets
			dbTicket.setValue("ORIGRECORGID", moWorkorder.getValue("ORGID"));
			dbTicket.setValue("ORIGRECSITEID", moWorkorder.getValue("SITEID"));
			dbTicket.setValue("ORIGRECORDCLASS", moWorkorder.getValue("CLASS"));
			dbTicket.setValue("ORIGRECORDID", moWorkorder.getValue("TICKETID"));
			dbTicket.setValue("DESCRIPTION",moWorkorder.getValue("DESCRIPTION"));
			dbTicket.setValue("DESCRIPTION_LONGDESCRIPTION",moWorkorder.getValue("DESCRIPTION_LONGDESCRIPTION"));
			dbTicket.setValue("SOURCE", moWorkorder.getValue("SOURCE"));
			dbTicket.setValue("REPORTEDPRIORITY", moWorkorder.getValue("REPORTEDPRIORITY"));
			dbTicket.setValue("INTERNALPRIORITY", moWorkorder.getValue("INTERNALPRIORITY"));
			dbTicket.setValue("IMPACT", moWorkorder.getValue("IMPACT"));
			dbTicket.setValue("URGENCY", moWorkorder.getValue("URGENCY"));
		

			
			dbTicket.setValue("REPORTEDBYID", moWorkorder.getValue("REPORTEDBYID"));
			dbTicket.setValue("REPORTEDPHONE", moWorkorder.getValue("REPORTEDPHONE"));
			dbTicket.setValue("REPORTEDEMAIL", moWorkorder.getValue("REPORTEDEMAIL"));

			dbTicket.setValue("AFFECTEDPERSONID", moWorkorder.getValue("AFFECTEDPERSONID"));
			dbTicket.setValue("AFFECTEDPHONE", moWorkorder.getValue("AFFECTEDPHONE"));
			dbTicket.setValue("AFFECTEDEMAIL", moWorkorder.getValue("AFFECTEDEMAIL"));

			dbTicket.setValue("ORGID", moWorkorder.getValue("ORGID"));
			dbTicket.setValue("SITEID", moWorkorder.getValue("SITEID"));
			dbTicket.setValue("ASSETORGID", moWorkorder.getValue("ASSETORGID"));
			dbTicket.setValue("ASSETSITEID", moWorkorder.getValue("ASSETSITEID"));
			dbTicket.setValue("ASSETNUM", moWorkorder.getValue("ASSETNUM"));
			dbTicket.setValue("LOCATION", moWorkorder.getValue("LOCATION"));

			dbTicket.setValue("CLASSSTRUCTUREID", moWorkorder.getValue("CLASSSTRUCTUREID"));
			dbTicket.setValue("CLASSSTRUCTURE_HIERARCHYPATH", moWorkorder.getValue("CLASSSTRUCTURE_HIERARCHYPATH"));
			dbTicket.setValue("CLASSSTRUCTURE_DESCRIPTION", moWorkorder.getValue("CLASSSTRUCTURE_DESCRIPTION"));

			dbTicket.setValue("COMMODITYGROUP", moWorkorder.getValue("COMMODITYGROUP"));
			dbTicket.setValue("COMMODITY", moWorkorder.getValue("COMMODITY"));
			dbTicket.setValue("GLACCOUNT", moWorkorder.getValue("GLACCOUNT"));
			dbTicket.setValue("VENDOR", moWorkorder.getValue("VENDOR"));
		
			
			
			// Each TICKETASSET row of the source becomes a row of the new ticket, field by field;
			// a source with none gives none.
			MobileMboDataBean dbNewTKTicketAsset = dbTicket.getDataBean("TICKETASSET");			
			MobileMboDataBean dbOrgTicketAsset = dbWorkorder.getDataBean("TICKETASSET");
			
			int assetcount = dbOrgTicketAsset.count();
			
			for (int j = 0; j < assetcount; j++)
			{
				dbNewTKTicketAsset.insert();
				dbNewTKTicketAsset.setValue("SITEID",dbOrgTicketAsset.getValue(j,"SITEID"));
				dbNewTKTicketAsset.setValue("ORGID",dbOrgTicketAsset.getValue(j,"ORGID"));
				dbNewTKTicketAsset.setValue("ASSETNUM",dbOrgTicketAsset.getValue(j,"ASSETNUM"));
				dbNewTKTicketAsset.setValue("ASSET_DESCRIPTION",dbOrgTicketAsset.getValue(j,"ASSET_DESCRIPTION"));
				dbNewTKTicketAsset.setValue("LOCATION",dbOrgTicketAsset.getValue(j,"LOCATION"));
				dbNewTKTicketAsset.setValue("LOCATION_DESCRIPTION",dbOrgTicketAsset.getValue(j,"LOCATION_DESCRIPTION"));
				dbNewTKTicketAsset.setValue("ASSETPRIORITY",dbOrgTicketAsset.getValue(j,"ASSETPRIORITY"));
				dbNewTKTicketAsset.setValue("LOCPRIORITY",dbOrgTicketAsset.getValue(j,"LOCPRIORITY"));
				dbNewTKTicketAsset.setValue("ASSETTYPE",dbOrgTicketAsset.getValue(j,"ASSETTYPE"));
				dbNewTKTicketAsset.setValue("LOCTYPE",dbOrgTicketAsset.getValue(j,"LOCTYPE"));
			}
		}
		else if (dbWorkorder.getName().equalsIgnoreCase( "WORKORDER") )
		{
			
			// Work order source: WOPRIORITY becomes INTERNALPRIORITY, and WONUM fills both
			// ORIGRECORDID and ORIGWOID.
			dbTicket.setValue("DESCRIPTION", moWorkorder.getValue("DESCRIPTION"));
			dbTicket.setValue("DESCRIPTION_LONGDESCRIPTION",moWorkorder.getValue("DESCRIPTION_LONGDESCRIPTION"));
			dbTicket.setValue("ASSETNUM", moWorkorder.getValue("ASSETNUM"));
			dbTicket.setValue("ASSETORGID", moWorkorder.getValue("ASSETORGID"));
			dbTicket.setValue("ASSETSITEID", moWorkorder.getValue("ASSETSITEID"));
			// A failure code is copied only when present, and FAILUREREPORTCHANGED is set to 1
			// together with it; an empty code leaves both unset.
			if (!moWorkorder.getValue("FAILURECODE").equals(""))
			{
				dbTicket.setValue("FAILUREREPORTCHANGED","1");
				dbTicket.setValue("FAILURECODE", moWorkorder.getValue("FAILURECODE"));
			}
			dbTicket.setValue("LOCATION", moWorkorder.getValue("LOCATION"));
			
			dbTicket.setValue("ORIGRECORGID", moWorkorder.getValue("ORGID"));
			dbTicket.setValue("ORIGRECSITEID", moWorkorder.getValue("SITEID"));
			dbTicket.setValue("INTERNALPRIORITY", moWorkorder.getValue("WOPRIORITY"));
			dbTicket.setValue("ORIGRECORDCLASS", moWorkorder.getValue("WOCLASS"));
			dbTicket.setValue("ORIGRECORDID", moWorkorder.getValue("WONUM"));
		
			dbTicket.setValue("ORIGWOID", moWorkorder.getValue("WONUM"));
			dbTicket.setValue("OWNER", moWorkorder.getValue("OWNER"));
			dbTicket.setValue("OWNERGROUP", moWorkorder.getValue("OWNERGROUP"));
		}
		
		MobileMboDataBean dbNewTKWorklog = dbTicket.getDataBean("TKWORKLOG");
		
		// copy the source record's work log entries to the new ticket
		String dataBeanName="WORKLOG";
		if ( dbWorkorder.getName().equalsIgnoreCase( "TICKET" ) )
			dataBeanName = "TKWORKLOG";
		MobileMboDataBean dbOrgTKWorklog = dbWorkorder.getDataBean(dataBeanName);
		
		// Each copied entry keeps the source's RECORDKEY and CLASS and is marked
		// CREATEDFROMFOLLOWUP 1; a source log with no entries copies none.
		int worklogcount = dbOrgTKWorklog.count();
		for (int j = 0; j < worklogcount; j++)
		{
			dbNewTKWorklog.insert();
			dbNewTKWorklog.setValue("SITEID", dbOrgTKWorklog.getValue(j,"SITEID"));
			dbNewTKWorklog.setValue("RECORDKEY", dbOrgTKWorklog.getValue(j,"RECORDKEY"));
			dbNewTKWorklog.setValue("CLASS", dbOrgTKWorklog.getValue(j,"CLASS"));
			dbNewTKWorklog.setValue("CREATEBY", dbOrgTKWorklog.getValue(j,"CREATEBY"));
			dbNewTKWorklog.setValue("CREATEDATE", dbOrgTKWorklog.getValue(j,"CREATEDATE"));
			dbNewTKWorklog.setValue("LOGTYPE", dbOrgTKWorklog.getValue(j,"LOGTYPE"));
			dbNewTKWorklog.setValue("CLIENTVIEWABLE", dbOrgTKWorklog.getValue(j,"CLIENTVIEWABLE"));
			dbNewTKWorklog.setValue("DESCRIPTION", dbOrgTKWorklog.getValue(j,"DESCRIPTION"));
			dbNewTKWorklog.setValue("DESCRIPTION_LONGDESCRIPTION", dbOrgTKWorklog.getValue(j,"DESCRIPTION_LONGDESCRIPTION"));
			dbNewTKWorklog.setValue("CREATEDFROMFOLLOWUP","1");
		}

		// The new ticket and its child rows are saved through the ticket's manager before either
		// link is written.
		dbTicket.getDataBeanManager().save();
		
		// relate the source record to the new ticket
		if ( moWorkorder.getName().equalsIgnoreCase("WORKORDER") )
		{
			((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).addRelatedRecToWO(
	
					moWorkorder.getValue("_ID"),
					moWorkorder.getValue("WONUM"),
					moWorkorder.getValue("ORGID"),
					moWorkorder.getValue("SITEID"),
					moWorkorder.getValue("WOCLASS"),
	
					dbTicket.getValue("_ID"),
					"TICKET",
					"",
					dbTicket.getValue("TICKETID"),
					dbTicket.getValue("ORGID"),
					dbTicket.getValue("SITEID"),
					dbTicket.getValue("CLASS"));
		}
		else
		{
			((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).addRelatedRecToTK(
	
					moWorkorder.getValue("_ID"),
					moWorkorder.getValue("TICKETID"),
					moWorkorder.getValue("ORGID"),
					moWorkorder.getValue("SITEID"),
					moWorkorder.getValue("CLASS"),
	
					dbTicket.getValue("_ID"),
					"TICKET",
					"",
					dbTicket.getValue("TICKETID"),
					dbTicket.getValue("ORGID"),
					dbTicket.getValue("SITEID"),
					dbTicket.getValue("CLASS")
					);			
		}
	
		// relate the new ticket back to the source record
		if ( moWorkorder.getName().equalsIgnoreCase("WORKORDER") )
		{
			((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).addRelatedRecToTK(
					dbTicket.getValue("_ID"),
					dbTicket.getValue("TICKETID"),
					dbTicket.getValue("ORGID"),
					dbTicket.getValue("SITEID"),
					dbTicket.getValue("CLASS"),
					
					moWorkorder.getValue("_ID"),
					"WORKORDER",
					"",
					moWorkorder.getValue("WONUM"),
					moWorkorder.getValue("ORGID"),
					moWorkorder.getValue("SITEID"),
					moWorkorder.getValue("WOCLASS"));
		}
		else
		{
			((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).addRelatedRecToTK(
	
					dbTicket.getValue("_ID"),
					dbTicket.getValue("TICKETID"),
					dbTicket.getValue("ORGID"),
					dbTicket.getValue("SITEID"),
					dbTicket.getValue("CLASS"),
					
					moWorkorder.getValue("_ID"),
					"TICKET",
					"",
					moWorkorder.getValue("TICKETID"),
					moWorkorder.getValue("ORGID"),
					moWorkorder.getValue("SITEID"),
					moWorkorder.getValue("CLASS")
					);			
		}


		// The caller opens the ticket's main page next; this makes that page show the new ticket.
		setWorklistRecordBean(event, dbTicket);

		return true;
	}

	/**
	 * Adds a row to the bean of the control that raised the event and marks it as a signature. A
	 * control without a bean does nothing and the event still counts as handled.
	 */
	public boolean capturesignature(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbWorkorder = ((com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl)event.getCreatingObject()).getDataBean();
		if ( dbWorkorder != null )
		{
			dbWorkorder.insert();
			dbWorkorder.getMobileMbo().setDateValue("CHANGEDATE", dbWorkorder.getCurrentTime());
			dbWorkorder.getMobileMbo().setBooleanValue("ISSIGNATURE",true);
		}
		
		return true;
	}

	/**
	 * Same as capturesignature, with ISSIGNATURE false for an attached document.
	 */
	public boolean attachdoc(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbWorkorder = ((com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl)event.getCreatingObject()).getDataBean();
		if ( dbWorkorder != null )
		{
			dbWorkorder.insert();
			dbWorkorder.getMobileMbo().setDateValue("CHANGEDATE", dbWorkorder.getCurrentTime());
			dbWorkorder.getMobileMbo().setBooleanValue("ISSIGNATURE",false);
		}
		
		return true;
	}
	
	/**
	 * Filter the possible values for Status on a work order, removing the current status
	 * and every status it can't change to
	 * @param event
	 * @return
	 * @throws com.branovia.mobile.MobileApplicationException
	 */
	public boolean filterstatusvalues(UIEvent event) throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbCurrent = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		if (dbCurrent != null)
		{
			// The event carries the status domain bean being offered; rows are removed from it in
			// place.
			MobileMboDataBean dsDomain = (MobileMboDataBean)event.getValue();
			if (dbCurrent != null)
			{
				// WOStatusHandler decides each transition from the record's current STATUS.
				WOStatusHandler statuslogic = new WOStatusHandler((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication(), dbCurrent);
				
				// Walking from the last index down keeps the indexes of rows not yet visited valid
				// as rows are removed. Example: current WAPPR with a domain of WAPPR, APPR and
				// COMP: the WAPPR row always goes, and each of the others goes only if
				// canChangeStatus refuses it.
				for(int i = dsDomain.count()-1; i >= 0; i--)
				{
					if ( dbCurrent.getValue("STATUS").equals(dsDomain.getValue(i, "VALUE"))
							|| !statuslogic.canChangeStatus(dbCurrent.getValue("STATUS"), dsDomain.getValue(i, "VALUE")) )
						dsDomain.remove(i);
				}
			} //if dbCurrent != null
		} //if dbCurrent != null
		// Reports false whether or not anything was removed, and also when the screen has no bean.
		return false;
	}
	
	/**
	 * Filter the possible values for Status on a ticket essentially removing the current status
	 * @param event
	 * @return
	 * @throws com.branovia.mobile.MobileApplicationException
	 */
	public boolean filtertkstatusvalues(UIEvent event) throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbCurrent = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		if (dbCurrent != null)
		{
			MobileMboDataBean dsDomain = (MobileMboDataBean)event.getValue();
			if (dbCurrent != null)
			{
				// The class goes through getInternalValue first, and its internal value picks the
				// status domain. An internal value other than INCIDENT, PROBLEM or SR leaves the
				// domain name empty.
				String tkclass = ((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication())
						.getInternalValue(dbCurrent, "TKCLASS", dbCurrent.getValue("CLASS"));
				String domainName = "";
				if ( tkclass.equals("INCIDENT") )
					domainName = "INCIDENTSTATUS";
				else if ( tkclass.equals("PROBLEM") )
					domainName = "PROBLEMSTATUS";
				else if ( tkclass.equals("SR") )
					domainName = "SRSTATUS";
				// The handler is given the domain name so transitions are judged within that
				// class's statuses.
				TKStatusHandler statuslogic = new TKStatusHandler((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication(), dbCurrent, domainName);
				
				for(int i = dsDomain.count()-1; i >= 0; i--)
				{
					// Read on each pass; the current row's STATUS doesn't change while the list is
					// filtered.
					String status = dbCurrent.getValue("STATUS");
					if ( status.equals(dsDomain.getValue(i, "VALUE")) )
						dsDomain.remove(i);
					else if (!statuslogic.canChangeStatus(dbCurrent.getValue("STATUS"), dsDomain.getValue(i, "VALUE")))
						dsDomain.remove(i);
				}
			} //dbCurrent != null
		} //dbCurrent != null
		return false;
	}

	/**
	 * Submit button click event on the create service request screen. When the screen validates
	 * and the e-signature check passes, the record is marked done and the screen is removed;
	 * a failed e-signature check marks the event as errored.
	 * 
	 * @param event
	 * @return
	 * @throws MobileApplicationException
	 */
	public boolean submitSR(UIEvent event) throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbScreen = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		// A screen that fails validation returns at once, without marking the event errored.
		if ( !com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().validateControl() ) {
			return true;
		}
		if (com.branovia.mobile.ui.res.pp.UIUtil.checkESignature(event, dbScreen, "CREATESREQ" ))
		{
			// done() runs on the request before its screen is removed.
			dbScreen.done();
			com.branovia.mobile.ui.res.pp.UIUtil.getApplication().removeCurrentScreen(false);
		}
		else
		{
			event.setEventErrored();
			return true;
		}
		return true;
	}

	/**
	 * Submits a material request like submitSR, with MATREQ as the e-signature option. Whether it
	 * is sent depends on the cached WORKORDER's original status.
	 */
	public boolean submitMR(UIEvent event) throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbScreen = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		if ( !com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().validateControl() ) {
			return true;
		}
		if (com.branovia.mobile.ui.res.pp.UIUtil.checkESignature(event, dbScreen, "MATREQ" ))
		{
			// The status used is ORIGSTATUS mapped through WOSTATUS, not the editable STATUS, so a
			// status changed on the device but not yet stored doesn't decide this.
			MobileMboDataBean dbMRParent = DataBeanCache.findDataBean("WORKORDER");
			String mrwostatus = ((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication())
					.getInternalValue(dbMRParent, "WOSTATUS", dbMRParent.getValue("ORIGSTATUS"));
			
			
			// material requests can't be sent for work orders in these statuses; they are only saved
			if ( mrwostatus.equalsIgnoreCase("WAPPR") ||
				 mrwostatus.equalsIgnoreCase("COMP") ||
				 mrwostatus.equalsIgnoreCase("CLOSE") ||
				 mrwostatus.equalsIgnoreCase("CAN") )
			{
				com.branovia.mobile.ui.res.pp.UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("mrcantbesent", new Object[0]));
				// The info box is shown, and then the request is saved but not marked done.
				dbScreen.getDataBeanManager().save();
			}
			else
			{
				dbScreen.done();
			}
			// The screen is removed whether the request was sent or only saved.
			com.branovia.mobile.ui.res.pp.UIUtil.getApplication().removeCurrentScreen(false);
		}
		else
		{
			event.setEventErrored();
			return true;
		}
		return true;
	}
	
	/**
	 * Leaves the control as it is and reports handled.
	 */
	public boolean displayMRSend(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		return true;
	}
	
	/**
	 * Shows the control only while the cached work order row is new.
	 */
	public boolean displayMROk(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbMR = DataBeanCache.findDataBean("WORKORDER");
		((com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl)event.getCreatingObject()).setVisibility(dbMR.getMobileMbo().isNew());
		return true;
	}	
	


	/**
	 * Starts a labor timer for the user's labor code on the current work order or ticket. Before
	 * the e-signature has passed it checks for an active timer on this record, then for this
	 * labor's active timers anywhere, and asks a Yes/No/Cancel question whose answer comes back on
	 * a later call of the same event. Yes opens a stop-then-start page. Once the check passes it
	 * inserts an ACTIVE timer row, fills craft details from the default LABORCRAFTRATE, updates
	 * the record's actual start and ISTIMERRUNNING, and saves.
	 */
	public boolean starttimer(UIEvent event) throws MobileApplicationException {
		boolean allowMultiTimers = false;//maximo.mobile.mobilewo.multipletimers=1
		MobileMboDataBean timerOwnerDB = null;
		String qbeBoolTimerCheck="";
		// The property value true in any case, or 1, allows several timers at once; a missing or
		// other value keeps one.
		qbeBoolTimerCheck=((MobileDeviceApplication) UIUtil.getApplication()).getProperty("maximo.mobile.mobilewo.multipletimers");
		if (qbeBoolTimerCheck != null){
			if ((qbeBoolTimerCheck.toLowerCase().equals("true")) || (qbeBoolTimerCheck.equals("1"))) {
				allowMultiTimers = true;
			}
		} 
		timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		// On the STOPTIMER page the owner is the bean of the control that opened that page.
		if (timerOwnerDB.getName().equals("STOPTIMER")) {
			PageControl oPC = (PageControl) UIUtil.getCurrentScreen();
			timerOwnerDB = oPC.getLaunchingControl().getDataBean();
		}
		// On the assetlists page the owner is the WOCHILDREN child bean; from the work list, the
		// cached WORKORDER or TICKET bean positioned on the selected row.
		if (UIUtil.getCurrentScreen().getId().equals("assetlists")) {
			timerOwnerDB = timerOwnerDB.getDataBean("WOCHILDREN");
		} else if (timerOwnerDB != null) {
			if (timerOwnerDB.getName().equals("WORKLIST")) {
				timerOwnerDB = this.setWorklistRecordBean(event, timerOwnerDB);
			}
		}
		java.util.Date cTime = timerOwnerDB.getCurrentTime();
		//wo timer code by default
		String timerDBName = "WOLABTRANS";
		String timerOwnerID = "WONUM";
		String timerOwnerIDInTimer = "REFWO";
		// Only tickets store their class in the timer row; an empty name here skips writing it
		// after the insert.
		String timerOwnerClassInTimer = "";
		//e-signature option for starting a labor timer
		String timerDBNameCMD = "LABACTUALS";
		String timerDBActionCMD = "STARTTIMER";
		//if ticket timer Code then over write above variables
		String timerOwnerACTUALSS="ACTSTART";
		if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
			timerDBName = "TKLABTRANS";
			timerOwnerClassInTimer = "TICKETCLASS";
			timerOwnerIDInTimer = "TICKETID";
			timerOwnerID = "TICKETID";
			timerOwnerACTUALSS="ACTUALSTART";
		}
		String fromEventValueID = timerOwnerDB.getValue(timerOwnerID);
		MobileMboDataBean timerOwnerTimer = timerOwnerDB.getDataBean(timerDBName);
		// Timers are tied to the user's labor code for the record's organisation; with none, an
		// exception carrying needlaborcode ends the call.
		String laborCode = WOApp.getUsersLaborcode(timerOwnerDB.getValue("ORGID"));
		if (laborCode.equals("")) {
			throw new MobileApplicationException("needlaborcode");
		}
		// After the e-signature has passed, the running-timer checks are skipped and the event
		// goes straight to starting the timer.
		if (!event.hasPassedESig()) {
			int countTimers = timerOwnerTimer.count();
			for (int i = 0; i < countTimers; i++) {

				// A timer row belongs to this record when its REFWO, or TICKETID for tickets,
				// equals the record's own ID.
				boolean timerExistsCurrentWO = timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID);
				//if ticket then also check the CLASS
				if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
					timerExistsCurrentWO = (timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID) && timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerClassInTimer).equals(timerOwnerDB.getValue("CLASS")));
				}			
				// Only an ACTIVE timer of this labor code on this record triggers the question.
				if (timerExistsCurrentWO && timerOwnerTimer.getMobileMbo(i).getValue("LABORCODE").equals(laborCode)
						&& timerOwnerTimer.getMobileMbo(i).getValue("TIMERSTATUS").equals("ACTIVE")) {
					// No answer yet: ask, and mark the event errored so nothing starts on this
					// pass.
					if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) {
						UIUtil.showYESNOCANCELMessageBox(event,
								MobileMessageGenerator.generate("onetimerrunning", new Object[] { fromEventValueID }));
						event.setEventErrored();
						return true;
					}
					// Yes opens the page that stops the running timer before a new one starts.
					if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_YES)) {
						if (timerOwnerDB.getName().equalsIgnoreCase("WORKORDER")) {
							UIUtil.gotoPage("stopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
						} else if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
							UIUtil.gotoPage("tkstopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
						}
						return true;
					}					
					if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NO) || event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_CANCEL)) {
						return true;
					}
					// Reached only with an answer other than the four handled; the loop then ends
					// and the labor-wide check below runs.
					break;
				}
			}

			// active timers of this labor on any work order or ticket
			MobileMboDataBeanManager timerDBM = new MobileMboDataBeanManager("WOLABTRANS");
			MobileMboDataBean qbeTimerDB = timerDBM.getDataBean();
			// Fresh managers with a reset, exact-match QBE count this labor's ACTIVE timers over
			// all work orders and tickets, whatever filter the screen's beans carry.
			qbeTimerDB.getQBE().reset();
			qbeTimerDB.getQBE().setQbeExactMatch(true);
			qbeTimerDB.getQBE().setQBE("LABORCODE", laborCode);
			qbeTimerDB.getQBE().setQBE("TIMERSTATUS", "ACTIVE");
			qbeTimerDB.reset();
			int woTimers = qbeTimerDB.count();
			
			MobileMboDataBeanManager tkTimerDBM = new MobileMboDataBeanManager("TKLABTRANS");
			MobileMboDataBean qbeTkTimerDB = tkTimerDBM.getDataBean();
			qbeTkTimerDB.getQBE().reset();
			qbeTkTimerDB.getQBE().setQbeExactMatch(true);
			qbeTkTimerDB.getQBE().setQBE("LABORCODE", laborCode);
			qbeTkTimerDB.getQBE().setQBE("TIMERSTATUS", "ACTIVE");
			qbeTkTimerDB.reset();
			int ticketTimers = qbeTkTimerDB.count();
			
			// The sum of active timers across both tables decides the branch: one triggers the
			// question, two or more only a notice.
			int count = woTimers + ticketTimers;
			if (count == 1) {
				// While the question has not been answered for this event, the box is shown and
				// the event marked errored, so nothing is started on this pass.
				if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) {
					String whichID = "";
					// count is 1, so exactly one of the two tables holds the running timer and
					// whichID names its record.
					if (woTimers == 1) {
						whichID = qbeTimerDB.getMobileMbo(0).getValue("REFWO");
					}
					if (ticketTimers == 1) {
						whichID = qbeTkTimerDB.getMobileMbo(0).getValue("TICKETID");
					}
					UIUtil.showYESNOCANCELMessageBox(event,
							MobileMessageGenerator.generate("onetimerrunning", new Object[] { whichID }));
					event.setEventErrored();
					return true;
				}
				if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_YES)) {
					if (woTimers == 1) {
						UIUtil.gotoPage("stopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
					} else if (ticketTimers == 1) {
						UIUtil.gotoPage("tkstopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
					}
					return true;
				}	
				// With multiple timers allowed, only Cancel aborts, and No goes on to start a
				// second timer. Without it, both No and Cancel abort.
				if ((allowMultiTimers && event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_CANCEL))
					|| (!allowMultiTimers && (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NO) || event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_CANCEL)))) {
						return true;
				}
			} else if (count > 0) {
				// Two or more running timers are only reported, and the start then goes ahead.
				UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("manytimersrunning", new Object[] { }));
			}
		}

		// The e-signature option is LABACTUALS,STARTTIMER. If the check fails nothing is inserted
		// and the method still returns true.
		if (UIUtil.checkESignature(event, timerOwnerDB, timerDBNameCMD + "," + timerDBActionCMD)) {
			timerOwnerTimer.insert();
			timerOwnerTimer.setValue("LABORCODE", laborCode);
			timerOwnerTimer.setValue(timerOwnerIDInTimer, fromEventValueID);
			if (!timerOwnerClassInTimer.equalsIgnoreCase("")){
				timerOwnerTimer.setValue(timerOwnerClassInTimer, timerOwnerDB.getValue("CLASS"));
			}
			// The default craft is the LABORCRAFTRATE row with DEFAULTCRAFT 1 for this labor code
			// and the timer row's ORGID. Without one, CRAFT, SKILLLEVEL, VENDOR and CONTRACTNUM
			// stay unset.
			MobileMboDataBean timerDefaultCraft = new MobileMboDataBeanManager("LABORCRAFTRATE").getDataBean();
			timerDefaultCraft.getQBE().reset();
			timerDefaultCraft.getQBE().setQbeExactMatch(true);
			timerDefaultCraft.getQBE().setQBE("ORGID", timerOwnerTimer.getValue("ORGID"));
			timerDefaultCraft.getQBE().setQBE("LABORCODE", laborCode);
			timerDefaultCraft.getQBE().setQBE("DEFAULTCRAFT", "1");
			timerDefaultCraft.reset();
			MobileMbo defaultCraftRecord = timerDefaultCraft.getMobileMbo(0);
			if (defaultCraftRecord != null){
				timerOwnerTimer.setValue("CRAFT", defaultCraftRecord.getValue("CRAFT"));
				timerOwnerTimer.setValue("SKILLLEVEL", defaultCraftRecord.getValue("SKILLLEVEL"));
				timerOwnerTimer.setValue("VENDOR", defaultCraftRecord.getValue("VENDOR"));
				timerOwnerTimer.setValue("CONTRACTNUM", defaultCraftRecord.getValue("CONTRACTNUM"));
			}
			
			timerOwnerTimer.setValue("TIMERSTATUS", "ACTIVE");
			// Date and time are stored separately, each taken from the same moment.
			timerOwnerTimer.getMobileMbo().setDateValue("STARTDATE", WOApp.getDateFromDate(cTime));
			timerOwnerTimer.getMobileMbo().setDateValue("STARTTIME", WOApp.getTimeFromDate(cTime));
			timerOwnerTimer.setValue("GENAPPRSERVRECEIPT", "0");
			// set the actual start to now unless an earlier one is recorded
			if (timerOwnerDB.getValue(timerOwnerACTUALSS).equals("")){
				(timerOwnerDB.getMobileMbo()).setDateValue(timerOwnerACTUALSS, cTime);
			} else if (((timerOwnerDB.getMobileMbo()).getDateValue(timerOwnerACTUALSS)).after(cTime)){
				(timerOwnerDB.getMobileMbo()).setDateValue(timerOwnerACTUALSS, cTime);
			}
			// ISTIMERRUNNING 1 is the cached flag that isTimerRunning reads before scanning any
			// timer rows.
			timerOwnerDB.setValue("ISTIMERRUNNING", "1");
			// Saved through the owner bean's manager after both the timer row and the owner fields
			// are set.
			timerOwnerDB.getDataBeanManager().save();
			UIUtil.refreshCurrentScreen();
		} 
		return true;
	}

	/**
	 * Opens the stop page when this labor code has an ACTIVE timer on the record, and otherwise
	 * shows notimersrunning with the record's ID. No timer is stopped here.
	 */
	public boolean stoptimer(UIEvent event) throws MobileApplicationException {
		String timerDBName = "WOLABTRANS";
		String timerOwnerID = "WONUM";
		String timerOwnerIDInTimer = "REFWO";
		String timerOwnerClassInTimer = "";
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		if (UIUtil.getCurrentScreen().getId().equals("assetlists"))
			timerOwnerDB = timerOwnerDB.getDataBean("WOCHILDREN");
		else if (timerOwnerDB != null) {
			// From the work list, the owner becomes the cached WORKORDER or TICKET bean positioned
			// on the current row.
			if (timerOwnerDB.getName().equals("WORKLIST"))
				timerOwnerDB = this.setWorklistRecordBean(event, null);
		}
		if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
			timerDBName = "TKLABTRANS";
			timerOwnerClassInTimer = "TICKETCLASS";
			timerOwnerIDInTimer = "TICKETID";
			timerOwnerID = "TICKETID";
		}
		String fromEventValueID = timerOwnerDB.getValue(timerOwnerID);
		MobileMboDataBean timerOwnerTimer = timerOwnerDB.getDataBean(timerDBName);
		boolean activeTimerExists = false;
		String laborCode = WOApp.getUsersLaborcode(timerOwnerDB.getValue("ORGID"));
		if (laborCode.equals("")) {
			throw new MobileApplicationException("needlaborcode");
		}
		// Same match rule as starttimer: the ID, the ticket class for tickets, the labor code and
		// an ACTIVE status.
		int countTimers = timerOwnerTimer.count();
		for (int i = 0; i < countTimers; i++) {
			boolean timerExistsCurrentWO = timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID);
			//if ticket then also check the CLASS
			if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
				timerExistsCurrentWO = (timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID) && timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerClassInTimer).equals(timerOwnerDB.getValue("CLASS")));
			}
			if (timerExistsCurrentWO && timerOwnerTimer.getMobileMbo(i).getValue("LABORCODE").equals(laborCode)
					&& timerOwnerTimer.getMobileMbo(i).getValue("TIMERSTATUS").equals("ACTIVE")) {
				activeTimerExists = true;
				break;
			}
		}
		// A record that is neither WORKORDER nor TICKET, such as a WOCHILDREN row, opens no page
		// even when its timer is active.
		if (activeTimerExists) {
			//goto a screen to stop timer
			if (timerOwnerDB.getName().equalsIgnoreCase("WORKORDER")) {
				UIUtil.gotoPage("stoptimer", (AbstractMobileControl) event.getCreatingObject());
			} else if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
				UIUtil.gotoPage("tkstoptimer", (AbstractMobileControl) event.getCreatingObject());
			}
		} else {
			UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("notimersrunning", new Object[] { timerOwnerDB.getValue(timerOwnerID) }));
		}
		return true;
	}

	/**
	 * Shows the timer control only when actuals can be entered on the work order or ticket, and
	 * hides it for any other bean. A visible control gets the off states while a timer runs and
	 * the on states otherwise.
	 */
	public boolean toggletimerbuttonstate(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		boolean executeLogicWO = false;
		if (timerOwnerDB.getName().equalsIgnoreCase("WORKORDER")) {
			executeLogicWO = canEnterActualsOnWO(timerOwnerDB);
		}
		if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
			executeLogicWO = canEnterActualsOnTicket(timerOwnerDB);
		}
		boolean timerState;
		StateControl oSC;
		if (executeLogicWO) {
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(true);
			// Uses and refreshes the cached ISTIMERRUNNING flag.
			timerState = isTimerRunning(timerOwnerDB);
			// The creating control must also be a StateControl; the three state names cover both
			// kinds of record.
			oSC = (StateControl) event.getCreatingObject();
			if (timerState) {
				oSC.setNewState("timerOffA");
				oSC.setNewState("timerOffB");
				oSC.setNewState("tktimerOffA");
			} else {
				oSC.setNewState("timerOnA");
				oSC.setNewState("timerOnB");
				oSC.setNewState("tktimerOnA");
			}
		} else {
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(false);
		}
		return true;
	}

	/**
	 * Shows the creating control only when SLAAPPLIED is 1.
	 */
	public boolean displayslaicon(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		boolean enableSLAicon = false;
		if (timerOwnerDB.getValue("SLAAPPLIED").equals("1")){
			enableSLAicon = true;
		}
		((AbstractMobileControl) event.getCreatingObject()).setVisibility(enableSLAicon);
		return true;
    }
	
	/**
	 * Uses the cached ISTIMERRUNNING flag when it is 0 or 1 and scans timer rows only when it is
	 * neither, storing the result back so later calls take the cached answer. A bean with no
	 * current row gives false.
	 */
	public boolean isTimerRunning(MobileMboDataBean timerOwnerDB) throws MobileApplicationException {
		boolean timerState = false;
		if (timerOwnerDB.getCurrentPosition() == -1)
			return timerState;
		if (timerOwnerDB.getValue("ISTIMERRUNNING").equals("0"))
			return timerState;
		// starttimer sets this flag to 1; in this class only the scan below sets it to 0.
		if (timerOwnerDB.getValue("ISTIMERRUNNING").equals("1"))
			return true;
		String timerDBName = "WOLABTRANS";
		String timerOwnerID = "WONUM";
		String timerOwnerIDInTimer = "REFWO";
		if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
			timerDBName = "TKLABTRANS";
			timerOwnerID = "TICKETID";
			// Tickets match on TICKETID in both places, and the ticket class isn't compared here.
			timerOwnerIDInTimer = "TICKETID";
		}
		MobileMboDataBean timerDB = timerOwnerDB.getDataBean(timerDBName);
		if (timerDB == null || timerDB.count() == 0)
			return timerState;
		// Without a labor code for the record's organisation no timer can be this user's, so false
		// is returned without caching.
		String laborCode = WOApp.getUsersLaborcode(timerOwnerDB.getValue("ORGID"));
		if (laborCode.equals(""))
			return timerState;
		String woNum = timerOwnerDB.getValue(timerOwnerID);
		int countTimers = timerDB.count();
		for (int i = 0; i < countTimers; i++) {
			if (timerDB.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(woNum) && timerDB.getMobileMbo(i).getValue("LABORCODE").equals(laborCode)
					&& timerDB.getMobileMbo(i).getValue("TIMERSTATUS").equals("ACTIVE")) {
				timerState = true;
				break;
			}
		}
		if (timerState) {
			timerOwnerDB.setValue("ISTIMERRUNNING", "1");
		} else {
			timerOwnerDB.setValue("ISTIMERRUNNING", "0");
		}
		return (timerState);
	}

	/**
	 * Gives the row the rowtimeron.table style when a timer runs on the screen's record; otherwise
	 * the event's value is left untouched.
	 */
	public boolean setworkliststyle(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean owner = UIUtil.getCurrentScreen().getDataBean();
		boolean timerState = isTimerRunning(owner);
		if ((timerState)) {
			String id = "rowtimeron.table";
			event.setValue(StyleManager.getStyle(id, null));
		}
		return true;
	}

	/**
	 * Same as setworkliststyle, judged on the WOCHILDREN child bean of the screen's bean.
	 */
	public boolean setassetliststyle(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean owner = UIUtil.getCurrentScreen().getDataBean();
		boolean timerState = isTimerRunning(owner.getDataBean("WOCHILDREN"));
		if ((timerState)) {
			String id = "rowtimeron.table";
			event.setValue(StyleManager.getStyle(id, null));
		}
		return true;
	}
	
	/**
	 * Rounds the current maximum down onto the grid of seed plus whole intervals and then steps
	 * one interval; a maximum below the seed gives the seed. Seed and interval are read under the
	 * fixed keys TASKSEED and TASKINTERVAL. Example: seed 10, interval 10, maximum 23: (23 - 10) %
	 * 10 is 3, 23 - 3 is 20, and the result is 30.
	 */
	public int getNextTaskID(int currentTaskID, String seedVarName, String intervalVarName, MobileMboDataBean woDB) throws MobileApplicationException {
		int interval = 0;
		int newTaskid = currentTaskID;
		int iStart = 0;
		String sStart = ((WOApp) UIUtil.getApplication()).getMaxVar(woDB, "TASKSEED");
		String sIncr = ((WOApp) UIUtil.getApplication()).getMaxVar(woDB, "TASKINTERVAL");
		// A null value leaves the 0 set above. With interval 0, reaching the modulo throws
		// ArithmeticException.
		if (sStart != null) {
			iStart = (new Integer(sStart)).intValue();
		}
		if (sIncr != null) {
			interval = (new Integer(sIncr)).intValue();
		}
		// Example: seed 10 with a maximum of 5, or of 0 when no task is numbered, gives 10.
		if (newTaskid < iStart) {
			newTaskid = iStart;
		} else {
			int modDiff = (newTaskid - iStart) % interval;
			if (modDiff != 0) {
				newTaskid = newTaskid - modDiff;
			}
			newTaskid = newTaskid + interval;
		}
		return newTaskid;
	}

	/**
	 * Builds the root level of the work tree from the creating control's bean. A row with no
	 * PARENT, or whose parent isn't found in the same site, becomes a node with its own data
	 * panel; a row whose parent exists gets a node built with the other constructor and no panel.
	 */
	private Vector scan4Parents(UIEvent event) throws MobileApplicationException {
		AbstractMobileControl oMC = (AbstractMobileControl) event.getCreatingObject();
		MobileMboDataBean workOrdersDB = oMC.getDataBean();
		int iTemp = workOrdersDB.count();
		workOrdersDB.dataExists(iTemp - 1);
		// A second bean of the same name is used for the parent lookups, so querying it doesn't
		// reposition the rows being walked.
		MobileMboDataBeanManager woDBm = new MobileMboDataBeanManager(workOrdersDB.getName());
		MobileMboDataBean qWorkOrdersDB = woDBm.getDataBean();
		Vector tree = new Vector();
		for (int i = 0; i < workOrdersDB.count(); i++) {
			TreeNodeData tmpTreeNodeData = null;
			// Rows that can't be positioned are skipped.
			if (workOrdersDB.setCurrentPosition(i)) {
				// find work orders
				if ((workOrdersDB.getMobileMbo()).isNull("PARENT")) {
					tmpTreeNodeData = new TreeNodeData(workOrdersDB.getCurrentPosition(), workOrdersDB.getName(), workOrdersDB.getValue("RECORDID"), true);
					tmpTreeNodeData.setChildDataBean(workOrdersDB);
					tmpTreeNodeData.setDisplayPanel(oMC.createDataPanel(oMC, workOrdersDB.getValue("RECORDID") + " " + workOrdersDB.getValue("DESCRIPTION"), null, "treetest1", workOrdersDB));
					tree.add(tmpTreeNodeData);
				} else { // find parent
					// Matches RECORDID to this row's PARENT within its SITEID; both QBE fields are
					// set again on each pass.
					qWorkOrdersDB.getQBE().setQBE("RECORDID", workOrdersDB.getValue("PARENT"));
					qWorkOrdersDB.getQBE().setQBE("SITEID", workOrdersDB.getValue("SITEID"));
					qWorkOrdersDB.reset();
					if (!qWorkOrdersDB.dataExists(0)) { // parent record not found
						tmpTreeNodeData = new TreeNodeData(workOrdersDB.getCurrentPosition(), workOrdersDB.getName(), workOrdersDB.getValue("RECORDID"), true);
						tmpTreeNodeData.setChildDataBean(workOrdersDB);
						tmpTreeNodeData.setDisplayPanel(oMC.createDataPanel(oMC, workOrdersDB.getValue("RECORDID") + " " + workOrdersDB.getValue("DESCRIPTION"), null, "treetest1", workOrdersDB));
						tree.add(tmpTreeNodeData);
					} else {
						// parent record found
						tmpTreeNodeData = new TreeNodeData(workOrdersDB.getCurrentPosition(), workOrdersDB.getName(), workOrdersDB.getValue("RECORDID") + "" + "", false, true);
						tree.add(tmpTreeNodeData);
					}
				}
			}
		}
		return tree;
	}

	/**
	 * Expands a tree node: positions the node's bean, finds the record's class, positions the
	 * cached record bean, then lists tasks and child work orders for work order classes, or
	 * activities for ticket classes. Any other class gives an empty Vector.
	 */
	private Vector scan4Children(UIEvent event) throws MobileApplicationException {
		TreeNodeData searchHit = (TreeNodeData) event.getValue();
		AbstractMobileControl oMC = (AbstractMobileControl) event.getCreatingObject();
		MobileMboDataBean tmpDB = null;
		MobileMboDataBean woDB = searchHit.getChildDataBean();
		if (woDB != null) {
			woDB.setCurrentPosition(searchHit.getIndex());
		}
		Vector tree = new Vector();
		TreeNodeData tmpTreeNodeData = null;
		String child1 = "";
		String targetPanel = "";
		// Tried as a work order class first; an empty result means CLASS isn't a WOCLASS value, so
		// TKCLASS is tried.
		String theType = ((WOApp) UIUtil.getApplication()).getInternalValue(woDB, "WOCLASS", woDB.getValue("CLASS"));
		if (theType.equals("")) {
			theType = ((WOApp) UIUtil.getApplication()).getInternalValue(woDB, "TKCLASS", woDB.getValue("CLASS"));
		}
		// The children are read from the cached WORKORDER or TICKET bean, not from the tree's own
		// bean.
		MobileMboDataBean so = setWorklistRecordBean(event, woDB);
		if (theType.equals("WORKORDER") || theType.equals("ACTIVITY") || theType.equals("CHANGE") || theType.equals("RELEASE")) {
			// Pass 0 adds tasks as leaves to panel treetest2; pass 1 adds child work orders as
			// expandable nodes to treetest1. Every node carries the parent's WONUM.
			for (int i = 0; i < 2; i++) {
				boolean hasChildren = false;
				if (i == 0) {
					tmpDB = so.getDataBean("WOTASKS");
					child1 = "TASKID";
					targetPanel = "treetest2";
				} else if (i == 1) {
					tmpDB = so.getDataBean("WOCHILDREN");
					child1 = "WONUM";
					targetPanel = "treetest1";
					hasChildren = true;
				}
				tmpDB.reset();
				tmpDB.dataExists(tmpDB.count() - 1);
				for (int j = 0; j < tmpDB.count(); j++) {
					tmpTreeNodeData = null;
					if (tmpDB.setCurrentPosition(j)) {
						tmpTreeNodeData = new TreeNodeData(tmpDB.getCurrentPosition(), tmpDB.getName(), so.getValue("WONUM"), false);
						tmpTreeNodeData.setChildDataBean(tmpDB);
						tmpTreeNodeData.setHasChildren(hasChildren);
						tmpTreeNodeData.setDisplayPanel(oMC.createDataPanel(oMC, tmpDB.getValue(child1) + " " + tmpDB.getValue("DESCRIPTION"), null, targetPanel, tmpDB));
						tree.add(tmpTreeNodeData);
					}
				}
			}
		} else if (theType.equals("SR") || theType.equals("INCIDENT") || theType.equals("PROBLEM")) {
			// Activities of a ticket become expandable nodes carrying the ticket's TICKETID.
			tmpDB = so.getDataBean("WOACTIVITY");
			child1 = "WONUM";
			targetPanel = "treetest2";
			tmpDB.reset();
			tmpDB.dataExists(tmpDB.count() - 1);
			for (int j = 0; j < tmpDB.count(); j++) {
				tmpTreeNodeData = null;
				if (tmpDB.setCurrentPosition(j)) {
					tmpTreeNodeData = new TreeNodeData(tmpDB.getCurrentPosition(), tmpDB.getName(), so.getValue("TICKETID"), false);
					tmpTreeNodeData.setChildDataBean(tmpDB);
					tmpTreeNodeData.setHasChildren(true);
					tmpTreeNodeData.setDisplayPanel(oMC.createDataPanel(oMC, tmpDB.getValue(child1) + " " + tmpDB.getValue("DESCRIPTION"), null, targetPanel, tmpDB));
					tree.add(tmpTreeNodeData);
				}
			}
		}
		return tree;
	}
	/**
	 * Positions beans for the selected tree node by its type: a child work order positions the
	 * record bean; a work list root does so and, for a ticket, opens tkdetails; a task re-queries
	 * its top-level bean on the node's value and selects the task by index.
	 */
	private void scansettreewodata(UIEvent event) throws MobileApplicationException
	{
		TreeNodeData treenode = (TreeNodeData) event.getValue();
		MobileMboDataBean parentbean = treenode.getChildDataBean();
		parentbean.setCurrentPosition(treenode.getIndex());
		// A type matching none of the three branches only leaves the node's bean positioned.
		if(treenode.getType().equals("WOCHILDREN"))
		{
			setWorklistRecordBean(event, parentbean);
		}
		else if(treenode.getType().equals("WORKLIST"))
		{
			// A root node is a row of the work list: its own work order, or its ticket, whose
			// details open here in place of the tree's work order page.
			if(setWorklistRecordBean(event, parentbean).getName().equals("TICKET"))
			{
				UIUtil.gotoPage("tkdetails", (AbstractMobileControl) event.getCreatingObject());
				event.setEventErrored();
			}
		}
		else if(treenode.getType().equals("WOTASKS"))
		{
			// Go to the top-level parent.
			parentbean = parentbean.getParentBean();
			while(parentbean.getParentBean() != null)
			{
				parentbean = parentbean.getParentBean();
			}
			// The first reset clears the old filter; the WONUM filter is then applied as a
			// secondary filter and the bean reset again so it holds only that order.
			parentbean.getQBE().reset();
			parentbean.reset();
			// The node's display value is used as the WONUM to filter on.
			parentbean.getQBE().setQBE("WONUM", treenode.getDisplayValue());
			parentbean.setSecondaryFilter(true);
			parentbean.reset();
			parentbean.setCurrentPosition(0);
			if(treenode.getType().equals("WOTASKS"))
			{
				parentbean.getDataBean("WOTASKS").setCurrentPosition(treenode.getIndex());
			}
		}
	}
	
	/**
	 * Fills each planned labor row's PLAN column with its LABORCODE, or when that is empty with
	 * CRAFT and SKILLLEVEL joined by a space, then saves. Example: CRAFT MECH with SKILLLEVEL
	 * FIRSTCLASS gives PLAN "MECH FIRSTCLASS".
	 */
	public boolean refreshplannedlabortable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean plannedlabor = ((TableControl) event.getCreatingObject()).getDataBean();
		int count = plannedlabor.count();
		for(int i = 0; i < count; i++)
		{
			if(!plannedlabor.getMobileMbo(i).getValue("LABORCODE").equals(""))
			{
				plannedlabor.getMobileMbo(i).setValue("PLAN", plannedlabor.getMobileMbo(i).getValue("LABORCODE"));
			}
			else
			{
				// An empty CRAFT and SKILLLEVEL still give a PLAN of a single space.
				plannedlabor.getMobileMbo(i).setValue("PLAN", plannedlabor.getMobileMbo(i).getValue("CRAFT")+ " " +plannedlabor.getMobileMbo(i).getValue("SKILLLEVEL"));
			}
		}
		plannedlabor.getDataBeanManager().save();
		return true;
	}

	/**
	 * Sets ITEMNUMDISPLAY to ITEMNUM, or to DESCRIPTION for rows without an item, then saves.
	 */
	public boolean refreshplannedmattable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean plannedmaterial = ((TableControl) event.getCreatingObject()).getDataBean();
		int count = plannedmaterial.count();
		for(int i = 0; i < count; i++)
		{
			if(plannedmaterial.getMobileMbo(i).getValue("ITEMNUM").equals(""))
			{
				plannedmaterial.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedmaterial.getMobileMbo(i).getValue("DESCRIPTION"));
			}
			else
			{
				plannedmaterial.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedmaterial.getMobileMbo(i).getValue("ITEMNUM"));
			}
		}
		plannedmaterial.getDataBeanManager().save();
		return true;
	}

	/**
	 * Same display rule as refreshplannedmattable, without saving.
	 */
	public boolean refreshactualmattable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean actualmaterial = ((TableControl) event.getCreatingObject()).getDataBean();
		int count = actualmaterial.count();
		for(int i = 0; i < count; i++)
		{
			if(actualmaterial.getMobileMbo(i).getValue("ITEMNUM").equals(""))
			{
				actualmaterial.getMobileMbo(i).setValue("ITEMNUMDISPLAY", actualmaterial.getMobileMbo(i).getValue("DESCRIPTION"));
			}
			else
			{
				actualmaterial.getMobileMbo(i).setValue("ITEMNUMDISPLAY", actualmaterial.getMobileMbo(i).getValue("ITEMNUM"));
			}
		}
		return true;
	}
	
	/**
	 * Hides the control on a new or empty work order; beans other than WORKORDER leave it as it
	 * was.
	 */
	public boolean cancreatesr(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKORDER"))
		{
			boolean visible =true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
			{
				visible = false;
			}

			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}

	/**
	 * Always sets visibility: hidden unless the screen shows a saved work order whose status is
	 * not WAPPR, COMP, CLOSE or CAN. These are the statuses for which submitMR only saves a
	 * request, though it reads ORIGSTATUS where this reads STATUS.
	 */
	public boolean canrequestmaterial(UIEvent event) throws MobileApplicationException
	{
		boolean visible =false;
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKORDER"))
		{
			visible=true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
			{
				visible = false;
			}
			else
			{
				// Mapped to its internal value so synonyms of those statuses hide the button too.
				String status = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "WOSTATUS", workDataBean.getValue("STATUS"));
				if(status.equalsIgnoreCase("WAPPR")
						|| status.equalsIgnoreCase("COMP")
						|| status.equalsIgnoreCase("CLOSE")
						|| status.equalsIgnoreCase("CAN")
				)
				visible = false;
			}

		}
		((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		return true;
	}

	/**
	 * Hides the control for a new or empty record and for activities; other beans leave it as it
	 * was.
	 */
	public boolean cancreatefollowup(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")))
		{
			boolean visible =true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
			{
				visible = false;
			}
			if(visible && workDataBean.getName().equalsIgnoreCase("WORKORDER")){
				// Only work orders are checked for the ACTIVITY class.
				String woclass = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "WOCLASS", workDataBean.getValue("WOCLASS"));
				if(woclass.equalsIgnoreCase("ACTIVITY"))
					visible = false;
			}
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}

	/**
	 * Hides the tab when the SR bean is empty; with rows, the tab's visibility is left unchanged.
	 */
	public boolean displaySRTab(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBeanManager dbm = new MobileMboDataBeanManager("SR");
		MobileMboDataBean bean = dbm.getDataBean();
		int count =bean.count();
		if(count ==0)
		{
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(false);
		}
		return true;
	}

	/**
	 * Sets the control from canEnterActualsOnWO or canEnterActualsOnTicket; other beans leave it
	 * untouched.
	 */
	public boolean canenteractuals(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKLIST"))
		{
			// From the work list, the cached WORKORDER or TICKET bean positioned on the selected
			// row is judged instead.
			workDataBean = setWorklistRecordBean(event, null);
		}
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")))
		{
			if(workDataBean.getName().equals("WORKORDER"))
			{
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(canEnterActualsOnWO(workDataBean));
			}
			else if(workDataBean.getName().equals("TICKET"))
			{
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(canEnterActualsOnTicket(workDataBean));
			}
		}
		return true;
	}
	
	/**
	 * True when the order is not history, its internal status is not WAPPR, and it or one of its
	 * tasks accepts charges.
	 */
	public boolean canEnterActualsOnWO(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		String statusInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "WOSTATUS", workDataBean.getValue("STATUS"));
		if(workDataBean.getValue("HISTORYFLAG").equals("0") 
				&& !statusInternalValue.equals("WAPPR")
					&& woAcceptsCharges(workDataBean)
		)
			return true;
		return false;
	}
	
	/**
	 * True when the ticket is not history and its internal status is not NEW; tkAcceptsCharges
	 * adds no condition.
	 */
	public boolean canEnterActualsOnTicket(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		String tkclassInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "TKCLASS", workDataBean.getValue("CLASS"));
		String statusMaxDomain = "";
		String statusInternalValue = "";
		if(tkclassInternalValue.equals("INCIDENT"))
		{
			statusMaxDomain = "INCIDENTSTATUS";
		}
		else if(tkclassInternalValue.equals("PROBLEM"))
		{
			statusMaxDomain = "PROBLEMSTATUS";
		}
		else if(tkclassInternalValue.equals("SR"))
		{
			statusMaxDomain = "SRSTATUS";
		}
		
		// For a class outside the three known ones, the status is looked up with an empty domain
		// name.
		statusInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, statusMaxDomain, workDataBean.getValue("STATUS"));
		
		if(workDataBean.getValue("HISTORYFLAG").equals("0") 
				&& !statusInternalValue.equals("NEW")
					&& tkAcceptsCharges(workDataBean)
		)
			return true;
		return false;
	}
	

	
	/**
	 * Example: an order with WOACCEPTSCHARGES 0 and one task with 1 accepts charges; with no task
	 * set to 1 it does not.
	 */
	public boolean woAcceptsCharges(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		if(workDataBean.getValue("WOACCEPTSCHARGES").equals("1"))
		{
			return true;
		}
		else
		{
			// Reached only when the order itself doesn't accept charges.
			MobileMboDataBean wotasks = workDataBean.getDataBean("WOTASKS");
			int count = wotasks.count();
			for(int i = 0; i < count; i++)
			{
				if(wotasks.getMobileMbo(i).getValue("WOACCEPTSCHARGES").equals("1"))
					return true;
			}
		}
		return false;
	}
	
	public boolean tkAcceptsCharges(MobileMboDataBean workDataBean) throws MobileApplicationException{
		// Tickets always accept charges.
		return true;
	}

	/**
	 * Hides the control on a history record, and on one whose failure code box is empty. Beans
	 * other than WORKORDER and TICKET leave it untouched.
	 */
	public boolean canChangeFailureCode(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")) )
		{
			boolean visible =true;
			if(workDataBean.getValue("HISTORYFLAG").equals("1"))
			{
				visible = false;
			}
			if(visible){
				// The failure code is read from the control three levels up when that is a text
				// box; any other type skips the empty check.
				if(((AbstractMobileControl) event.getCreatingObject()).getParentControl().getParentControl().getParentControl() instanceof TextboxControl){

					String sFailCode = ((TextboxControl)((AbstractMobileControl) event.getCreatingObject()).getParentControl().getParentControl().getParentControl()).getControlValue();
					if(sFailCode == null || sFailCode.equals(""))
					{
						visible = false;
					}
				}
			}
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
			}
		return true;
	}

/**
 * Like canChangeFailureCode, but also hidden once the deepest failure level is filled. Example:
 * three levels with FAILURECODE3 set hides it.
 */
public boolean canChangeFailureCodeLink(UIEvent event) throws MobileApplicationException
{
	MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
	if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")) )
	{
		boolean visible =true;
		if(workDataBean.getValue("HISTORYFLAG").equals("1"))
		{
			visible = false;
		}
		if(visible){
			if(((AbstractMobileControl) event.getCreatingObject()).getParentControl().getParentControl().getParentControl() instanceof TextboxControl){

				String sFailCode = ((TextboxControl)((AbstractMobileControl) event.getCreatingObject()).getParentControl().getParentControl().getParentControl()).getControlValue();
				if(sFailCode == null || sFailCode.equals(""))
				{
					visible = false;
				}
			}
		}
		WOFailCodeEventHandler foweh = new WOFailCodeEventHandler();
		// The number of levels comes from the failure code handler; the last one is FAILURECODE
		// followed by that number.
		int levels = foweh.getFailRepLevels(workDataBean);
		if(visible && !(workDataBean.getValue("FAILURECODE"+levels).equals(""))){
			visible = false;
		}
		((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
	return true;
}
	/**
	 * Clears FAILURECODE1 to FAILURECODEn on the record, then writes ASSETWOFAILREPORT row i-1
	 * into FAILURECODEi. Example: rows PUMPS, LEAK, SEAL give FAILURECODE1 PUMPS, FAILURECODE2
	 * LEAK and FAILURECODE3 SEAL.
	 */
	public boolean initassetwofailurereport(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean failurereport = workDataBean.getDataBean("ASSETWOFAILREPORT");
		WOFailCodeEventHandler foweh = new WOFailCodeEventHandler();
		// Clearing first keeps values from a longer earlier report out of levels the current
		// report doesn't reach.
		for(int i =1;i<=foweh.getFailRepLevels(workDataBean);i++)
		{
			workDataBean.setValue("FAILURECODE"+i,"");
		}
		int count = failurereport.count();
		// Rows are taken in bean order, so the report's row order sets the level each code lands
		// in.
		for(int i = 1; i < count+1; i++)
		{
			workDataBean.setValue("FAILURECODE"+i, failurereport.getMobileMbo(i-1).getValue("FAILURECODE"));
		}

		return true;
	}

	/**
	 * Same as initassetwofailurereport, reading LOCWOFAILREPORT.
	 */
	public boolean initlocwofailurereport(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean failurereport = workDataBean.getDataBean("LOCWOFAILREPORT");
		WOFailCodeEventHandler foweh = new WOFailCodeEventHandler();
		for(int i =1;i<=foweh.getFailRepLevels(workDataBean);i++)
		{
			workDataBean.setValue("FAILURECODE"+i,"");
		}
		int count = failurereport.count();
		for(int i = 1; i < count+1; i++)
		{
			workDataBean.setValue("FAILURECODE"+i, failurereport.getMobileMbo(i-1).getValue("FAILURECODE"));
		}

		return true;
	}
	/**
	 * Shows the delete control only for a new or empty row, so stored actuals can't be deleted
	 * here.
	 */
	public boolean candeleteactual(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null)
		{
				boolean visible =false;
				
				if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
				{
					visible = true;
				}
	
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
	
	/**
	 * Deletes the current row only when it is new, saves, re-reads the bean and closes the page;
	 * any other row leaves everything as it was.
	 */
	public boolean deleteactual(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getMobileMbo() != null && workDataBean.getMobileMbo().isNew())
		{
			workDataBean.delete();
			workDataBean.getDataBeanManager().save();
			workDataBean.reset();
			// Material actuals get ITEMNUMDISPLAY recomputed with refreshactualmattable's rule
			// after the reset.
			if(workDataBean.getName().equals("WOMATTRANS"))
			{
				int count = workDataBean.count();
				for(int i = 0; i < count; i++)
				{
					if(workDataBean.getMobileMbo(i).getValue("ITEMNUM").equals(""))
					{
						workDataBean.getMobileMbo(i).setValue("ITEMNUMDISPLAY", workDataBean.getMobileMbo(i).getValue("DESCRIPTION"));
					}
					else
					{
						workDataBean.getMobileMbo(i).setValue("ITEMNUMDISPLAY", workDataBean.getMobileMbo(i).getValue("ITEMNUM"));
					}
				}
			}
			UIUtil.closePage();
		}
		return true;
	}
	
	/**
	 * Each select handler writes the chosen lookup values into the launching bean's query for one
	 * attribute and closes the lookup; the true passed to removeCurrentScreen is the same in all
	 * of them.
	 */
	public boolean selectstatusvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("STATUS", "VALUE");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}

	public boolean selectworktypevalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("WORKTYPE", "WORKTYPE");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}
	
	public boolean selectassetvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("ASSETNUM", "ASSETNUM");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}

	public boolean selectlocationvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("LOCATION", "LOCATION");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}
	
	public boolean selectfcvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("FAILURECODE", "FAILURECODE");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}
	
	/**
	 * Writes the failure class or code picked into the attribute of the control that opened the
	 * lookup (the class when it has none) and marks the failure report changed; a code also keeps
	 * its failure list (FAILURECODEn_FAILURELIST), from which the server adds the report's level.
	 */
	public boolean selectfailurecode(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean lookupDataBean = UIUtil.getCurrentScreen().getDataBean();
		AbstractMobileControl launching = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl();
		MobileMboDataBean workDataBean = launching.getDataBean();
		// With no dataattribute the pick is the failure class, written to FAILURECODE.
		String attribute = launching.getStringValue("dataattribute");
		if (attribute == null)
		{
			attribute = "FAILURECODE";
		}
		workDataBean.setValue(attribute, lookupDataBean.getValue("FAILURECODE"));
		// Only level attributes such as FAILURECODE2 keep their failure list; filterfailurelist
		// reads FAILURECODEn_FAILURELIST when listing level n+1.
		if (!attribute.equals("FAILURECODE"))
		{
			workDataBean.setValue(attribute + "_FAILURELIST", lookupDataBean.getValue("FAILURELIST"));
		}
		// Set for the class pick as well as the level picks.
		workDataBean.setValue("FAILUREREPORTCHANGED", "1");
		UIUtil.closePage();
		return true;
	}

	/**
	 * Lists the failure codes under the level above the one looked up (FAILURELIST's PARENT): the
	 * class's problems for the Problem, the problem's causes for the Cause, the cause's remedies for
	 * the Remedy.
	 */
	public boolean filterfailurelist(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean lookupDataBean = (MobileMboDataBean) event.getValue();
		AbstractMobileControl launching = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl();
		MobileMboDataBean workDataBean = launching.getDataBean();
		// The level is the number after FAILURECODE in the launching control's attribute. Example:
		// FAILURECODE2 gives level 2. A missing or non-numeric suffix throws.
		int level = Integer.parseInt(launching.getStringValue("dataattribute").substring("FAILURECODE".length()));
		DefaultQBE qbe = lookupDataBean.getQBE();
		qbe.reset();
		String parent;
		// Level 1 first queries the class's own entry to read its FAILURELIST, then resets the QBE
		// so only the PARENT filter below remains.
		if (level == 1)
		{
			// The class's own entry is the one without a parent.
			qbe.setQBE("FAILURECODE", "=" + workDataBean.getValue("FAILURECODE"));
			qbe.setQBE("PARENT", DefaultQBE.NULL);
			lookupDataBean.reset();
			parent = lookupDataBean.getValue("FAILURELIST");
			qbe.reset();
		}
		else
		{
			// Example: level 3 uses FAILURECODE2_FAILURELIST, the list stored when the level 2
			// code was picked.
			parent = workDataBean.getValue("FAILURECODE" + (level - 1) + "_FAILURELIST");
		}
		// The lookup is filtered to the codes whose PARENT is that list; an empty parent gives "="
		// alone as the criterion.
		qbe.setQBE("PARENT", "=" + parent);
		lookupDataBean.reset();
		return true;
	}

	/**
	 * The query attribute names a field of the WOPLANNEDLABOR relation rather than one of the
	 * bean's own.
	 */
	public boolean selectlaborvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("WOPLANNEDLABOR.LABORCODE", "LABORCODE");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}
	
	/**
	 * Joins sourceAttr of every selected lookup row with commas and sets the result as the
	 * launching bean's QBE for qbeAttr. Example: selected A and B give "A,B"; nothing selected
	 * gives an empty string.
	 */
	public boolean setQbeValues(String qbeAttr, String sourceAttr) throws MobileApplicationException{
		MobileMboDataBean lookupDataBean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean currentDataBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		String values = "";
		int count = lookupDataBean.count();
		for(int i=0; i<count; i++){
			// Rows are read in lookup order, so the joined values keep that order.
			if(lookupDataBean.getMobileMbo(i).isSelected() == true){
				if(!values.equals("")){
					values += ",";
				}
				values += lookupDataBean.getValue(i, sourceAttr);
			}
		}
		// The QBE is only set here; the launching bean isn't reset.
		currentDataBean.getQBE().setQBE(qbeAttr, values);
		return true;
	}
	
	/**
	 * Hides the control when the work order row is missing or read-only; other beans leave it
	 * untouched.
	 */
	public boolean canattachdocs(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKORDER"))
		{
			boolean visible =true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isReadOnly() == true)
			{
				visible = false;
			}

			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
		
	/**
	 * Filters the location lookup by TYPE to the LOCTYPE default offered with OPERATING, then
	 * re-reads.
	 */
	public boolean initLocOpOnlyLookup(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean lookupDataBean = UIUtil.getCurrentScreen().getDataBean();
		// The existing QBE isn't reset, so criteria already on the lookup stay.
		DefaultQBE qbe = lookupDataBean.getQBE();
		qbe.setQBE("TYPE", ((WOApp)UIUtil.getApplication()).getDefaultValue(lookupDataBean, "LOCTYPE", "OPERATING"));
		lookupDataBean.reset();
		// Reports false after filtering.
		return false;
	}

	/**
	 * Hides the control on a history work order or ticket; other beans leave it untouched.
	 */
	public boolean caninsertlog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")))
		{
			boolean visible =true;
			if(workDataBean.getValue("HISTORYFLAG").equals("1"))
			{
				visible = false;
			}
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}

	/**
	 * Adds a work log entry to WORKLOG or TKWORKLOG with the default log type, current user and
	 * time, and ties it to the owning record by RECORDKEY and CLASS. Other beans only get the
	 * redraw.
	 */
	public boolean insertlog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null)
		{

			if(worklogDataBean.getName().equals("WORKLOG") || worklogDataBean.getName().equals("TKWORKLOG"))
			{
				worklogDataBean.insert();
				worklogDataBean.setValue("LOGTYPE", ((WOApp)UIUtil.getApplication()).getDefaultValue(worklogDataBean, "LOGTYPE", "CLIENTNOTE"));
				worklogDataBean.setValue("CREATEBY", ((WOApp)UIUtil.getApplication()).getCurrentUser());
				worklogDataBean.getMobileMbo().setDateValue("CREATEDATE", worklogDataBean.getCurrentTime());
				// 0 here, where the follow-up methods mark their copied entries with 1.
				worklogDataBean.setValue("CREATEDFROMFOLLOWUP", "0");
				// The owner supplies the key: WONUM and WOCLASS for work orders, TICKETID and
				// CLASS for tickets.
				if(worklogDataBean.getName().equals("WORKLOG")){
					worklogDataBean.setValue("RECORDKEY", worklogDataBean.getOwner().getValue("WONUM"));
					worklogDataBean.setValue("CLASS", worklogDataBean.getOwner().getValue("WOCLASS"));
				}
				else if(worklogDataBean.getName().equals("TKWORKLOG")){
					worklogDataBean.setValue("RECORDKEY", worklogDataBean.getOwner().getValue("TICKETID"));
					worklogDataBean.setValue("CLASS", worklogDataBean.getOwner().getValue("CLASS"));
				}
				// A new entry's CLIENTVIEWABLE stays editable; initWorkLogDetail locks it once the
				// entry is no longer new.
				worklogDataBean.getMobileMbo().setReadOnly("CLIENTVIEWABLE", false);
			}
			UIUtil.refreshCurrentScreen();			
		}
		return true;
	}


	/**
	 * Shows the delete control only for a new entry not yet marked to be saved.
	 */
	public boolean candeletelog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null)
		{
				boolean visible =false;
				
				if(worklogDataBean.getMobileMbo() != null && worklogDataBean.getMobileMbo().isNew() == true && !worklogDataBean.getMobileMbo().isToBeSaved())
				{
					visible = true;
				}
	
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
	
	/**
	 * Deletes only a new entry, then saves, re-reads and closes the page.
	 */
	public boolean deletelog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null && worklogDataBean.getMobileMbo().isNew())
		{
			worklogDataBean.delete();
			worklogDataBean.getDataBeanManager().save();
			worklogDataBean.reset();
			UIUtil.closePage();
		}
		return true;
	}

	/**
	 * Locks CLIENTVIEWABLE on stored entries and unlocks it on new ones.
	 */
	public boolean initWorkLogDetail(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = ((PageControl)event.getCreatingObject()).getDataBean();
		if(worklogDataBean != null && worklogDataBean.getMobileMbo() != null)
		{
			if(worklogDataBean.getMobileMbo() != null && worklogDataBean.getMobileMbo().isNew() != true)
			{
				worklogDataBean.getMobileMbo().setReadOnly("CLIENTVIEWABLE", true);
			}
			else
			{
				worklogDataBean.getMobileMbo().setReadOnly("CLIENTVIEWABLE", false);
			}

		}
		return true;
	}

    /**
     * After the screen validates and the CREATECOMM e-signature check passes, ties the
     * communication to the record whose page opened this one, stamps the user and time, marks it
     * done and closes the screen. A failed check marks the event errored.
     */
    public boolean submitCommunication(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean o = UIUtil.getCurrentScreen().getDataBean();
        //validate first

        if (UIUtil.getCurrentScreen().validateControl() == false) {
            return result;
        }
        if (UIUtil.checkESignature(e, o, "CREATECOMM") == true) {
            // The communication is filed under the record whose page opened this one.
            MobileMboDataBean owner = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
            // OWNERTABLE takes the launching bean's name and OWNERID its row's _ID.
            o.setValue("OWNERTABLE", owner.getName());
            o.setValue("OWNERID", owner.getValue("_ID"));
            o.setValue("CREATEBY", ((WOApp) UIUtil.getApplication()).getCurrentUser());
            o.getMobileMbo().setDateValue("CREATEDATE", o.getCurrentTime());
            o.done();
            UIUtil.getApplication().removeCurrentScreen(false);
        } else{
        	  e.setEventErrored();
        }

        return result;
    }

    /**
     * determines whether create communications button is visible for a work order
     * @param e
     * @return
     */
    public boolean cancreatecommunication(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        // From a child screen the cached WORKORDER bean is judged instead; a closed order hides
        // the button, and any other status shows it.
        if ((parentBean != null) && !parentBean.getName().equals("WORKORDER")) {
            parentBean = DataBeanCache.findDataBean("WORKORDER");
        }

        if ((parentBean != null) && parentBean.getName().equals("WORKORDER")) {
            boolean visible = true;
            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOSTATUS",
                    parentBean.getValue("STATUS"));

            if (woStatus.equals("CLOSE") == true) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * determines whether create communications button is visible
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean cancreatetkcommunication(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        // From a child screen the cached TICKET bean is judged instead.
        if ((parentBean != null) && !parentBean.getName().equals("TICKET")) {
            parentBean = DataBeanCache.findDataBean("TICKET");
        }

        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
            boolean visible = true;

            // get status internal value based on ticket class

            String statusDomain = "";
            String tkclassinternal = "";
            // The ticket's internal class picks the status domain used for the CLOSE check.
            tkclassinternal = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "TKCLASS",
                    parentBean.getValue("CLASS"));

            if (tkclassinternal.equalsIgnoreCase("SR")) {
                statusDomain = "SRSTATUS";
            } else if (tkclassinternal.equalsIgnoreCase("INCIDENT")) {
                statusDomain = "INCIDENTSTATUS";
            } else if (tkclassinternal.equalsIgnoreCase("PROBLEM")) {
                statusDomain = "PROBLEMSTATUS";
            }

            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, statusDomain,
                    parentBean.getValue("STATUS"));

            if (woStatus.equals("CLOSE") == true) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * hide the comms tab if no errors
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean displayCOMMTab(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBeanManager commMgr = new MobileMboDataBeanManager("COMMLOG");
        MobileMboDataBean dataBean = commMgr.getDataBean();
        // Only the error count matters; a COMMLOG with rows but no errors still hides the tab, and
        // with errors visibility is left unchanged.
        int errcount = dataBean.getErrorCount();

        if (errcount == 0) {
            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        }

        return result;
    }

    /**
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initcommlog(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        // The table's bean is narrowed to rows with errors.
        MobileMboDataBean tempDataBean = ((TableControl) e.getCreatingObject()).getDataBean();

        if (tempDataBean != null) {
            //only apply an error filter
            tempDataBean.setErrorFilter();
        }

        return result;
    }

    /**
     * hide the Material Requests tab if no records in that table
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean displayMRTab(UIEvent e) throws MobileApplicationException {
        // Unlike displaySRTab, this one both shows and hides.
        boolean result = true;
        MobileMboDataBeanManager mgr = new MobileMboDataBeanManager("MR");
        MobileMboDataBean dataBean = mgr.getDataBean();
        int count = dataBean.count();

        if (count > 0) {
            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(true);
        } else {
            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        }

        return result;
    }

    /**
     * apply an error filter if settings want to show errors only
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initmr(UIEvent e) throws MobileApplicationException {
        // Reads the SHOWMRERRORSONLY flag that toggleShowMRErrors and gotoerrorpage store.
        boolean result = true;
        MobileMboDataBean appParams = WOApp.getWpAllFlags();
        MobileMboDataBean tableDataBean = ((TableControl) e.getCreatingObject()).getDataBean();

        if (tableDataBean != null) {
            // 1 narrows the table to requests with errors; any other value clears the QBE and
            // re-reads all rows.
            if (appParams.getValue("SHOWMRERRORSONLY").equals("1")) {
                tableDataBean.setErrorFilter();
            } else {
                tableDataBean.getQBE().reset();
                tableDataBean.reset();
            }
        }

        return result;
    }

    /**
     * determines whether modify operation location/asset button is visible
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean canmovemodify(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();
        
        //still looking for the dataBean
        
        if (UIUtil.getCurrentScreen().getPageGroup() != null) {
        	String id = UIUtil.getCurrentScreen().getPageGroup().getId();

			// In the asset or location page groups the control is always hidden.
			if (id.equalsIgnoreCase("assetgroup") || id.equalsIgnoreCase("locgroup")) {
				((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
				return result;
			}    	
        }
        
        // From an ASSET or LOCATIONS screen the record judged is the bean of the control that
        // opened the page.
        if ((parentBean != null) &&
                (parentBean.getName().equals("ASSET") ||
                 parentBean.getName().equals("LOCATIONS"))) {
            parentBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl()
                          .getDataBean();
        }

        // Tickets always hide the control.
        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
        	((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        	return result;
        }

        // Any other bean falls back to the cached WORKORDER; a COMP or CLOSE original status hides
        // the button.
        if ((parentBean != null) && !parentBean.getName().equals("WORKORDER")) {
            parentBean = DataBeanCache.findDataBean("WORKORDER");
        }

        if ((parentBean != null) && parentBean.getName().equals("WORKORDER")) {
            boolean visible = true;
            // This check reads ORIGSTATUS. COMP and CLOSE hide the button.
            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOSTATUS",
                    parentBean.getValue("ORIGSTATUS"));

            if ((woStatus.equals("COMP") == true) ||
                    (woStatus.equals("CLOSE") == true)) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * downloads a single work order record to the device
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean woadhocdownloadAssetWO(UIEvent e) throws MobileApplicationException {
        return downloadAdHocWO(e);
    }

    public boolean woadhocdownloadLocWO(UIEvent e) throws MobileApplicationException {
        return downloadAdHocWO(e);
    }

    /**
     * Downloads the work order behind an asset or location work order row, after the user
     * confirms.
     */
    public boolean downloadAdHocWO(UIEvent e) throws MobileApplicationException {
        MobileMboDataBean tempDataBean = ((AbstractMobileControl) e.getCreatingObject()).getDataBean();
        MobileMbo tempMobileMbo = tempDataBean.getMobileMbo();

        // Swapping ASSET_WOS or LOC_WOS for the cached WORKORDER bean makes downloadAdHocRecord
        // fetch a WORKORDER; left as they are, those names select TICKET there.
        if (tempDataBean.getName().equalsIgnoreCase("ASSET_WOS") ||
                tempDataBean.getName().equalsIgnoreCase("LOC_WOS")) {
            tempDataBean = getCachedDataBean("WORKORDER");
        }

        // The id comes from the row of the control's own bean, read before the swap.
        return downloadAdHocRecord(e, tempDataBean, tempMobileMbo.getId() + "");
    }

    /**
     * downloads a single ticket record to the device
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean woadhocdownloadAssetTK(UIEvent e) throws MobileApplicationException {
        return downloadAdHocTK(e);
    }

    public boolean woadhocdownloadLocTK(UIEvent e) throws MobileApplicationException {
        return downloadAdHocTK(e);
    }

    /**
     * Ticket counterpart of downloadAdHocWO; asset and location ticket rows are swapped for the
     * cached TICKET bean, and the id is taken from the original row.
     */
    public boolean downloadAdHocTK(UIEvent e) throws MobileApplicationException {
        MobileMboDataBean tempDataBean = ((AbstractMobileControl) e.getCreatingObject()).getDataBean();
        MobileMbo tempMobileMbo = tempDataBean.getMobileMbo();

        // These names select TICKET in downloadAdHocRecord either way; the swap changes which bean
        // it reads.
        if (tempDataBean.getName().equalsIgnoreCase("ASSET_TICKETS") ||
                tempDataBean.getName().equalsIgnoreCase("LOC_TICKETS")) {
            tempDataBean = getCachedDataBean("TICKET");
        }

        return downloadAdHocRecord(e, tempDataBean, tempMobileMbo.getId() + "");
    }

    /**
     * init the inv availability search
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initInvAvailability(UIEvent e)
        throws MobileApplicationException {
        // Runs the availability search on the page's own bean when the page opens.
        boolean result = true;
        refreshInvAvailability(e, ((PageControl) e.getCreatingObject()).getDataBean());

        return result;
    }

    public boolean refreshInvAvailability(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        refreshInvAvailability(e, UIUtil.getCurrentScreen().getDataBean());

        return result;
    }

    /**
     * Queries inventory balances online for the item or tool on the cached MRLINE, then merges
     * rows that share LOCATION and SITEID into one row whose QTY is their summed AVBLBALANCE.
     */
    public boolean refreshInvAvailability(UIEvent e, MobileMboDataBean tempDataBean)
        throws MobileApplicationException {
        boolean result = true;

        if (tempDataBean != null) {
            // The QBE is reset before the online mode and exact match are set.
            tempDataBean.getQBE().reset();

            //run the lookup in online mode
            tempDataBean.setOnline(true);
            //this sets the exact match equal to 1
            tempDataBean.getQBE().setQbeExactMatch(true);

            //if item, set the qbe to the parent selected item on the line
            MobileMboDataBean parentBean = DataBeanCache.findDataBean("MRLINE");

            // LINETYPE is read from the selected MR line.
            String linetype = ((WOApp) UIUtil.getApplication()).getInternalValue(tempDataBean, "MRLINETYPE",
                    parentBean.getValue("LINETYPE"));

            // Any other line type sets no ITEMNUM, so only ITEMSETID filters the balances.
            if (linetype.equals("ITEM")) {
                tempDataBean.getQBE().setQBE("ITEMNUM", parentBean.getValue("ITEM"));
            } else if (linetype.equals("TOOL")) {
                tempDataBean.getQBE().setQBE("ITEMNUM", parentBean.getValue("TOOL"));
            }

            // The item set always comes from the line.
            tempDataBean.getQBE().setQBE("ITEMSETID", parentBean.getValue("ITEMSETID"));

            tempDataBean.reset();

            //Total the inv balances by storeroom
            Hashtable htLookup = new Hashtable();
            Hashtable htToRemove = new Hashtable();

            int count = tempDataBean.count();

            // Rows are walked from last to first, and each row's QTY starts as its own
            // AVBLBALANCE. When a row has the same LOCATION and SITEID key as a later row, it gets
            // its AVBLBALANCE plus the later row's QTY, and the later row is marked for removal.
            // Example: rows 1 and 3 share a key with balances 6 and 4. Row 3 gets QTY 4, then row
            // 1 gets QTY 10 and row 3 is marked. The earliest row of each key is the one that
            // remains.
            for (int p = count - 1; p >= 0; p--) {
                tempDataBean.setValue(p, "QTY", tempDataBean.getValue(p, "AVBLBALANCE"));

                // The key joins LOCATION and SITEID with ^, so the same storeroom at two sites
                // stays two rows.
                String ssNew = tempDataBean.getValue(p, "LOCATION") + "^" + tempDataBean.getValue(p, "SITEID");

                if (p == (count - 1)) {
                    htLookup.put(ssNew, p + "");
                } else {
                    if (htLookup.containsKey(ssNew)) {
                        int i = new Integer((String) htLookup.get(ssNew)).intValue();
                        // qty1 is the later row's running total, so a third row with the same key
                        // adds onto the sum already carried forward.
                        double qty1 = CDCMobileMboDataFormatter.stringToDouble(tempDataBean.getValue(i,
                                    "QTY"));
                        double qty2 = CDCMobileMboDataFormatter.stringToDouble(tempDataBean.getValue(p,
                                    "AVBLBALANCE"));

                        tempDataBean.setValue(p, "QTY", (qty1 + qty2) + "");
                        // Indexes are kept as strings; the later row is only marked here and
                        // removed in the second pass.
                        htToRemove.put(i + "", i + "");
                    }

                    htLookup.put(ssNew, p + "");
                }
            }

            // Removing from the highest index down keeps the lower indexes still to be checked
            // valid.
            for (int p = count - 1; p >= 0; p--) {
                if (htToRemove.containsKey(p + "")) {
                    tempDataBean.remove(p);
                }
            }
        }

        return result;
    }

    /**
     * select current record and set its storeroom into the MR line, and return
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean selectInvAvailability(UIEvent e)
        throws MobileApplicationException {
        // Copies the chosen storeroom and its site onto the cached MRLINE and closes the page;
        // with no current bean only the page closes.
        boolean result = true;
        MobileMboDataBean tempDataBean = UIUtil.getCurrentScreen()
                                               .getDataBean();
        MobileMboDataBean roomDataBean = DataBeanCache.findDataBean("MRLINE");

        if (tempDataBean != null) {
            // The MR line is found through the cache, not through the launching control.
            roomDataBean.setValue("STORELOC", tempDataBean.getValue("LOCATION"));
            roomDataBean.setValue("STORELOCSITE", tempDataBean.getValue("SITEID"));
        }

        UIUtil.closePage();

        return result;
    }

    /**
     * set the item type list to be equal to just "Item"
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean setitemqbe(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean tempDataBean = ((PageControl) e.getCreatingObject()).getDataBean();

        if (tempDataBean != null) {
            // The ITEM synonym values of ITEMTYPE become an exact-match filter on the page's bean.
            String typeInternal =  ((WOApp) UIUtil.getApplication()).getSynonymValues(tempDataBean, "ITEMTYPE", "ITEM");

            tempDataBean.getQBE().reset();
            tempDataBean.getQBE().setQbeExactMatch(true);
            tempDataBean.getQBE().setQBE("ITEMTYPE", typeInternal);
            tempDataBean.reset();
        }

        return result;
    }

    /**
     * determines whether change status button is visible
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean canchangestatus(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        if ((parentBean != null) && !parentBean.getName().equals("WORKORDER")) {
            parentBean = DataBeanCache.findDataBean("WORKORDER");
        }

        if ((parentBean != null) && parentBean.getName().equals("WORKORDER")) {
            boolean visible = true;
            // COMP, CLOSE and CANCEL hide the change status button.
            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOSTATUS",
                    parentBean.getValue("STATUS"));

            // COMP, CLOSE and CANCEL hide the button; the cached WORKORDER is judged when the
            // screen shows another bean.
            if ((woStatus.equals("COMP") == true) ||
                    (woStatus.equals("CLOSE") == true) ||
                    (woStatus.equals("CANCEL") == true)) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * determines whether change status button in task list is visible
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean canchangetaskstatus(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        // Same rule for tasks, falling back to the cached WOTASKS bean.
        if ((parentBean != null) && !parentBean.getName().equals("WOTASKS")) {
            parentBean = DataBeanCache.findDataBean("WOTASKS");
        }

        if ((parentBean != null) && parentBean.getName().equals("WOTASKS")) {
            boolean visible = true;
            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOSTATUS",
                    parentBean.getValue("STATUS"));

            if ((woStatus.equals("COMP") == true) ||
                    (woStatus.equals("CLOSE") == true) ||
                    (woStatus.equals("CANCEL") == true)) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * determines whether capture signature button is visible
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean cancapturesignature(UIEvent e)
        throws MobileApplicationException {
        // A closed order hides the button; the cached WORKORDER is judged when the screen shows
        // another bean.
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        if ((parentBean != null) && !parentBean.getName().equals("WORKORDER")) {
            parentBean = DataBeanCache.findDataBean("WORKORDER");
        }

        if ((parentBean != null) && parentBean.getName().equals("WORKORDER")) {
            boolean visible = true;
            String woStatus = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOSTATUS",
                    parentBean.getValue("STATUS"));

            if (woStatus.equals("CLOSE") == true) {
                visible = false;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * initialize the from asset work order search. if the asset is empty, search for work orders without an asset
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initWOAssetPage(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean tdb = ((PageControl) e.getCreatingObject()).getDataBean();

        if (tdb != null) {
            String assetField = "ASSETNUM";
            MobileMboDataBean parentDataBean = UIUtil.getCurrentScreen().getDataBean();
			String groupDb = null;
			
			if (UIUtil.getCurrentScreen().getPageGroup() != null){
				groupDb = UIUtil.getCurrentScreen().getPageGroup().getDataBean().getName();
			}
			
			// When the page group's bean is ASSET nothing is queried here.
			if (groupDb == null || !groupDb.equalsIgnoreCase("ASSET")) {

				//this sets the exact match equal to 1
				tdb.getQBE().reset();
				tdb.getQBE().setQbeExactMatch(true);

				// An empty asset is queried as ~NULL~, so the list shows orders without an asset.
				if ("".equals(parentDataBean.getValue(assetField))) {
					tdb.getQBE().setQBE("ASSETNUM", "~NULL~");
				} else {
					tdb.getQBE().setQBE("ASSETNUM", parentDataBean.getValue(assetField));
				}

				// restrict to the site of the current record
				tdb.getQBE().setQBE("SITEID", parentDataBean.getValue("SITEID"));
				tdb.reset();

				// select the first record
				if (tdb.getMobileMbo(0) != null) {
					// Positions on the first result only when there is one.
					tdb.setCurrentPosition(0);
				}
			}
        }

        return result;
    }

    /**
     * initialize the from location work order search. if the location is empty, search for work orders without a location
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initWOLocPage(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean tdb = ((PageControl) e.getCreatingObject()).getDataBean();

        if (tdb != null) {
            String locationField = "LOCATION";
            MobileMboDataBean parentDataBean = UIUtil.getCurrentScreen().getDataBean();
			String groupDb = null;
			
			if (UIUtil.getCurrentScreen().getPageGroup() != null){
				groupDb = UIUtil.getCurrentScreen().getPageGroup().getDataBean().getName();
			}
			
			// When the page group's bean is LOCATIONS nothing is queried here; an empty location
			// is queried as ~NULL~.
			if (groupDb == null || !groupDb.equalsIgnoreCase("LOCATIONS")) {

				//this sets the exact match equal to 1
				tdb.getQBE().reset();
				tdb.getQBE().setQbeExactMatch(true);

				if ("".equals(parentDataBean.getValue(locationField))) {
					tdb.getQBE().setQBE("LOCATION", "~NULL~");
				} else {
					tdb.getQBE().setQBE("LOCATION", parentDataBean.getValue(locationField));
				}

				// restrict to the site of the current record
				tdb.getQBE().setQBE("SITEID", parentDataBean.getValue("SITEID"));
				tdb.reset();

				// select the first record
				if (tdb.getMobileMbo(0) != null) {
					tdb.setCurrentPosition(0);
				}
			}
        }

        return result;
    }

    /**
     * toggle between showing only material requests with errors and all of them, and save the setting
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean toggleShowMRErrors(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        // Pending MR changes are saved before the filter changes, even when the flags below aren't
        // ready.
        MobileMboDataBean mrdataBean = DataBeanCache.findDataBean("MR");
        mrdataBean.getDataBeanManager().save();

        // No flags bean means the toggle is dropped after that save.
        MobileMboDataBean appParams = WOApp.getWpAllFlags();

        // application parameters are not ready, cancel toggle
        if (appParams == null) {
        	return result;
        }	

        boolean showerrors = false;
        
        // Only the string true, in any case, turns the error filter on.
        String showerr = (String)e.getValue();

        if ((showerr != null) && showerr.equalsIgnoreCase("true")) {
            showerrors = true;
        }

        // The choice is stored in SHOWMRERRORSONLY so initmr applies it again later.
        if (showerrors == true) {
            mrdataBean.setErrorFilter();
            appParams.setValue("SHOWMRERRORSONLY", "1");
        } else {
            mrdataBean.getQBE().reset();
            mrdataBean.reset();
            appParams.setValue("SHOWMRERRORSONLY", "0");
        }

        appParams.getDataBeanManager().save();
        mrdataBean.reset();

        return result;
    }

    /**
     * set error filter, switch to appropriate tab, and then go to error tab
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean gotoerrorpage(UIEvent e) throws MobileApplicationException {
        boolean result = true;

        AbstractMobileControl tControl = (AbstractMobileControl) e.getCreatingObject();

        //if we're on material request page, then set the flag to TRUE and reset DB flag too
        if (tControl.getStringValue("targettabid").equals("woresultsT6") == true) {
            // For the woresultsT6 tab SHOWMRERRORSONLY is stored as 1, so initmr keeps the error
            // filter.
            MobileMboDataBean appParams = WOApp.getWpAllFlags();
            appParams.setValue("SHOWMRERRORSONLY", "1");
            appParams.getDataBeanManager().save();
        }

        ((AbstractMobileControl) e.getCreatingObject()).getDataBean().setErrorFilter();

        // The event value names the page to open.
        UIUtil.gotoPage((String) e.getValue(), (AbstractMobileControl) e.getCreatingObject());

        // Sent after the page change, so the gototab event goes down to the page just opened.
        UIEvent e1 = new UIEvent(this, "gototab", null, tControl.getStringValue("targettabid"));
        UIUtil.getCurrentScreen().sendEventDown(e1);

        return result;
    }

    /**
     * init the move to location lookup
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initmovetoloclookup(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;

        // Does nothing and reports handled.
        return result;
    }

    /**
     * only show the wo-based button if work based
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean iswobased(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen().getDataBean();

		if (UIUtil.getCurrentScreen().getPageGroup() != null){
			String id = UIUtil.getCurrentScreen().getPageGroup().getId();
			
			if (id.equalsIgnoreCase("assetgroup") || id.equalsIgnoreCase("locgroup")){
				((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
                return result;				
			}
		}
		
        if ((parentBean != null) &&
                (parentBean.getName().equals("ASSET") ||
                 parentBean.getName().equals("LOCATIONS"))) {
            // From an ASSET or LOCATIONS screen, the launching control's bean is judged.
            parentBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
        }

        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
        	((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        	return result;
        }

        // Work order records leave visibility as it was; only the asset and location groups and
        // tickets hide it.
        return result;
    }

    /**
     * Determines whether type is workorder
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean isworkorder(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        boolean visible = false;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        if (parentBean != null) {
            // Reads CLASS, not WOCLASS, mapped through WOCLASS.
            String woClass = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOCLASS",
                    parentBean.getValue("CLASS"));
            // Only these four classes show the control. For them, the worklist record bean is also
            // positioned on this record.
            if ((woClass.equals("WORKORDER") == true) ||
                    (woClass.equals("ACTIVITY") == true) ||
                    (woClass.equals("CHANGE") == true) ||
                    (woClass.equals("RELEASE") == true)) {
                visible = true;

                //position the cached bean on the current record
                setWorklistRecordBean(e, null);
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

    /**
     * Determines whether type is change
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean ischange(UIEvent e) throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean parentBean = UIUtil.getCurrentScreen()
                                             .getDataBean();

        if (parentBean != null) {
            boolean visible = false;
            // Reads WOCLASS; only CHANGE shows the control.
            String woClass = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOCLASS",
                    parentBean.getValue("WOCLASS"));
            if (woClass.equals("CHANGE") == true) {
                visible = true;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

	public boolean ischangeorrelease(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean woBean = UIUtil.getCurrentScreen().getDataBean();
		if (woBean != null)
		{
			// Affected areas are judged by their parent work order.
			if (woBean.getName().equalsIgnoreCase("AREASAFFECTED"))
				woBean = woBean.getParentBean();
			boolean isCR = false;
			String woClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(woBean, "WOCLASS", woBean.getValue("WOCLASS"));
			if (woClass.equals("CHANGE") || woClass.equals("RELEASE"))
			{
				isCR = true;
			}
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(isCR);
		}		
		return true;
	}		
	
	public boolean iswooractivity(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean woBean = UIUtil.getCurrentScreen().getDataBean();
		if (woBean != null)
		{			
			boolean visible = false;
			// WORKORDER and ACTIVITY show the control.
			String woClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(woBean, "WOCLASS", woBean.getValue("WOCLASS"));
			if (woClass.equals("WORKORDER") || woClass.equals("ACTIVITY"))
			{
				visible = true;
			}
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(visible);
		}		
		return true;
	}		

	
	public boolean isrelease(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean woBean = UIUtil.getCurrentScreen().getDataBean();
		if (woBean != null)
		{
			boolean visible = false;
			String woClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(woBean, "WOCLASS", woBean.getValue("WOCLASS"));
			if (woClass.equals("RELEASE"))
			{
				visible = true;
			}
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(visible);
		}		
		return true;
	}			
	
	public boolean isticket(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean ticketBean = UIUtil.getCurrentScreen().getDataBean();
		if (ticketBean != null)
		{
			boolean isTicket = false;
			// SR, INCIDENT and PROBLEM show the control.
			String tmpTkClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(ticketBean, "TKCLASS", ticketBean.getValue("CLASS"));
			if (tmpTkClass.equals("INCIDENT") || tmpTkClass.equals("PROBLEM") || tmpTkClass.equals("SR"))
			{
				isTicket = true;
			}
			// Runs for every record here, where isworkorder positions the record bean only for
			// work order classes.
			setWorklistRecordBean(event, null);
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(isTicket);
		}
		return true;
	}	
	
	
	/**
	 * Finds the WORKORDER or TICKET record that refBean's current row stands for and returns the
	 * cached bean of that name, filtered to it and positioned on row 0. Matching uses _RECID when
	 * the row has one, else WONUM and WOCLASS or TICKETID and CLASS. The cached bean's QBE is
	 * replaced on every call, so all callers share one filtered view.
	 */
	public MobileMboDataBean setWorklistRecordBean(UIEvent event, MobileMboDataBean refBean) throws MobileApplicationException
	{
		boolean noRecId = false;
		MobileMboDataBean newworklistBean;
		// A null refBean means the current screen's bean.
		if (refBean == null)
			refBean = UIUtil.getCurrentScreen().getDataBean();
		// get the _RECID for current record
		String recId = refBean.getMobileMbo().getValue("_RECID");
		if (recId == null || recId.equalsIgnoreCase(""))
			noRecId = true;
		String mboClass = "";
		String woMboName = "";
		// Work order and child work order rows give their class in WOCLASS; all others in CLASS.
		if (refBean.getName().equalsIgnoreCase("WORKORDER") || refBean.getName().equalsIgnoreCase("WOCHILDREN"))
		{
			mboClass = refBean.getValue("WOCLASS");
		}else if (refBean.getName().equalsIgnoreCase("TICKET"))
		{
			mboClass = refBean.getValue("CLASS");
		}else
		{
			mboClass = refBean.getValue("CLASS");
		}
		// The class is mapped both ways; the work order list is checked first.
		String appWoClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(refBean, "WOCLASS", mboClass);
		String appTkClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(refBean, "TKCLASS", mboClass);
		if (appWoClass.equalsIgnoreCase("WORKORDER") || appWoClass.equalsIgnoreCase("CHANGE") || appWoClass.equalsIgnoreCase("ACTIVITY") || appWoClass.equalsIgnoreCase("RELEASE"))
		{
			woMboName = "WORKORDER";
		}else if (appTkClass.equalsIgnoreCase("SR") || appTkClass.equalsIgnoreCase("INCIDENT") || appTkClass.equalsIgnoreCase("PROBLEM"))
		{
			// WORKORDER, CHANGE, ACTIVITY and RELEASE map to WORKORDER; SR, INCIDENT and PROBLEM
			// to TICKET; a class in neither leaves woMboName empty.
			woMboName = "TICKET";
		}
		// get the matching WORKORDER or TICKET row
		newworklistBean = MobileWOAppEventHandler.getCachedDataBean(woMboName);
		// The exact-match QBE is rebuilt from scratch, discarding the filter a previous call left.
		newworklistBean.getQBE().reset();
		newworklistBean.getQBE().setQbeExactMatch(true);
		if (noRecId)
		{
			// no record id yet, so match on the record's own key fields
			if (woMboName.equalsIgnoreCase("WORKORDER"))
			{
				newworklistBean.getQBE().setQBE("WONUM", refBean.getMobileMbo().getValue("WONUM"));
				newworklistBean.getQBE().setQBE("WOCLASS", refBean.getMobileMbo().getValue("WOCLASS"));
			}else if (woMboName.equalsIgnoreCase("TICKET"))
			{
				newworklistBean.getQBE().setQBE("TICKETID", refBean.getMobileMbo().getValue("TICKETID"));
				newworklistBean.getQBE().setQBE("CLASS", refBean.getMobileMbo().getValue("CLASS"));
			}
		}else
		{
			newworklistBean.getQBE().setQBE("_ID", recId);
		}
		newworklistBean.reset();
		// Row 0 is the record matched by the key.
		newworklistBean.setCurrentPosition(0);		
		return newworklistBean;
	}	
	
	/**
	 * Positions the record bean on the work list row and opens womain for a work order, or
	 * ticketmain for anything else.
	 */
	public boolean gotoworklistmainpage(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean newworklistBean = this.setWorklistRecordBean(event, null);
		String mboName = newworklistBean.getName();
		String pageid = null;
		if (mboName.equalsIgnoreCase("WORKORDER"))
			pageid = "womain";
		else
			pageid = "ticketmain";
		if (pageid != null)
		{
			UIUtil.showPage(pageid);
		}
		return true;
	}
	
	/**
	 * After positioning the record bean on dataBean's record, reopens the matching page and tab
	 * for dataBean's class when it differs from the class shown now; the same class leaves the
	 * current page. The page-tab map has keys of a name and a tab, values of a page with an
	 * optional tab, each part joined by ^.
	 */
	public boolean gotoworklistview(UIEvent event, MobileMboDataBean dataBean) throws MobileApplicationException
	{
		// Positioned first, so the page opened below shows the new record.
		this.setWorklistRecordBean(event, dataBean);
		String dataBeanName = UIUtil.getCurrentScreen().getDataBean().getName();
		String dataBeanClass = null;
		if (dataBeanName.equalsIgnoreCase("WORKORDER"))
			dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getValue("WOCLASS");
		else if (dataBeanName.equalsIgnoreCase("TICKET"))
			dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getValue("CLASS");
		
		// A child screen takes its class from the parent bean.
		if (dataBeanClass == null)
		{
			if (UIUtil.getCurrentScreen().getDataBean().getParentBean() != null)
			{
				dataBeanName = UIUtil.getCurrentScreen().getDataBean().getParentBean().getName();
				if (dataBeanName.equalsIgnoreCase("WORKORDER"))
					dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getParentBean().getValue("WOCLASS");
				else if (dataBeanName.equalsIgnoreCase("TICKET"))
					dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getParentBean().getValue("CLASS");					
			}
		}
		
		// dataBean's class is read from WOCLASS for work orders and from CLASS otherwise.
		String newDataBeanClass = "";
		if (dataBean.getName().equalsIgnoreCase("WORKORDER"))
		{
			newDataBeanClass = dataBean.getValue("WOCLASS");
		}else if (dataBean.getName().equalsIgnoreCase("TICKET"))
		{
			newDataBeanClass = dataBean.getValue("CLASS");
		}else
		{
			newDataBeanClass = dataBean.getValue("CLASS");
		}
			
		// A class found and different from the new one triggers the redirect; no class found means
		// no redirect.
		if (dataBeanClass != null && !dataBeanClass.equalsIgnoreCase(newDataBeanClass))
		{
			//need to redirect
			String sourcePageId = UIUtil.getCurrentScreen().getId();
			String targetPageId = null;
			String tabId = null;
			String sourceTabId = null;
			TabGroupControl tabGroup = UIUtil.getTabGroup(UIUtil.getCurrentScreen());
			if (tabGroup != null)
				sourceTabId = ((AbstractMobileControl) (tabGroup.getCurrentTab())).getId();
			// The lower-cased page id, plus ^ and the current tab's id when there is a tab group,
			// in the same form as the map's values.
			tabId = sourcePageId.toLowerCase();
			if (sourceTabId != null)
				tabId += "^" + sourceTabId;
			// Several keys with the same value are found in Hashtable's unspecified enumeration
			// order, and the first one wins.
			Hashtable htPageTabMap = WOApp.getHtPageTabMap();
			Enumeration aKeys = htPageTabMap.keys();
			while (aKeys.hasMoreElements())
			{
				String key = (String)aKeys.nextElement();
				String value = (String)htPageTabMap.get(key);
				if (value.equalsIgnoreCase(tabId))
				{
					// The tab part of the matching key is kept for the lookup under the new class.
					StringTokenizer dbStrs = new StringTokenizer(key, "^");
					dbStrs.nextToken(); // skip the data bean name
					String dbTabId = dbStrs.nextToken();
					// Example: a key workorder^details matching the current page gives
					// change^details for a CHANGE, or change^main when that key is absent.
					if (htPageTabMap.containsKey(newDataBeanClass.toLowerCase() + "^" + dbTabId))
						targetPageId = (String)htPageTabMap.get(newDataBeanClass.toLowerCase() + "^" + dbTabId);
					else
					{
						targetPageId = (String)htPageTabMap.get(newDataBeanClass.toLowerCase() + "^main");
					}
					break;
				}
			}
			
			String targetPageIdFinal = null;
			String targetTabIdFinal = null;
			if (targetPageId != null)
			{
				// A page^tab value splits into the page to show and the tab to open on it.
				StringTokenizer dbStrs = new StringTokenizer(targetPageId, "^");
				if (dbStrs.hasMoreElements())
				{
					targetPageIdFinal = dbStrs.nextToken();
					if (dbStrs.hasMoreElements())
						targetTabIdFinal = dbStrs.nextToken();
				}else
					targetPageIdFinal = targetPageId;
			}
			
			// No matching map entry leaves the current page.
			if (targetPageIdFinal != null)
			{
				UIUtil.showPage(targetPageIdFinal);
				//show right tab
				if (targetTabIdFinal != null)
				{
					UIEvent newEvent = new UIEvent(this, "gototab", null,
							targetTabIdFinal);
					UIUtil.getCurrentScreen().sendEventDown(newEvent);
				}
			}
			return true;
		}else
		{
			return true;
		}	
	}	

	/**
	 * Looks up the name's main entry, e.g. change^main, shows that page and opens its tab when the
	 * value has one. A missing entry does nothing and still reports true.
	 */
	public boolean showMainPage(UIEvent event, String mboName) throws MobileApplicationException
	{
		String targetPageId = null;
		String targetTabId = null;
		Hashtable htPageTabMap = WOApp.getHtPageTabMap();
		// need to get tabid now
		if (htPageTabMap.containsKey(mboName.toLowerCase() + "^" + "main"))
		{
			targetPageId = (String) htPageTabMap.get(mboName.toLowerCase() + "^"
					+ "main");
			// The value may hold only a page, or a page and a tab.
			StringTokenizer dbStrs = new StringTokenizer(targetPageId, "^");
			if (dbStrs.hasMoreElements())
			{
				targetPageId = dbStrs.nextToken();
				if (dbStrs.hasMoreElements())
					targetTabId = dbStrs.nextToken();
			}
			if (targetPageId != null)
			{
				UIUtil.showPage(targetPageId);
				// show right tab
				if (targetTabId != null)
				{
					UIEvent newEvent = new UIEvent(this, "gototab", null,
							targetTabId);
					UIUtil.getCurrentScreen().sendEventDown(newEvent);
				}
			}
		}
		return true;
	}		
	
    /**
     * Returns the cached bean of that name, creating it through a new manager and caching it under
     * the same name on first use, so later calls and DataBeanCache.findDataBean return the same
     * bean.
     */
    public static MobileMboDataBean getCachedDataBean(String name) throws MobileApplicationException{
        MobileMboDataBean ds = DataBeanCache.findDataBean(name);
        if(ds == null){
            MobileMboDataBeanManager mgr = new MobileMboDataBeanManager(name);          
            ds = mgr.getDataBean(); 
            DataBeanCacheItem cdi = new DataBeanCacheItem(name,name,ds);
            DataBeanCache.cacheDataBean(name,cdi);          
        }

        return ds;
	} 	
	
	
	/**
	 * Lets the user delete a work list row only when the record it stands for is new, and then
	 * deletes both the record and the row.
	 */
	public boolean deletenew(UIEvent event) throws MobileApplicationException
	{
		// Beans other than WORKLIST get the base handling only.
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			return super.deletenew(event);
		// The work list's own rows are made on the device: the record the row stands for must be new.
		MobileMboDataBean listed = ((AbstractMobileControl)(event.getCreatingObject())).getDataBean();
		// A missing row, or a record that is already stored, ends here with nothing deleted.
		if (listed.getMobileMbo() == null || !setWorklistRecordBean(null, listed).getMobileMbo().isNew())
			return true;
		// Only no answer yet and OK are handled. Any other response does nothing more.
		if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE))
		{
			return super.deletenew(event);
		}else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK))
		{
			// The row stays at the bean's current position while the base prompt is answered.
			MobileMboDataBean bean = ((AbstractMobileControl) (event.getCreatingObject())).getDataBean();
			if (bean != null
					&& (event.getCreatingObject() instanceof AbstractMobileControl))
			{
				// The record is found again from the cached WORKLIST bean, the one holding the
				// row.
				MobileMboDataBean worklistBean = DataBeanCache.findDataBean("WORKLIST");
				MobileMboDataBean newworklistBean = null;
				MobileWOAppEventHandler eventHandler = ((MobileWOAppEventHandler) UIUtil
						.getAppEventHandler());					
				// Called on the handler the application returns, which is expected to be this
				// class.
				newworklistBean = eventHandler.setWorklistRecordBean(null,
						worklistBean);
				if (newworklistBean != null)
				{
					//delete the related work order or ticket record
					newworklistBean.delete();
					newworklistBean.getDataBeanManager().save();
				}
				// the record's row leaves the work list at once
				bean.deleteLocal(bean.getCurrentPosition());
				bean.reset();
				UIUtil.refreshCurrentScreen();
			}
		}
		return true;
	}	
	
	
	/**
	 * Beans other than WORKLIST go to the base handler, as does the first pass that asks the
	 * question; on OK the record behind the work list row has its changes undone.
	 */
	public boolean undochanges(UIEvent event) throws MobileApplicationException
	{
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			return super.undochanges(event);
		if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE))
		{
			return super.undochanges(event);
		}else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK))
		{
			// Positions the cached record bean on the current screen row.
			MobileMboDataBean worklistBean = setWorklistRecordBean(event, null);
			if (worklistBean != null
					&& (event.getCreatingObject() instanceof AbstractMobileControl))
			{
				//undo related wo and ticket record					
				worklistBean.undoChanges();
				UIUtil.refreshCurrentScreen();
			}
		}
		return true;
	}

	/**
	 * For the work list, the WORKORDER or TICKET record behind the current row, found through
	 * setWorklistRecordBean, is marked done and the screen redrawn.
	 */
	public boolean submit(UIEvent event) throws MobileApplicationException
	{		
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.submit(event);
		if (event.getCreatingObject() instanceof AbstractMobileControl)
		{
			// The record is read from the current screen's bean.
			MobileMboDataBean worklistBean = setWorklistRecordBean(event, null);
			if (worklistBean != null)
			{
				//mark the related work order or ticket record done
				worklistBean.done();
				UIUtil.refreshCurrentScreen();
			}
		}
 		return true;
	}

	/**
	 * Like submit, but the record behind the row is given up rather than marked done.
	 */
	public boolean sendback(UIEvent event) throws MobileApplicationException
	{
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.sendback(event);
		if (event.getCreatingObject() instanceof AbstractMobileControl)
		{
			// The record is read from the current screen's bean.
			MobileMboDataBean worklistBean = setWorklistRecordBean(event, null);
			if (worklistBean != null)
			{
				//give up the related work order or ticket record
				worklistBean.giveup();
				UIUtil.refreshCurrentScreen();
			}
		}
 		return true;
	}	
	
	/**
	 * Each insert handler adds the record through insertticket or insertworkorder with its class,
	 * then opens that class's main page.
	 */
	public boolean insertsr(UIEvent event) throws MobileApplicationException
	{
		this.insertticket(event, "SR");
		return this.showMainPage(event, "SR");
	}

	public boolean insertincident(UIEvent event) throws MobileApplicationException
	{
		this.insertticket(event, "INCIDENT");
		return this.showMainPage(event, "INCIDENT");
	}

	public boolean insertproblem(UIEvent event) throws MobileApplicationException
	{
		this.insertticket(event, "PROBLEM");
		return this.showMainPage(event, "PROBLEM");
	}
	
	/**
	 * WORKORDER is both the class offered and the page opened.
	 */
	public boolean insertwo(UIEvent event) throws MobileApplicationException
	{
		this.insertworkorder(event, "WORKORDER");
		return this.showMainPage(event, "WORKORDER");
	}
	
	
	public boolean insertchange(UIEvent event) throws MobileApplicationException
	{
		this.insertworkorder(event, "CHANGE");
		return this.showMainPage(event, "CHANGE");
	}	
	
	
	public boolean insertrelease(UIEvent event) throws MobileApplicationException
	{
		this.insertworkorder(event, "RELEASE");
		return this.showMainPage(event, "RELEASE");
	}		

	
	/**
	 * Only ever shows the control, for the current or cached TICKET; it never hides it.
	 */
	public boolean canchangetkstatus(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null && !bean.getName().equals("TICKET"))
		{
			bean = DataBeanCache.findDataBean("TICKET");
		}
		if (bean != null && bean.getName().equals("TICKET"))
		{
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(true);
		}	
		return true;
	}

	/**
	 * Opens the change-status page for the cached ticket's class: srchangestatus,
	 * incidentchangestatus or problemchangestatus.
	 */
	public boolean changetkstatus(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = MobileWOAppEventHandler.getCachedDataBean("TICKET");
		String ticketClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(bean, "TKCLASS", bean.getValue("CLASS"));
		String pageid = "";
		if (ticketClass.equalsIgnoreCase("SR"))
			pageid = "srchangestatus";
		else if (ticketClass.equalsIgnoreCase("INCIDENT"))
			pageid = "incidentchangestatus";
		else if (ticketClass.equalsIgnoreCase("PROBLEM"))
			pageid = "problemchangestatus";	
		
		if (pageid != null)
			UIUtil.gotoPage(pageid, (AbstractMobileControl) event.getCreatingObject());
		
		return true;
	}	
	
	/**
	 * Hides the control for a COMP, CLOSE or CANCEL activity, judged on the cached WOACTIVITY when
	 * the screen shows another bean.
	 */
	public boolean canchangeactstatus(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null && !bean.getName().equals("WOACTIVITY"))
		{
			bean = DataBeanCache.findDataBean("WOACTIVITY");
		}
		if (bean != null && bean.getName().equals("WOACTIVITY"))
		{
			boolean canChangeStatus = true;
			// Activities use the work order status domain.
			String wostatus = ((WOApp)(UIUtil.getApplication())).getInternalValue(bean, "WOSTATUS", bean.getValue("STATUS"));
			if (wostatus.equals("COMP")||wostatus.equals("CLOSE")||wostatus.equals("CANCEL"))
			{
				canChangeStatus = false;
			}
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(canChangeStatus);
		}	
		return true;
	}		
	
	/**
	 * Hides the control on a history ticket; other beans leave it untouched.
	 */
	public boolean caninsertactivity (UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null && bean.getName().equals("TICKET"))
		{
			boolean caninsert=true;
			if (bean.getValue("HISTORYFLAG").equals("1"))
			{
				caninsert=false;
			}
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(caninsert);
		}
		return true;
	}
	
	/**
	 * Adds an activity to WOACTIVITY with the same defaults insertworkorder gives, a generated
	 * WONUM and ACTIVITY as the class offered, and locks the measurement fields.
	 */
	public boolean insertactivity (UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null && bean.getName().equals("WOACTIVITY"))
        {
            Date sysDate = bean.getCurrentTime();
            // The key comes from the WOACTIVITY key generator, not the WORKORDER one.
            String nextWONum = AutoKeyGenerator.generateKey("WOACTIVITY");
            bean.insert();
            bean.setValue("WONUM", nextWONum);
            
            bean.setValue("STATUS", ((WOApp)(UIUtil.getApplication())).getDefaultValue(bean, 
	        		"WOSTATUS", "WAPPR"));  
			bean.setValue("WOCLASS", ((WOApp)(UIUtil.getApplication())).getDefaultValue(bean, 
							"WOCLASS", "ACTIVITY")); 	            
            bean.setValue("ESTDUR","0");
            bean.getMobileMbo().setDateValue("STATUSDATE", sysDate);
            bean.getMobileMbo().setDateValue("REPORTDATE", sysDate);
            bean.getMobileMbo().setDateValue("CHANGEDATE", sysDate);
            bean.getMobileMbo().setValue("WOACCEPTSCHARGES", "1");
            bean.getMobileMbo().setValue("HISTORYFLAG", "0");
            bean.getMobileMbo().setReadOnly("MEASUREMENTVALUE",true);
            bean.getMobileMbo().setReadOnly("MEASUREDATE",true);
        }
        // Redraws even when the screen isn't on WOACTIVITY and nothing was inserted.
        UIUtil.refreshCurrentScreen();

		return true;
	}
	
	/**
	 * Shows the delete control for a new or empty activity row.
	 */
	public boolean candeleteactivity(UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
        	boolean candelete = false;
        	if (bean.getMobileMbo() == null || bean.getMobileMbo().isNew())
        	{	
        		candelete = true;
        	}				        	
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(candelete);
        }                    		
		return true;
	}		

	/**
	 * Deletes only a new activity, then saves, re-reads and closes the page.
	 */
	public boolean deleteactivity(UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
        	if (bean.getMobileMbo() != null && bean.getMobileMbo().isNew())
        	{
	        	bean.delete();
				bean.getDataBeanManager().save();
				bean.reset();
				UIUtil.closePage(); 
        	}       	
        }
		return true;
	}		
	
	/**
	 * caneditactivity and activityiswo both hide the control when activities are also work orders;
	 * activitynotwo shows it in that case.
	 */
	public boolean caneditactivity(UIEvent event) throws MobileApplicationException
	{
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(!WOApp.isActivityAlsoWO());
		return true;
	}
	
	public boolean activityiswo(UIEvent event) throws MobileApplicationException
	{
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(!WOApp.isActivityAlsoWO());
		return true;
	}
	
	/**
	 * The opposite of activityiswo.
	 */
	public boolean activitynotwo(UIEvent event) throws MobileApplicationException
	{
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(WOApp.isActivityAlsoWO());
		return true;
	}
	
	public boolean candownloadactivity(UIEvent event) throws MobileApplicationException
	{
	    MobileMboDataBean dataBean = ((AbstractMobileControl) (event.getCreatingObject())).getDataBean();
        boolean B_VISIBILITY = true;
        // Hidden while there is no row, or the row is new or has unsaved changes.
        if (dataBean.getMobileMbo() == null || dataBean.getMobileMbo().isNew() || dataBean.getMobileMbo().isModified())
        {
        	B_VISIBILITY = false;
	    }
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(B_VISIBILITY);
		return true;
	}    	   
	
	

// Downloads the work order of the current record by its WORKORDERID
public boolean adhocdownloadwoctivity( UIEvent event ) throws MobileApplicationException
	{
	// The WORKORDERID of the selected activity row is the id downloaded; WOACTIVITY isn't one of
	// downloadAdHocRecord's ticket names, so a WORKORDER is fetched.
	MobileMboDataBean db = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	return downloadAdHocRecord(event, db, db.getMobileMbo().getValue("WORKORDERID"));
	}


/*
Looks up the local work order matching the WONUM and SITEID of the selected record and, if found,
opens it in the work list view.
*/
public boolean gotowo(UIEvent event) throws MobileApplicationException {
	// Rows without a bean do nothing.
	MobileMboDataBean display = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	if (display == null) {
		return true;
	}
	
	// WONUM and SITEID together identify the local order.
	MobileMboDataBean wo = new MobileMboDataBeanManager("WORKORDER").getDataBean();
	wo.getQBE().reset();
	wo.getQBE().setQbeExactMatch(true);
	wo.getQBE().setQBE("WONUM", display.getValue("WONUM"));
	wo.getQBE().setQBE("SITEID", display.getValue("SITEID"));
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		gotoworklistview(event, wo);
		// The cache is rebuilt after the view change and before the redraw.
		DataBeanCache.rebuild();
		UIUtil.refreshCurrentScreen();
	}
	return true;
}

// Hides the control when tasks are also work orders
public boolean canedittask( UIEvent event ) throws MobileApplicationException
	{
	((AbstractMobileControl)event.getCreatingObject()).setVisibility(!WOApp.isTaskAlsoWO());
	return true;
	}

// Downloads the related record of the current relationship by its RELATEDRECKEYID
public boolean adhocdownloadrelrec( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean db = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	// RELATEDRECKEYID is the id downloaded; WORELTICKETS and TKRELTICKETS select TICKET in
	// downloadAdHocRecord, other relation beans WORKORDER.
	return downloadAdHocRecord(event, db, db.getMobileMbo().getValue("RELATEDRECKEYID"));
	}

// Opens the related record of the selected relationship on its main page if it exists locally
public boolean gotorelrec(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean db = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	if (db == null) {
		return true;
	}
	
	// Relation beans to tickets point at a TICKET; any other relation bean is taken to point at a
	// WORKORDER.
	String ownertype = "WORKORDER";
	if (db.getName().equalsIgnoreCase("WORELTICKETS") || db.getName().equalsIgnoreCase("TKRELTICKETS")) {
		ownertype = "TICKET";
	}
	
	MobileMboDataBean wo = new MobileMboDataBeanManager(ownertype).getDataBean();
	wo.getQBE().reset();
	wo.getQBE().setQbeExactMatch(true);
	wo.getQBE().setQBE("_ID", db.getMobileMbo().getValue("RELATEDRECKEYID"));
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		// The related record's own main page, on that record.
		setWorklistRecordBean(event, wo);
		// Opens the main page of the related record's type, positioned on it.
		showMainPage(event, ownertype);
		DataBeanCache.rebuild();
		UIUtil.refreshCurrentScreen();
	}
	return true;
}

// Shows the button only when the ticket or work order of the current row is not available locally
public boolean downloadable(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean display = ((ButtonControl)event.getCreatingObject()).getDataBean();
	MobileMboDataBean wo = null;
	
	// Asset and location ticket rows match on TICKETID and CLASS; work order rows on WONUM and
	// SITEID.
	if (display.getName().equalsIgnoreCase("ASSET_TICKETS") || display.getName().equalsIgnoreCase("LOC_TICKETS")) {
		wo = new MobileMboDataBeanManager("TICKET").getDataBean();
		wo.getQBE().reset();
		wo.getQBE().setQbeExactMatch(true);
		wo.getQBE().setQBE("TICKETID", display.getMobileMbo().getValue("TICKETID"));
		wo.getQBE().setQBE("CLASS", display.getMobileMbo().getValue("CLASS"));
		wo.reset();
	} else if (display.getName().equalsIgnoreCase("ASSET_WOS") || display.getName().equalsIgnoreCase("LOC_WOS")) {
		wo = new MobileMboDataBeanManager("WORKORDER").getDataBean();
		wo.getQBE().reset();
		wo.getQBE().setQbeExactMatch(true);
		wo.getQBE().setQBE("WONUM", display.getMobileMbo().getValue("WONUM"));
		wo.getQBE().setQBE("SITEID", display.getMobileMbo().getValue("SITEID"));
		wo.reset();
	}
	
	// Other bean names leave wo null, and the button shows.
	if (wo != null && wo.getMobileMbo(0) != null) {
		((AbstractMobileControl)event.getCreatingObject()).setVisibility(false);
	} else {
		((AbstractMobileControl)event.getCreatingObject()).setVisibility(true);
	}
	return true;
}

// Show a view/download button on the list of relrecs on a Work Order or Ticket
public boolean togglerelrecbutton(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean recs = ((StateControl)event.getCreatingObject()).getDataBean();
	if (recs == null) {
		return true;
	}
	
	boolean recexists = false;
	String ownertype = "WORKORDER";
	if (recs.getName().equalsIgnoreCase("WORELTICKETS") || recs.getName().equalsIgnoreCase("TKRELTICKETS")) {
		ownertype = "TICKET";
	}
	
	MobileMboDataBean wo = new MobileMboDataBeanManager(ownertype).getDataBean();
	wo.getQBE().reset();
	wo.getQBE().setQbeExactMatch(true);
	wo.getQBE().setQBE("_ID", recs.getMobileMbo().getValue("RELATEDRECKEYID"));
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		recexists = true;
	}
	
	((AbstractMobileControl)event.getCreatingObject()).setVisibility(true);
	
	StateControl ctrl = (StateControl)event.getCreatingObject();
	// Always visible; the gotorelrec states apply when the related record is local, and the
	// adhocrelrec states when it must be downloaded.
	if (recexists) {
		ctrl.setNewState("gotorelrecA");
		ctrl.setNewState("gotorelrecB");
		ctrl.setNewState("gotorelrecC");
		ctrl.setNewState("gotorelrecD");
	} else {
		ctrl.setNewState("adhocrelrecA");
		ctrl.setNewState("adhocrelrecB");
		ctrl.setNewState("adhocrelrecC");
		ctrl.setNewState("adhocrelrecD");
	}
	
	return true;
}

/**
 * Relates each selected work order in the lookup to the launching work order or ticket, writing a
 * row on both sides, after the RELATEREC e-signature check. A first pass stops everything at the
 * first invalid row, whether the launching order itself or one already related, before any row is
 * written.
 */
public boolean selectrelwovalues( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean wo = UIUtil.getCurrentScreen().getDataBean();
	// The launching bean is the work order or ticket the lookup was opened from.
	MobileMboDataBean launch = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
	// The launching record's existing relations to work orders, used for the already-related
	// check.
	String launchrels = "WORELWOS";
	if (launch.getName().equalsIgnoreCase("TICKET")) launchrels = "TKRELWOS";
	MobileMboDataBean launchrelwos = launch.getDataBean(launchrels);
	
	if( UIUtil.checkESignature( event, launch, "RELATEREC" ) )
		{
		int count =	wo.count();
		for (int ictr = 0; ictr < count; ictr++ )
			{
			if (wo.getMobileMbo(ictr).isSelected())
				{
				// A ticket can't be its own work order, so the self check applies only to work
				// orders.
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					//if you are trying to relate with your own WO, Fire error Message
					if (launch.getValue("WONUM").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("WONUM")) &&
					launch.getValue("WOCLASS").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("WOCLASS")) &&
					launch.getValue("ORGID").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("ORGID")) &&
					launch.getValue("SITEID").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("SITEID"))) 
						{
						UIUtil.showInfoMessageBox( MobileMessageGenerator.generate( "NoOwnParent", new Object[]{ launch.getValue("WONUM") } ) );
						return true;
						}
					}
				//check user wants related to a WO which already related to the CWO
				int count2 = launchrelwos.count();
				// A relation matches when WONUM, WOCLASS, ORGID and SITEID all match, ignoring
				// case.
				for (int icnt = 0; icnt < count2; icnt++ )
					{
					if (wo.getMobileMbo(ictr).getValue("WONUM").equalsIgnoreCase(launchrelwos.getMobileMbo(icnt).getValue("RELATEDRECWONUM")) &&
					wo.getMobileMbo(ictr).getValue("WOCLASS").equalsIgnoreCase(launchrelwos.getMobileMbo(icnt).getValue("RELATEDRECWOCLASS")) &&
					wo.getMobileMbo(ictr).getValue("ORGID").equalsIgnoreCase(launchrelwos.getMobileMbo(icnt).getValue("RELATEDRECORGID")) &&
					wo.getMobileMbo(ictr).getValue("SITEID").equalsIgnoreCase(launchrelwos.getMobileMbo(icnt).getValue("RELATEDRECSITEID")))
						{
						UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("woalreadyrelated", new Object[]{ wo.getMobileMbo(ictr).getValue("WONUM")}));
						return true;
						}
					}
				}
			}
		
		// Second pass: every row is known valid, so each selected row is linked both ways.
		int count1 = wo.count();
		for ( int i = 0; i < count1; i++ )
			{
			if (wo.getMobileMbo(i).isSelected())
				{
				String woid = wo.getMobileMbo(i).getValue("_ID");
				// Rows of an online lookup use WORKORDERID as the id; other rows use the local
				// _ID.
				if (wo.isOnline()) woid = wo.getMobileMbo(i).getValue("WORKORDERID");
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToWO( launch.getMobileMbo().getValue("_ID"), launch.getValue("WONUM"), launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("WOCLASS"),
							woid, "WORKORDER", "",
							wo.getMobileMbo(i).getValue("WONUM"),wo.getMobileMbo(i).getValue("ORGID"),
							wo.getMobileMbo(i).getValue("SITEID"),wo.getMobileMbo(i).getValue("WOCLASS"));
					}
				else
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToTK( launch.getMobileMbo().getValue("_ID"),launch.getValue("TICKETID"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("CLASS"), woid,
							"WORKORDER", "",wo.getMobileMbo(i).getValue("WONUM"),wo.getMobileMbo(i).getValue("ORGID"),
							wo.getMobileMbo(i).getValue("SITEID"),wo.getMobileMbo(i).getValue("WOCLASS"));
					}
				
				// The reverse row is owned by the selected order, so it is always written with
				// addRelatedRecToWO.
				String srcwoid = "_ID";
				if( wo.isOnline() ) srcwoid = "WORKORDERID";
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToWO( wo.getMobileMbo(i).getValue(srcwoid),wo.getMobileMbo(i).getValue("WONUM"), wo.getMobileMbo(i).getValue("ORGID"),
							wo.getMobileMbo(i).getValue("SITEID"),wo.getMobileMbo(i).getValue("WOCLASS"), launch.getMobileMbo().getValue("_ID"), "WORKORDER", "",
							launch.getValue("WONUM"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("WOCLASS"));
					}
				else
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToWO( wo.getMobileMbo(i).getValue(srcwoid),wo.getMobileMbo(i).getValue("WONUM"), wo.getMobileMbo(i).getValue("ORGID"),
							wo.getMobileMbo(i).getValue("SITEID"),wo.getMobileMbo(i).getValue("WOCLASS"), launch.getMobileMbo().getValue("_ID"), "TICKET", "",
							launch.getValue("TICKETID"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("CLASS"));
					}
				}
			}
		// The launching record is flagged _MODIFIED 1 and saved before the lookup closes.
		launch.setValue("_MODIFIED", "1" );
		launch.getDataBeanManager().save();
		
		UIUtil.getApplication().removeCurrentScreen( true );
		}
// do not continue until signature is provided
	else
		{
		event.setEventErrored();
		}
	return true;
	}

/**
 * Ticket counterpart of selectrelwovalues, with ticket relations and the TICKETUID id for online
 * rows.
 */
public boolean selectreltkvalues( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean tk = UIUtil.getCurrentScreen().getDataBean();
	MobileMboDataBean launch = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
	// The launching record's existing relations to tickets.
	String launchrels = "WORELTICKETS";
	if (launch.getName().equalsIgnoreCase("TICKET")) launchrels = "TKRELTICKETS";
	MobileMboDataBean launchreltks = launch.getDataBean(launchrels);
	
	if( UIUtil.checkESignature( event, launch, "RELATEREC" ) )
		{
		int count =	tk.count();
		for (int ictr = 0; ictr < count; ictr++ )
			{
			if (tk.getMobileMbo(ictr).isSelected())
				{
				if (launch.getName().equalsIgnoreCase("TICKET"))
					{
					//if you are trying to relate with your own ticket, Fire error Message
					if (launch.getValue("TICKETID").equalsIgnoreCase(tk.getMobileMbo(ictr).getValue("TICKETID")) &&
					launch.getValue("CLASS").equalsIgnoreCase(tk.getMobileMbo(ictr).getValue("CLASS")) &&
					launch.getValue("ORGID").equalsIgnoreCase(tk.getMobileMbo(ictr).getValue("ORGID")) &&
					launch.getValue("SITEID").equalsIgnoreCase(tk.getMobileMbo(ictr).getValue("SITEID"))) 
						{
						UIUtil.showInfoMessageBox( MobileMessageGenerator.generate( "NoOwnParent", new Object[]{ launch.getValue("TICKETID") } ) );
						return true;
						}
					}
				//check user wants related to a ticket which is already related to the launching record
				int count2 = launchreltks.count();
				for (int icnt = 0; icnt < count2; icnt++ )
					{
					// Ticket relations are matched on RELATEDRECKEY and RELATEDRECCLASS plus ORGID
					// and SITEID.
					if (tk.getMobileMbo(ictr).getValue("TICKETID").equalsIgnoreCase(launchreltks.getMobileMbo(icnt).getValue("RELATEDRECKEY")) &&
					tk.getMobileMbo(ictr).getValue("CLASS").equalsIgnoreCase(launchreltks.getMobileMbo(icnt).getValue("RELATEDRECCLASS")) &&
					tk.getMobileMbo(ictr).getValue("ORGID").equalsIgnoreCase(launchreltks.getMobileMbo(icnt).getValue("RELATEDRECORGID")) &&
					tk.getMobileMbo(ictr).getValue("SITEID").equalsIgnoreCase(launchreltks.getMobileMbo(icnt).getValue("RELATEDRECSITEID")))
						{
						UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("tkalreadyrelated", new Object[]{ tk.getMobileMbo(ictr).getValue("TICKETID")}));
						return true;
						}
					}
				}
			}
		
		int count1 = tk.count();
		for ( int i = 0; i < count1; i++ )
			{
			if (tk.getMobileMbo(i).isSelected())
				{
				String tkid = tk.getMobileMbo(i).getValue("_ID");
				// Rows of an online lookup use TICKETUID as the id; other rows use the local _ID.
				if (tk.isOnline()) tkid = tk.getMobileMbo(i).getValue("TICKETUID");
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToWO( launch.getMobileMbo().getValue("_ID"), launch.getValue("WONUM"), launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("WOCLASS"),
							tkid, "TICKET", "",
							tk.getMobileMbo(i).getValue("TICKETID"),tk.getMobileMbo(i).getValue("ORGID"),
							tk.getMobileMbo(i).getValue("SITEID"),tk.getMobileMbo(i).getValue("CLASS"));
					}
				else
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToTK( launch.getMobileMbo().getValue("_ID"),launch.getValue("TICKETID"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("CLASS"), tkid,
							"TICKET", "",tk.getMobileMbo(i).getValue("TICKETID"),tk.getMobileMbo(i).getValue("ORGID"),
							tk.getMobileMbo(i).getValue("SITEID"),tk.getMobileMbo(i).getValue("CLASS"));
					}
				
				String srctkid = "_ID";
				if( tk.isOnline() ) srctkid = "TICKETUID";
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToTK( tk.getMobileMbo(i).getValue(srctkid),tk.getMobileMbo(i).getValue("TICKETID"), tk.getMobileMbo(i).getValue("ORGID"),
							tk.getMobileMbo(i).getValue("SITEID"),tk.getMobileMbo(i).getValue("CLASS"), launch.getMobileMbo().getValue("_ID"), "WORKORDER", "",
							launch.getValue("WONUM"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("WOCLASS"));
					}
				else
					{
					((WOApp)UIUtil.getApplication()).addRelatedRecToTK( tk.getMobileMbo(i).getValue(srctkid),tk.getMobileMbo(i).getValue("TICKETID"), tk.getMobileMbo(i).getValue("ORGID"),
							tk.getMobileMbo(i).getValue("SITEID"),tk.getMobileMbo(i).getValue("CLASS"), launch.getMobileMbo().getValue("_ID"), "TICKET", "",
							launch.getValue("TICKETID"),launch.getValue("ORGID"),
							launch.getValue("SITEID"),launch.getValue("CLASS"));
					}
				}
			}
		launch.setValue("_MODIFIED", "1" );
		launch.getDataBeanManager().save();
		
		UIUtil.getApplication().removeCurrentScreen( true );
		}
// do not continue until signature is provided
	else
		{
		event.setEventErrored();
		}
	return true;
	}

//Method is for whether or not to display the delete button on the RelatedRecords Table
//if child WO record open from Parent WO then dont display delete button
public boolean candeleterelatedrecord( UIEvent event ) throws MobileApplicationException
	{
 MobileMboDataBean db = UIUtil.getCurrentScreen().getDataBean();
	boolean canDelete = false;
	if (db.getMobileMbo() != null)
		{
		// Deletability is judged against the record that owns this relation row.
		MobileMboDataBean returnDB = db.getParentBean();
		if (db.getMobileMbo().isNew()) canDelete = true;
		// These checks run after the isNew check and override it. A row pointing back to the
		// record this screen was opened from, whether work order or ticket, is never deletable.
		// A record raised from none has none to point back to.
		if (returnDB.getValue("ORIGRECORDID").length() > 0 && returnDB.getValue("ORIGRECORDID").equals(db.getMobileMbo().getValue("RELATEDRECWONUM")) &&
		 returnDB.getValue("ORIGRECORDCLASS").equals(db.getMobileMbo().getValue("RELATEDRECWOCLASS"))) canDelete = false;
		if (returnDB.getValue("ORIGRECORDID").equals(db.getMobileMbo().getValue("RELATEDRECKEY")) &&
		 returnDB.getValue("ORIGRECORDCLASS").equals(db.getMobileMbo().getValue("RELATEDRECCLASS"))) canDelete = false;
		}
 ((AbstractMobileControl)event.getCreatingObject()).setVisibility( canDelete  );
 return true;
 }

    /*
     * MobileWOAppEventHandler holds event handlers for the MobileWO application of CDC.
     */
	/**
	 * onclick event handler method for the deleterelatedrecord button.
	 */
	public boolean deleterelatedrecord(UIEvent event) throws MobileApplicationException
	{
		// Deletes a new relation row together with the matching reverse row on the other record,
		// then saves, re-reads and closes the page. Stored relation rows are left alone.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null && bean.getMobileMbo().isNew())
		{
			MobileMbo mbo = bean.getMobileMbo();
			MobileMboDataBean relbean;
			// determine if this is a WO related to something
			boolean wo = false;          
			// Relations owned by a work order are WORELWOS and WORELTICKETS.
			if (mbo.getName().equalsIgnoreCase("WORELWOS") || mbo.getName().equalsIgnoreCase("WORELTICKETS"))
			{
				wo = true;
			}
			//determine if this is of class something or not
			boolean classed = false;
			// A non-empty RELATEDRECWOCLASS means the related record is a work order.
			if (!mbo.getValue("RELATEDRECWOCLASS").equalsIgnoreCase(""))
			{
				classed=true;
			}
			String beanName = "";
			//determine which bean to use
			if (wo)
			{
				if (classed)
				{
					beanName = "WORELWOS";
				}
				else 
				{
					beanName = "TKRELWOS";
				}
			}
			else 
			{
				if (classed)
				{
					beanName = "WORELTICKETS";
				}
				else
				{
					beanName = "TKRELTICKETS";
				}
			}
			// Owner and related type pick the reverse relation's bean. Example: a WORELWOS row
			// with a class set looks in WORELWOS for the row whose RECORDKEY and CLASS are the
			// related order's WONUM and WOCLASS.
			MobileMboDataBeanManager mgr = new MobileMboDataBeanManager(beanName);
			relbean = mgr.getDataBean();
			relbean.getQBE().reset();
			relbean.getQBE().setQbeExactMatch(true);
			// Work order targets are keyed by WONUM and WOCLASS, ticket targets by RELATEDRECKEY
			// and RELATEDRECCLASS, both within their ORGID and SITEID.
			if (classed)
			{
				relbean.getQBE().setQBE("RECORDKEY", mbo.getValue("RELATEDRECWONUM"));
				relbean.getQBE().setQBE("CLASS", mbo.getValue("RELATEDRECWOCLASS"));
				relbean.getQBE().setQBE("ORGID", mbo.getValue("RELATEDRECORGID"));
				relbean.getQBE().setQBE("SITEID", mbo.getValue("RELATEDRECSITEID"));
			}
			else
			{
				relbean.getQBE().setQBE("RECORDKEY", mbo.getValue("RELATEDRECKEY"));
				relbean.getQBE().setQBE("CLASS", mbo.getValue("RELATEDRECCLASS"));
				relbean.getQBE().setQBE("ORGID", mbo.getValue("RELATEDRECORGID"));
				relbean.getQBE().setQBE("SITEID", mbo.getValue("RELATEDRECSITEID"));
			}
			relbean.reset();
			// Only the first match is deleted; with none, only this row goes.
			if (relbean.getMobileMbo(0) != null)
			{
				relbean.getMobileMbo(0).delete();
				mgr = relbean.getDataBeanManager();
				mgr.save();
			}
			// The row itself is deleted and saved through its own bean's manager.
			bean.delete();
			mgr = bean.getDataBeanManager();
			mgr.save();
			bean.reset();
			UIUtil.closePage();
		}
		return true;
	}
	
	/**
	 * refresh event handler method for the onrefresh method of the deleterelatedrecord button.
	 */
	 
	public boolean canAddRelatedRecord(UIEvent event) throws MobileApplicationException
	{
		// Leaves the control's visibility untouched and reports handled.
		return true;
	}		

	/**
	 * refresh event handler method for the onrefresh method of the related asset delete button.
	 */
	 
	public boolean candeleterelatedasset(UIEvent event) throws MobileApplicationException
	{
		// Shows the delete control for a new or empty related asset row.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null)
		{
			boolean visible = false;
			if (bean.getMobileMbo() == null || bean.getMobileMbo().isNew())
			{
				visible = true;
			}
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
	
	/**
	 * onclick event handler method for the relatedasset delete button.
	 */
	public boolean deleterelatedasset(UIEvent event) throws MobileApplicationException
	{
		// Deletes the current row, new or stored, saves and closes the page.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null)
		{
			bean.delete();
			MobileMboDataBeanManager mgr = bean.getDataBeanManager();
			mgr.save();
			UIUtil.closePage();
		}  
		return true;
	}
	
	/**
	 * handler for the adhoc downloaded dialog box.
	 */
	public boolean downloadAdHocRecord(UIEvent event, MobileMboDataBean bean, String id) throws MobileApplicationException
	{
		// Any answer other than OK falls through and nothing is downloaded.
		if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) 
		{
			// prompt the user
			UIUtil.showOKCANCELMessageBox(event, MobileMessageGenerator.generate("adhocdownload",null));
			// Returns after prompting; the answer comes back with the event on a later call.
			return true;
		} 
		else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK)) 
		{
			// The event's thread status selects the step; only the OK path reaches it.
			switch (event.getThreadStatus()) 
			{
				// With no thread yet the worker thread is started. The started branch then runs in
				// that thread, and the completed branch runs once it finishes.
				case AttributeNameConstants.WORKER_THREAD_NONE:
					// Download the work record
					UIUtil.startWorkerThread(this, event);
					break;
				case AttributeNameConstants.WORKER_THREAD_STOPPED:
					// Work is canceled;
					// refresh the pages;
					UIUtil.refreshCurrentScreen();
					break;
				case AttributeNameConstants.WORKER_THREAD_STARTED:
					// download in the worker thread
					if (bean.getMobileMbo() == null)
					{
						return true;  						
					}
					// Relation beans to tickets, the asset and location lists, ASSET_WOS and
					// LOC_WOS included, and TICKET fetch a TICKET; every other bean a WORKORDER.
					String mboType = "WORKORDER";
					if (bean.getName().equalsIgnoreCase("WORELTICKETS") ||
						bean.getName().equalsIgnoreCase("TKRELTICKETS") ||
						bean.getName().equalsIgnoreCase("ASSET_WOS") ||
						bean.getName().equalsIgnoreCase("ASSET_TICKETS") ||
						bean.getName().equalsIgnoreCase("LOC_WOS") ||
						bean.getName().equalsIgnoreCase("LOC_TICKETS") ||
						bean.getName().equalsIgnoreCase("TICKET"))
					{
						mboType = "TICKET";
					}
					
					// Progress is reported through the event's observer.
					CDCMobileDeviceApplication app = (CDCMobileDeviceApplication)UIUtil.getApplication();
					app.downloadAdHocMobileMbo(event.getProgressObserver(), mboType, "", id);
					break;
				
				case AttributeNameConstants.WORKER_THREAD_COMPLETED:
					// task complete;
					if (bean.getMobileMbo() == null)
					{
						return true;  						
					}
						
					mboType = "WORKORDER";
					if (bean.getName().equalsIgnoreCase("WORELTICKETS") ||
						bean.getName().equalsIgnoreCase("TKRELTICKETS") ||
						bean.getName().equalsIgnoreCase("ASSET_WOS") ||
						bean.getName().equalsIgnoreCase("ASSET_TICKETS") ||
						bean.getName().equalsIgnoreCase("LOC_WOS") ||
						bean.getName().equalsIgnoreCase("LOC_TICKETS") ||
						bean.getName().equalsIgnoreCase("TICKET"))
					{
						mboType = "TICKET";
					}
					// After the download the record is looked up locally by _ID, copied into the
					// work list, saved and opened on its main page; when it isn't found, nothing
					// opens.
					MobileMboDataBeanManager mgr = new MobileMboDataBeanManager(mboType);
					MobileMboDataBean newBean = mgr.getDataBean();
					newBean.getQBE().reset();
					newBean.getQBE().setQbeExactMatch(true);
					newBean.getQBE().setQBE("_ID", id);
					newBean.reset();
					// Row 0 is the exact match on _ID.
					MobileMbo mbo = newBean.getMobileMbo(0);
					if (mbo != null)
					{
						// The work list bean comes from the cache.
						MobileMboDataBean wkbean = DataBeanCache.findDataBean("WORKLIST");
						((WOApp)UIUtil.getApplication()).copyMboToWorkList(wkbean, newBean, mbo);
						MobileMboDataBeanManager wkmgr = wkbean.getDataBeanManager();
						wkmgr.save();
						// Positions the cached record bean so the page opened next shows the
						// download.
						setWorklistRecordBean(event, newBean);
						String pageToGo = "womain";
						if (mboType.equalsIgnoreCase("TICKET"))
						{
							pageToGo = "ticketmain";
						}
						UIUtil.showPage(pageToGo);
					}    
					break;
				case AttributeNameConstants.WORKER_THREAD_FAILED:
					// error downloading;
					// refresh the pages after displaying to the user the error
					UIUtil.refreshCurrentScreen();
					// The redraw runs before the error is shown.
					UIUtil.showExceptionMessage(event.getException(),null, 0);
					break;
				default:
					break;
			}
		}
		return true;
	}

	
	/**
	 * onclick event handler method for the init button.
	 */
	public boolean initAllStatuses(UIEvent event) throws MobileApplicationException
	{
		// Rebuilds the page's status list from the distinct STATUS values found in WORKLIST, in
		// the order first seen.
		PageControl pg = (PageControl) event.getCreatingObject();		
		MobileMboDataBean bean = pg.getDataBean();
		if (bean != null)
		{
			//first clear the existing
			bean.reset();
			// Counted after the reset, then every row is removed locally and the empty list saved.
			int cnt = bean.count();
			for (int i=0;i<cnt;i++)
			{
				bean.deleteLocal(i);
			}
			MobileMboDataBeanManager mgr = bean.getDataBeanManager();
			mgr.save();
			//now repopulate
			Hashtable found = new Hashtable();
			// The work list is read through a fresh manager.
			MobileMboDataBean fromBean = new MobileMboDataBeanManager("WORKLIST").getDataBean();
			int fcnt = fromBean.count();
			for (int i=0;i<fcnt;i++)
			{
				// Each status is added once. Example: WAPPR, APPR, WAPPR gives two rows, WAPPR
				// then APPR.
				if (!found.containsKey(fromBean.getValue(i,"STATUS")))
				{
					bean.insert();
					bean.setValue("VALUE", fromBean.getValue(i,"STATUS"),false);
					found.put(fromBean.getValue(i,"STATUS"),fromBean.getValue(i,"STATUS"));
				}
			}
			mgr = bean.getDataBeanManager();
			mgr.save();
		}  
		return true;
	}	


	/**
	 * onclick event handler method for the slabutton in WO Main Page.
	 */
	public boolean gotoslapage(UIEvent event) throws MobileApplicationException
	{   
		// Opens the SLA page only from a work list screen: tkdisplayslainfo for a ticket,
		// displayslainfo otherwise.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null) 
		{
			// Other screens do nothing.
			if (bean.getName().equals("WORKLIST")) 
			{
				// get the work record
				MobileMboDataBean wobean = setWorklistRecordBean(event, null);
				
				String pageToGo = "displayslainfo";
				if (wobean.getName().equals("TICKET"))
				{
					pageToGo = "tkdisplayslainfo";
				}
				// go to the page;
				UIUtil.gotoPage(pageToGo,
					(AbstractMobileControl) event.getCreatingObject());
			}
		}
		return true;
	}
	
	/**
	 * validation handler for related asset number
	 */
	 public boolean relatedassetchanged(UIEvent event) throws MobileApplicationException
	{   
		// When exactly one asset matches the entered number in the row's site, fills its location
		// and asset details, and then the location details when exactly one location matches. No
		// match or several leaves the row unchanged.
		MobileMboDataBean bean = ((AbstractMobileControl) event.getCreatingObject()).getDataBean();	 
		if (bean != null && event.getValue() != null) 
		{
				MobileMboDataBean assetbean = new MobileMboDataBeanManager("ASSET").getDataBean();	
				assetbean.getQBE().reset();
				assetbean.getQBE().setQbeExactMatch(true);
				assetbean.getQBE().setQBE("SITEID", bean.getValue("SITEID"));
				assetbean.getQBE().setQBE("ASSETNUM", (String) event.getValue());
				assetbean.reset();
				// Only one match counts; several matches are treated as none.
				if (assetbean.count()==1)
				{
					bean.setValue("LOCATION", assetbean.getMobileMbo(0).getValue("LOCATION"));
					bean.setValue("ASSET_DESCRIPTION", assetbean.getMobileMbo(0).getValue("DESCRIPTION"));
					bean.setValue("ASSETPRIORITY", assetbean.getMobileMbo(0).getValue("PRIORITY"));
					bean.setValue("ASSETTYPE", assetbean.getMobileMbo(0).getValue("ASSETTYPE"));
					// An asset without a location skips the location lookup.
					if (!bean.getValue("LOCATION").equals(""))
					{
						MobileMboDataBean locationbean = new MobileMboDataBeanManager("LOCATIONS").getDataBean();	
						( locationbean.getQBE()).reset();
						( locationbean.getQBE()).setQbeExactMatch(true);
						( locationbean.getQBE()).setQBE("SITEID", bean.getValue("SITEID"));
						( locationbean.getQBE()).setQBE("LOCATION",  bean.getValue("LOCATION"));
						locationbean.reset();
						if (locationbean.count()==1)
						{
							bean.setValue("LOCATION_DESCRIPTION", locationbean.getMobileMbo(0).getValue("DESCRIPTION"));
							bean.setValue("LOCPRIORITY", locationbean.getMobileMbo(0).getValue("LOCPRIORITY"));
							bean.setValue("LOCTYPE", locationbean.getMobileMbo(0).getValue("TYPE"));
						}
					}
				}
		}
		return true;
	}
	
	/**
	 * validation handler for related location
	 */
	 public boolean relatedlocassetchanged(UIEvent event) throws MobileApplicationException
	{   
		// Fills location details when exactly one location matches the entered value in the row's
		// site.
		MobileMboDataBean bean = ((AbstractMobileControl) event.getCreatingObject()).getDataBean();	 
		if (bean != null && event.getValue() != null) 
		{
			MobileMboDataBean locationbean = new MobileMboDataBeanManager("LOCATIONS").getDataBean();	
				( locationbean.getQBE()).reset();
				( locationbean.getQBE()).setQbeExactMatch(true);
				( locationbean.getQBE()).setQBE("SITEID", bean.getValue("SITEID"));
				( locationbean.getQBE()).setQBE("LOCATION",  (String) event.getValue());
				locationbean.reset();
				if (locationbean.count()==1)
				{
					bean.setValue("LOCATION_DESCRIPTION", locationbean.getMobileMbo(0).getValue("DESCRIPTION"));
					bean.setValue("LOCPRIORITY", locationbean.getMobileMbo(0).getValue("LOCPRIORITY"));
					bean.setValue("LOCTYPE", locationbean.getMobileMbo(0).getValue("TYPE"));
				}
		}
		return true;
	}
	
	/**
	 * handler for the validatewo on the relatedasset page
	 */
	public boolean validaterelatedasset(UIEvent event) throws MobileApplicationException
	{
		// After the RELATEASET e-signature check, requires an asset or a location before saving;
		// either missing the other is enough.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (UIUtil.checkESignature(event,bean, "RELATEASET"))
		{
			// Both empty shows NeedAssetOrLocation and marks the event errored, and nothing is
			// saved.
			if (bean.getValue("ASSETNUM").equals("") && bean.getValue("LOCATION").equals(""))
			{
				UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("NeedAssetOrLocation", null));
				event.setEventErrored();
				return true;
			}
			else 
			{
				MobileMboDataBeanManager mgr = bean.getDataBeanManager();
				mgr.save();
			}
		}
		else event.setEventErrored();
		return true;
	}
	
	/**
	 * Handler for the select site button.
	 */
	public boolean selectsiteid(UIEvent event) throws MobileApplicationException
	{
		// Copies the chosen site and its organisation to the bean that opened the lookup, then
		// leaves through cancelPage.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean mbean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		mbean.setValue("SITEID", bean.getValue("SITEID"));
		mbean.setValue("ORGID", bean.getValue("ORGID"));
		UIUtil.cancelPage();
		return true;				
	}
	
	/**
	 * MarkAllDone dialog handler
	 */
	public boolean markalldone(UIEvent event)
			throws MobileApplicationException {
		// Same answer protocol as the ad hoc download: no answer yet prompts the user, OK
		// proceeds, and any other answer does nothing.
		if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) {
			// prompt the user
			UIUtil.showOKCANCELMessageBox(event,MobileMessageGenerator.generate("markalldone", new Object[]{}));
			// Returns after prompting.
			return true;
		} else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK)) {
			switch (event.getThreadStatus()) {
				case AttributeNameConstants.WORKER_THREAD_NONE:
					// perform the modification
					UIUtil.startWorkerThread(this, event);
					return true;
				case AttributeNameConstants.WORKER_THREAD_STOPPED:
					// refresh the pages;
					UIUtil.refreshCurrentScreen();
					return true;
				case AttributeNameConstants.WORKER_THREAD_STARTED:
					// get the workorder and ticket
					MobileMboDataBean bean = getCachedDataBean("WORKORDER");
					MobileMboDataBean tbean = getCachedDataBean("TICKET");		
					// Only the cached beans with modified rows get doneAll; with neither modified,
					// no progress message is shown.
					int cnt1 = bean.getModifiedCount();	
					int cnt2 = tbean.getModifiedCount();						
					if (cnt1 > 0  || cnt2 > 0)
					{
						ProgressObserver progressObserver = event.getProgressObserver();
						if (progressObserver != null)
						{
							progressObserver.setWorkProgressMessage(MobileMessageGenerator.generate("markalldoneprogress", new Object[]{}));
						}
					}
					if (cnt1 > 0)
					{
						bean.doneAll();
					}
					if (cnt2 > 0)
					{
						tbean.doneAll();
					}

					// The redraw runs inside the worker step as well as on completion.
					UIUtil.refreshCurrentScreen();
					return true;					 
				case AttributeNameConstants.WORKER_THREAD_COMPLETED:
					// task complete;
					UIUtil.refreshCurrentScreen();
					return true;
				case AttributeNameConstants.WORKER_THREAD_FAILED:
					// refresh the pages after displaying to the user the error
					UIUtil.refreshCurrentScreen();
					UIUtil.showExceptionMessage(event.getException(),null, 0);
					return true;
				default:
					return true;
			}
		}
		return true;
	}
	
	/**
	 * init handler for the service group lookup
	 */
	 public boolean initservicegrouplookup(UIEvent event) throws MobileApplicationException
	{   
		// Lists top-level commodities only, those with PARENT ~NULL~, which are the service
		// groups.
		MobileMboDataBean tbean = ((PageControl) event.getCreatingObject()).getDataBean();
		( tbean.getQBE()).setQBE("PARENT",  "~NULL~");
		tbean.reset();
		return false;
	}
	
	/**
	 * validation handler for the service group
	 */
	 public boolean validateservicegroup(UIEvent event) throws MobileApplicationException
	{   
		// From the lookup, the record is the bean that opened it; on a ticket a changed group
		// clears COMMODITY.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();	 
		if (bean.getName().equalsIgnoreCase("COMMODITIES")) {
			bean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		}
		if (bean.getName().equalsIgnoreCase("TICKET")) {
			bean.setValue("COMMODITY","");
			UIUtil.refreshCurrentScreen();
		}
		
		return false;
	}
	
	/**
	 * init handler for the service lookup
	 */
	 public boolean initservicelookup(UIEvent event) throws MobileApplicationException
	{   
		// With no group, any commodity with a parent is listed; otherwise only the group's
		// children.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean tbean = ((PageControl) event.getCreatingObject()).getDataBean();
		if (bean.getValue("COMMODITYGROUP").equalsIgnoreCase("")) {
			( tbean.getQBE()).setQBE("PARENT",  "!=~NULL~");
		}
		else {
			( tbean.getQBE()).setQBE("PARENT",  "="+bean.getValue("COMMODITYGROUP"));
		}
		tbean.reset();
		return false;
	}
	
	/**
	 * validation handler for the service
	 */
	 public boolean validateservice(UIEvent event) throws MobileApplicationException
	{   
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean.getName().equalsIgnoreCase("COMMODITIES")) {
			bean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		}
		// An empty or missing value leaves the group unchanged.
		String findcomm = ((String) event.getValue());
		if (findcomm!=null && !findcomm.equals("")) {
			MobileMboDataBean tbean = new MobileMboDataBeanManager("COMMODITIES").getDataBean();
			( tbean.getQBE()).reset();
			( tbean.getQBE()).setQbeExactMatch(true);
			( tbean.getQBE()).setQBE("COMMODITY", findcomm);
			tbean.reset();
			if (tbean.getMobileMbo(0) != null) {
				bean.setValue("COMMODITYGROUP", tbean.getValue(0,"PARENT"));
				UIUtil.refreshCurrentScreen();
			}
			
		}
		return false;
	}
	
	/**
	 * onclick handler for new relasset button
	 */
	 public boolean insertrelasset(UIEvent event) throws MobileApplicationException
	{   
		// Adds a blank row to the screen's bean and redraws; with no bean only the redraw happens.
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null) {
			bean.insert();
		}
		
		UIUtil.refreshCurrentScreen();
		return true;
	}
	
		
}
