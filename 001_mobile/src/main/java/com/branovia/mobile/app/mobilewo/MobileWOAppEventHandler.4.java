package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.MobileDeviceApplication;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.StateControl;
import com.branovia.mobile.ui.res.pp.controls.utils.StyleManager;
import com.branovia.mobile.ui.res.pp.controls.utils.TreeNodeData;
import com.branovia.mobileapp.WOApp;

import java.util.Date;
import java.util.Vector;

/**
 * Handlers for work order and ticket screen events, mostly labor timers. A timer is a labor
 * transaction row in WOLABTRANS for work orders or TKLABTRANS for tickets, and it counts as
 * running while TIMERSTATUS is ACTIVE.
 */
public class MobileWOAppEventHandler extends AppEventHandler {

	public boolean starttimer(UIEvent event) throws MobileApplicationException {
		boolean allowMultiTimers = false;//maximo.mobile.mobilewo.multipletimers=1
		MobileMboDataBean timerOwnerDB = null;
		String qbeBoolTimerCheck="";
		// A missing property, or any value other than "true" (any case) or "1", keeps the
		// single-timer rule.
		qbeBoolTimerCheck=((MobileDeviceApplication) UIUtil.getApplication()).getProperty("maximo.mobile.mobilewo.multipletimers");
		if (qbeBoolTimerCheck != null){
			if ((qbeBoolTimerCheck.toLowerCase().equals("true")) || (qbeBoolTimerCheck.equals("1"))) {
				allowMultiTimers = true;
			}
		} 
		timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		// On the stop timer page the owning record is the bean of the control that opened the
		// page.
		if (timerOwnerDB.getName().equals("STOPTIMER")) {
			PageControl oPC = (PageControl) UIUtil.getCurrentScreen();
			timerOwnerDB = oPC.getLaunchingControl().getDataBean();
		}
		// On the asset list the timer belongs to the selected child work order, not to the list's
		// own bean.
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
		String laborCode = WOApp.getUsersLaborcode(timerOwnerDB.getValue("ORGID"));
		// Without a labor code for the record's organization, nothing is read or changed and the
		// start is refused.
		if (laborCode.equals("")) {
			String theMessageKey = "needlaborcode";
			throw new MobileApplicationException(theMessageKey);
		}
		// After the e-signature has passed, the running-timer questions are skipped and the timer
		// is started directly.
		if (!event.hasPassedESig()) {
			int countTimers = timerOwnerTimer.count();
			for (int i = 0; i < countTimers; i++) {

				boolean timerExistsCurrentWO = timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID);
				//if ticket then also check the CLASS
				if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
					// A ticket timer matches only when both TICKETID and TICKETCLASS agree with
					// the ticket, so equal IDs in different classes are kept apart.
					timerExistsCurrentWO = (timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerIDInTimer).equals(fromEventValueID) && timerOwnerTimer.getMobileMbo(i).getValue(timerOwnerClassInTimer).equals(timerOwnerDB.getValue("CLASS")));
				}			
				if (timerExistsCurrentWO && timerOwnerTimer.getMobileMbo(i).getValue("LABORCODE").equals(laborCode)
						&& timerOwnerTimer.getMobileMbo(i).getValue("TIMERSTATUS").equals("ACTIVE")) {
					if (event.getMsgResponse().equals("-1")) {
						UIUtil.showYESNOCANCELMessageBox(event,
								MobileMessageGenerator.generate("onetimerrunning", new Object[] { fromEventValueID }));
						event.setEventErrored();
						return true;
					}
					if (event.getMsgResponse().equals("1")) {
						if (timerOwnerDB.getName().equalsIgnoreCase("WORKORDER")) {
							UIUtil.gotoPage("stopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
						} else if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
							UIUtil.gotoPage("tkstopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
						}
						return true;
					}					
					if (event.getMsgResponse().equals("0") || event.getMsgResponse().equals("2")) {
						return true;
					}
					// Any other response leaves the loop and falls through to the check across all
					// records.
					break;
				}
			}

			// active timers of this labor on any work order or ticket
			MobileMboDataBeanManager timerDBM = new MobileMboDataBeanManager("WOLABTRANS");
			MobileMboDataBean qbeTimerDB = timerDBM.getDataBean();
			((DefaultQBE) qbeTimerDB.getQBE()).reset();
			((DefaultQBE) qbeTimerDB.getQBE()).setQbeExactMatch(true);
			((DefaultQBE) qbeTimerDB.getQBE()).setQBE("LABORCODE", laborCode);
			((DefaultQBE) qbeTimerDB.getQBE()).setQBE("TIMERSTATUS", "ACTIVE");
			qbeTimerDB.reset();
			int woTimers = qbeTimerDB.count();
			
