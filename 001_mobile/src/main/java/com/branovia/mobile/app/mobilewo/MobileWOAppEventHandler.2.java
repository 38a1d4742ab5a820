package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.AutoKeyGenerator;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobileapp.WOApp;

import java.util.Date;

public class MobileWOAppEventHandler extends AppEventHandler {

	/**
	 * Creates a work order of class woClass from the current screen's record, copies its work log,
	 * saves it and links both records. This always returns true.
	 */
	public boolean createfollowupworkorder(UIEvent evt, String woClass)
			throws MobileApplicationException {
		MobileMboDataBean currentBean = (UIUtil.getCurrentScreen())
				.getDataBean();
		MobileMbo currentMbo = currentBean.getMobileMbo();
		// One timestamp is reused so that STATUSDATE, REPORTDATE and CHANGEDATE hold the same
		// value.
		Date currentSystemDate = currentBean.getCurrentTime();

		MobileMboDataBeanManager newWOBeanManager = new MobileMboDataBeanManager(
				"WORKORDER");

		MobileMboDataBean newWOBean = newWOBeanManager.getDataBean();

		// The key is generated before insert, so WONUM is set on the new row straight away.
		String woNum = AutoKeyGenerator.generateKey("WORKORDER");
		newWOBean.insert();
		newWOBean.setValue("WONUM", woNum);
		newWOBean.setValue("WOCLASS", woClass);
		newWOBean.setValue("STATUS", ((WOApp) (UIUtil.getApplication()))
				.getDefaultValue(currentBean, "WOSTATUS", "WAPPR"));
		newWOBean.setValue("ESTDUR", "0");
		(newWOBean.getMobileMbo()).setDateValue("STATUSDATE",
				currentSystemDate);
		(newWOBean.getMobileMbo()).setDateValue("REPORTDATE",
				currentSystemDate);
		(newWOBean.getMobileMbo()).setDateValue("CHANGEDATE",
				currentSystemDate);

		// The source bean name picks the field mapping. A name that is neither WORKORDER nor
		// TICKET copies no source fields, but the work order is still saved.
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
			// The new owner fields start from the source's current owner and owner group.
			newWOBean.setValue("NEWOWNER", currentMbo.getValue("OWNER"));
			newWOBean.setValue("NEWOWNERGROUP", currentMbo
					.getValue("OWNERGROUP"));
			newWOBean.setValue("COMMODITYGROUP", currentMbo
					.getValue("COMMODITYGROUP"));
			newWOBean.setValue("COMMODITY", currentMbo.getValue("COMMODITY"));
			newWOBean
					.setValue("SUPERVISOR", currentMbo.getValue("SUPERVISOR"));

			// WORKTYPE is copied only when the new work order's class matches the source's class,
			// ignoring case; otherwise it is cleared. This relies on WOCLASS having already been
			// set on the new record above.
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
			// This is set only when the source is a work order. Ticket sources leave it unset.
			newWOBean.setValue("PARENTCHGSSTATUS", "1");
		}

		else if (currentBean.getName().equalsIgnoreCase("TICKET")) {

			newWOBean.setValue("ORIGRECORDCLASS", currentMbo.getValue("CLASS"));
			newWOBean
					.setValue("ORIGRECORDID", currentMbo.getValue("TICKETID"));
			newWOBean.setValue("DESCRIPTION", currentMbo
					.getValue("DESCRIPTION"));
			newWOBean.setValue("DESCRIPTION_LONGDESCRIPTION", currentMbo
					.getValue("DESCRIPTION_LONGDESCRIPTION"));
			// Ticket fields do not share the work order's names: INTERNALPRIORITY maps to
			// WOPRIORITY, REPORTEDPHONE to PHONE and AFFECTEDPERSONID to ONBEHALFOF.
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

		MobileMboDataBean parentWorkLog = newWOBean
				.getDataBean("WORKLOG");
		String parentWorklogKey = "WORKLOG";
		// Ticket work logs live under TKWORKLOG. Every other source, including an unrecognised
		// bean name, is read from WORKLOG.
		if (currentBean.getName().equalsIgnoreCase("TICKET"))
			parentWorklogKey = "TKWORKLOG";
		MobileMboDataBean currentWorkLog = currentBean
				.getDataBean(parentWorklogKey);

		// Each source log row becomes a new row under the new work order. An empty log copies
		// nothing and the save still runs.
		int size = currentWorkLog.count();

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
			// This flags every copied row as coming from a follow-up, so it can be told apart from
			// rows entered later.
			parentWorkLog.setValue("CREATEDFROMFOLLOWUP", "1");
		}

		// Save runs before any relation is recorded, so the links read the new record's _ID and
		// WONUM after it has been saved.
		MobileMboDataBeanManager newWOSaveManager = newWOBean
				.getDataBeanManager();
		newWOSaveManager.save();
		// This checks the MBO name, while the field copying above checks the bean name. Any name
		// other than WORKORDER takes the ticket branch and reads TICKETID and CLASS.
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

		// This records the reverse link on the new work order, pointing back at the source.
		// Together with the call above, each record lists the other.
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
		setWorklistRecordBean(evt, newWOBean);
		return true;
	}

	/**
	 * The result of createfollowupticket is discarded; the returned value comes from showMainPage.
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

}