			MobileMboDataBeanManager tkTimerDBM = new MobileMboDataBeanManager("TKLABTRANS");
			MobileMboDataBean qbeTkTimerDB = tkTimerDBM.getDataBean();
			((DefaultQBE) qbeTkTimerDB.getQBE()).reset();
			((DefaultQBE) qbeTkTimerDB.getQBE()).setQbeExactMatch(true);
			((DefaultQBE) qbeTkTimerDB.getQBE()).setQBE("LABORCODE", laborCode);
			((DefaultQBE) qbeTkTimerDB.getQBE()).setQBE("TIMERSTATUS", "ACTIVE");
			qbeTkTimerDB.reset();
			int ticketTimers = qbeTkTimerDB.count();
			
			int count = woTimers + ticketTimers;
			// Only exactly one running timer across both tables triggers the stop-then-start
			// question. With two or more, the user is only told about them and the new timer still
			// starts.
			if (count == 1) {
				// A response of "-1" means the question has not been answered for this event. The
				// box is shown and the event marked errored, so nothing is started on this pass.
				if (event.getMsgResponse().equals("-1")) {
					String whichID = "";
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
				if (event.getMsgResponse().equals("1")) {
					if (woTimers == 1) {
						UIUtil.gotoPage("stopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
					} else if (ticketTimers == 1) {
						UIUtil.gotoPage("tkstopthenstarttimer", (AbstractMobileControl) event.getCreatingObject());
					}
					return true;
				}	
				// With multiple timers allowed, only Cancel ("2") aborts, and No ("0") goes on to
				// start a second timer. Without it, both No and Cancel abort.
				if ((allowMultiTimers && event.getMsgResponse().equals("2"))
					|| (!allowMultiTimers && (event.getMsgResponse().equals("0") || event.getMsgResponse().equals("2")))) {
						return true;
				}
			} else if (count > 0) {
				UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("manytimersrunning", new Object[] { }));
			}
		}

		// The start only happens when the LABACTUALS,STARTTIMER signature check passes. Otherwise
		// no timer row is inserted.
		if (UIUtil.checkESignature(event, timerOwnerDB, timerDBNameCMD + "," + timerDBActionCMD)) {
			timerOwnerTimer.insert();
			timerOwnerTimer.setValue("LABORCODE", laborCode);
			timerOwnerTimer.setValue(timerOwnerIDInTimer, fromEventValueID);
			// Only tickets set a class column, because the class column name stays empty for work
			// orders.
			if (!timerOwnerClassInTimer.equalsIgnoreCase("")){
				timerOwnerTimer.setValue(timerOwnerClassInTimer, timerOwnerDB.getValue("CLASS"));
			}
			MobileMboDataBean timerDefaultCraft = new MobileMboDataBeanManager("LABORCRAFTRATE").getDataBean();
			((DefaultQBE) timerDefaultCraft.getQBE()).reset();
			((DefaultQBE) timerDefaultCraft.getQBE()).setQbeExactMatch(true);
			((DefaultQBE) timerDefaultCraft.getQBE()).setQBE("ORGID", timerOwnerTimer.getValue("ORGID"));
			((DefaultQBE) timerDefaultCraft.getQBE()).setQBE("LABORCODE", laborCode);
			((DefaultQBE) timerDefaultCraft.getQBE()).setQBE("DEFAULTCRAFT", "1");
			timerDefaultCraft.reset();
			// When the labor has no default craft in this organization, CRAFT, SKILLLEVEL, VENDOR
			// and CONTRACTNUM stay unset.
			MobileMbo defaultCraftRecord = timerDefaultCraft.getMobileMbo(0);
			if (defaultCraftRecord != null){
				timerOwnerTimer.setValue("CRAFT", defaultCraftRecord.getValue("CRAFT"));
				timerOwnerTimer.setValue("SKILLLEVEL", defaultCraftRecord.getValue("SKILLLEVEL"));
				timerOwnerTimer.setValue("VENDOR", defaultCraftRecord.getValue("VENDOR"));
				timerOwnerTimer.setValue("CONTRACTNUM", defaultCraftRecord.getValue("CONTRACTNUM"));
			}
			
			timerOwnerTimer.setValue("TIMERSTATUS", "ACTIVE");
			// Start date and start time are stored separately, both taken from cTime, which is
			// also used for the actual start below.
			timerOwnerTimer.getMobileMbo().setDateValue("STARTDATE", WOApp.getDateFromDate(cTime));
			timerOwnerTimer.getMobileMbo().setDateValue("STARTTIME", WOApp.getTimeFromDate(cTime));
			timerOwnerTimer.setValue("GENAPPRSERVRECEIPT", "0");
			// set the actual start to now unless an earlier one is recorded
			if (timerOwnerDB.getValue("ACTSTART").equals("")){
				(timerOwnerDB.getMobileMbo()).setDateValue(timerOwnerACTUALSS, cTime);
			} else if (((timerOwnerDB.getMobileMbo()).getDateValue(timerOwnerACTUALSS)).after(cTime)){
				(timerOwnerDB.getMobileMbo()).setDateValue(timerOwnerACTUALSS, cTime);
			}
			// isTimerRunning trusts this flag without scanning the timer rows, so it must be set
			// whenever a timer starts.
			timerOwnerDB.setValue("ISTIMERRUNNING", "1");
			// One save writes both the new timer row and the owner's actual start and flag.
			timerOwnerDB.getDataBeanManager().save();
			UIUtil.refreshCurrentScreen();
		} 
		return true;
	}

	public boolean stoptimer(UIEvent event) throws MobileApplicationException {
		String timerDBName = "WOLABTRANS";
		String timerOwnerID = "WONUM";
		String timerOwnerIDInTimer = "REFWO";
		String timerOwnerClassInTimer = "";
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		if (UIUtil.getCurrentScreen().getId().equals("assetlists"))
			timerOwnerDB = timerOwnerDB.getDataBean("WOCHILDREN");
		else if (timerOwnerDB != null) {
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
			String theMessageKey = "needlaborcode";
			throw new MobileApplicationException(theMessageKey);
		}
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
		// Only WORKORDER and TICKET owners get a stop page. For other bean names nothing happens
		// even when a timer is found.
		if (activeTimerExists) {
			//goto a screen to stop timer
			if (timerOwnerDB.getName().equalsIgnoreCase("WORKORDER")) {
				UIUtil.gotoPage("stoptimer", (AbstractMobileControl) event.getCreatingObject());
			} else if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
				UIUtil.gotoPage("tkstoptimer", (AbstractMobileControl) event.getCreatingObject());
			}
		} else {
			// A timer run by someone else's labor code on this record is not counted, so this
			// message still appears.
			UIUtil.showInfoMessageBox(MobileMessageGenerator.generate("notimersrunning", new Object[] { timerOwnerDB.getValue(timerOwnerID) }));
		}
		return true;
	}

	public boolean toggletimerbuttonstate(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		// Any bean other than WORKORDER or TICKET leaves this false, and the button is hidden.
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
			timerState = isTimerRunning(timerOwnerDB);
			oSC = (StateControl) event.getCreatingObject();
			// A running timer sets the off states, and an idle one sets the on states. The three
			// names are all applied to the same control.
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

	public boolean displayslaicon(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean timerOwnerDB = UIUtil.getCurrentScreen().getDataBean();
		boolean enableSLAicon = false;
		// The icon shows only when SLAAPPLIED is exactly "1".
		if (timerOwnerDB.getValue("SLAAPPLIED").equals("1")){
			enableSLAicon = true;
		}
		((AbstractMobileControl) event.getCreatingObject()).setVisibility(enableSLAicon);
		return true;
    }
	
	public boolean isTimerRunning(MobileMboDataBean timerOwnerDB) throws MobileApplicationException {
		boolean timerState = false;
		// With no current record there is nothing to check, and the flag is not touched.
		if (timerOwnerDB.getCurrentPosition() == -1)
			return timerState;
		// A stored "0" or "1" is returned as is. Only any other value, such as an empty one,
		// causes the rows to be scanned and the result written back.
		if (timerOwnerDB.getValue("ISTIMERRUNNING").equals("0"))
			return timerState;
		if (timerOwnerDB.getValue("ISTIMERRUNNING").equals("1"))
			return true;
		String timerDBName = "WOLABTRANS";
		if (timerOwnerDB.getName().equalsIgnoreCase("TICKET")) {
			timerDBName = "TKLABTRANS";
		}
		MobileMboDataBean timerDB = timerOwnerDB.getDataBean(timerDBName);
		// With no timer rows the result is false and the flag stays unset, so the next call scans
		// again.
		if (timerDB == null || timerDB.count() == 0)
			return timerState;
		String laborCode = WOApp.getUsersLaborcode(timerOwnerDB.getValue("ORGID"));
		if (laborCode.equals(""))
			return timerState;
		String woNum = timerOwnerDB.getValue("WONUM");
		int countTimers = timerDB.count();
		for (int i = 0; i < countTimers; i++) {
			if (timerDB.getMobileMbo(i).getValue("REFWO").equals(woNum) && timerDB.getMobileMbo(i).getValue("LABORCODE").equals(laborCode)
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

	public boolean setworkliststyle(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean owner = UIUtil.getCurrentScreen().getDataBean();
		boolean timerState = isTimerRunning(owner);
		// When no timer runs, the event value is left alone and the row keeps its default style.
		if ((timerState)) {
			String id = "rowtimeron.table";
			event.setValue(StyleManager.getStyle(id, null));
		}
		return true;
	}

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
	 * Rounds the current task ID down to the TASKSEED/TASKINTERVAL grid and steps one interval.
	 * With seed 10 and interval 10: 25 gives 30, 20 gives 30, and 5 (below the seed) gives 10.
	 */
	public int getNextTaskID(int currentTaskID, String TASKID, String confSPChzTaskid, MobileMboDataBean woDB) throws MobileApplicationException {
		int nextTaskID = 0;
		int newTaskid = currentTaskID;
		int iStart = 0;
		String sStart = ((WOApp) UIUtil.getApplication()).getMaxVar(woDB, "TASKSEED");
		String sIncr = ((WOApp) UIUtil.getApplication()).getMaxVar(woDB, "TASKINTERVAL");
		if (sStart != null) {
			iStart = (new Integer(sStart)).intValue();
		}
		if (sIncr != null) {
			// nextTaskID holds the interval here, not a task ID.
			nextTaskID = (new Integer(sIncr)).intValue();
		}
		if (newTaskid < iStart) {
			newTaskid = iStart;
		} else {
			int modDiff = (newTaskid - iStart) % nextTaskID;
			if (modDiff != 0) {
				newTaskid = newTaskid - modDiff;
			}
			newTaskid = newTaskid + nextTaskID;
		}
		return newTaskid;
	}

	private Vector scan4Parents(UIEvent event) throws MobileApplicationException {
		AbstractMobileControl oMC = (AbstractMobileControl) event.getCreatingObject();
		MobileMboDataBean workOrdersDB = oMC.getDataBean();
		int iTemp = workOrdersDB.count();
		workOrdersDB.dataExists(iTemp - 1);
		MobileMboDataBeanManager woDBm = new MobileMboDataBeanManager(workOrdersDB.getName());
		MobileMboDataBean qWorkOrdersDB = woDBm.getDataBean();
		Vector tree = new Vector();
		for (int i = 0; i < workOrdersDB.count(); i++) {
			TreeNodeData tmpTreeNodeData = null;
			if (workOrdersDB.setCurrentPosition(i)) {
				// find work orders
				if ((workOrdersDB.getMobileMbo()).isNull("PARENT")) {
					tmpTreeNodeData = new TreeNodeData(workOrdersDB.getCurrentPosition(), workOrdersDB.getName(), workOrdersDB.getValue("RECORDID"), true);
					tmpTreeNodeData.setChildDataBean(workOrdersDB);
					tmpTreeNodeData.setDisplayPanel(oMC.createDataPanel(oMC, workOrdersDB.getValue("RECORDID") + " " + workOrdersDB.getValue("DESCRIPTION"), null, "treetest1", workOrdersDB));
					tree.add(tmpTreeNodeData);
				} else { // find parent
					((DefaultQBE) qWorkOrdersDB.getQBE()).setQBE("RECORDID", workOrdersDB.getValue("PARENT"));
					((DefaultQBE) qWorkOrdersDB.getQBE()).setQBE("SITEID", workOrdersDB.getValue("SITEID"));
					qWorkOrdersDB.reset();
					// A child whose parent is not in the table is shown as a root so it stays
					// reachable.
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
		// The class is looked up as a work order class first, and as a ticket class only when that
		// lookup gives an empty value.
		String theType = ((WOApp) UIUtil.getApplication()).getInternalValue(woDB, "WOCLASS", woDB.getValue("CLASS"));
		if (theType.equals("")) {
			theType = ((WOApp) UIUtil.getApplication()).getInternalValue(woDB, "TKCLASS", woDB.getValue("CLASS"));
		}
		MobileMboDataBean so = setWorklistRecordBean(event, woDB);
		// Classes other than the work order and ticket kinds listed here return an empty tree.
		if (theType.equals("WORKORDER") || theType.equals("ACTIVITY") || theType.equals("CHANGE") || theType.equals("RELEASE")) {
			// Pass 0 adds tasks as leaf nodes on treetest2. Pass 1 adds child work orders as
			// expandable nodes on treetest1.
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
}
