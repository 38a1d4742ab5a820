/*
 * Handles the UI events of the work-order data-sheet calibration screens. performEvent routes each
 * event name to a handler and passes any unmatched name to the parent handler. The handlers move
 * between the results, asset-function and calibration-point pages, build tree nodes, and filter
 * and re-cache data beans under the fixed DataBeanCache keys "PLUSCWODS", "PLUSCWODSINSTR" and
 * "PLUSCWODSPOINT". They also lock fields according to work-order status and plan type,
 * recalculate readings through transfer objects and PlusCDSCalculation, and derive pass/fail
 * statuses from the error fields. currentAFIndex and currentCPIndex carry the selected rows
 * between events, so the tree and tab handlers must set them before a point page's init event
 * reads them.
 */
package com.branovia.mobile.app.pluscmobwo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.mobilewo.MobileWOAppEventHandler;
import com.branovia.mobile.app.mobilewo.WOStatusHandler;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.DataBeanCacheItem;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.LabelControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.TextboxControl;
import com.branovia.mobile.ui.res.pp.controls.utils.StyleManager;
import com.branovia.mobile.ui.res.pp.controls.utils.TreeNodeData;
import com.branovia.mobileapp.PlusCWOApp;
import com.branovia.mobileapp.WOApp;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCDSCalculation;
import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCMboRemote;
import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCToolKitTOCommon;
import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSInstrTO;
import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSPointTO;
import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSTO;

/**
 * Application Event Handler for the MobileWO Application
 */
public class PlusCMobWOAppEventHandler extends MobileWOAppEventHandler {
	
	/**
	 * Row positions of the selected asset function (instrument bean) and calibration point (point
	 * bean). They are kept between events because the page that reads them is opened by a later
	 * event. Both start at 0, and pluscchangeview treats a currentAFIndex of -1 as no selection
	 * and falls back to row 0.
	 */
	int currentAFIndex, currentCPIndex;
	
    /**
     * Matches the event name case-insensitively against a fixed list, and the first match wins.
     * Most branches return the handler's own result. The tree and selection branches instead store
     * a value on the event and return true, so the framework treats the event as handled.
     */
    public boolean performEvent(UIEvent event) throws MobileApplicationException {
       
    	
        // A null event goes straight to the parent, before getEventName could be called on it.
        if (null == event) {
            return super.performEvent(event);
        }
        
        
        // Every later comparison uses equalsIgnoreCase, so "PLUSCINSERTWODS" and "pluscinsertwods"
        // reach the same handler.
        String eventName = event.getEventName();
       
        if (eventName.equalsIgnoreCase("pluscinsertwods")) {
            return pluscinsertwods(event);
        }
        else if(eventName.equalsIgnoreCase("plusccopydsplanstowo")){
        	return plusccopydsplanstowo(event);
        }
        else if(eventName.equalsIgnoreCase("plusccanattachdatasheet")){
        	return plusccanattachdatasheet(event);
        }
        else if (eventName.equalsIgnoreCase("pluscselectstatusvalues")) {
            return pluscselectstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdscalselectasfoundstatusvalues")) {
            return pluscdscalselectasfoundstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdscalselectasleftstatusvalues")) {
            return pluscdscalselectasleftstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscselectfromengunitvalues")) {
            return pluscselectfromengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscselecttoengunitvalues")) {
            return pluscselecttoengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscselectdsplannumvalues")) {
            return pluscselectdsplannumvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscbuilddsparenttree")) {
        	// Both tree branches put a Vector of TreeNodeData on the event, and the tree control
        	// renders those nodes as the roots or the children of the expanded node.
        	event.setValue(pluscscan4Parents(event));
            return true;
        }
        else if (eventName.equalsIgnoreCase("pluscbuilddsbranchtree")) {
        	event.setValue(pluscscan4Children(event));
            return true;
        }        
        else if (eventName.equalsIgnoreCase("pluscscansettreedsdata")) {
        	pluscscansettreedsdata(event);
            return true;
        }
        else if (eventName.equalsIgnoreCase("pluscselectwoengunitvalues")) {
        	pluscselectwoengunitvalues(event);
            return true;
        }
        else if (eventName.equalsIgnoreCase("pluscselectwodsplannum")) {
        	pluscselectwodsplannum(event);
            return true;
        }
        else if (eventName.equalsIgnoreCase("pluscselectafnumvalues")) {
            return pluscselectafnumvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdsafcalselectasfoundstatusvalues")) {
            return pluscdsafcalselectasfoundstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdsafcalselectasleftstatusvalues")) {
            return pluscdsafcalselectasleftstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafselectfromengunitvalues")) {
            return pluscafselectfromengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafselecttoengunitvalues")) {
            return pluscafselecttoengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafshowtol1")){
            return pluscafshowtol1(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafshowtol2")){
            return pluscafshowtol2(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafshowtol3")){
            return pluscafshowtol3(event);
        }
        else if (eventName.equalsIgnoreCase("pluscafshowtol4")){
            return pluscafshowtol4(event);
        }
        else if (eventName.equalsIgnoreCase("pluscfailrowstyle")){
            return pluscfailrowstyle(event);
        }
        else if (eventName.equalsIgnoreCase("pluscfailtextstyle")){
            return pluscfailtextstyle(event);
        }
        else if (eventName.equalsIgnoreCase("pluscselectcpnumvalues")) {
            return pluscselectcpnumvalues(event);
        }
        else if (eventName.equalsIgnoreCase("calculateValues")) {
            return calculateValues(event);
        }
        else if (eventName.equalsIgnoreCase("setAnalogDiscreteReadOnlyField")) {
            return setAnalogDiscreteReadOnlyField(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetaflabel")) {
            return pluscsetaflabel(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinsertcp")) {
            return pluscinsertcp(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetinvisible")) {
            return pluscsetinvisible(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetpointactionvalues")) {
            return pluscsetpointactionvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscrefresh")) {
            return pluscrefresh(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitcppage")) {
            return pluscinitcppage(event);
        }
        else if (eventName.equalsIgnoreCase("pluscgotoaftab")) {
            return pluscgotoaftab(event);
        }
        else if (eventName.equalsIgnoreCase("pluscgotocptab")) {
            return pluscgotocptab(event);
        }
        else if (eventName.equalsIgnoreCase("pluscGotoAsFoundPageFromCPTab")) {
        	// These three events share one handler that records the current point row in
        	// currentCPIndex and then opens the named page. They differ only in the page id
        	// passed.
        	return pluscGotoPageFromCPTab(event, "pluscasfoundvaluespage");
        }
        else if (eventName.equalsIgnoreCase("pluscGotoAsLeftPageFromCPTab")) {
        	return pluscGotoPageFromCPTab(event, "pluscasleftvaluespage");
        }
        else if (eventName.equalsIgnoreCase("pluscGotoViewRecordPageFromCPTab")) {
        	return pluscGotoPageFromCPTab(event, "plusccpdetails");
        }
        else if (eventName.equalsIgnoreCase("pluscinitdstab")) {
            return pluscinitdstab(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitdshierarchytab")) {
            return pluscinitdshierarchytab(event);
        }
        else if (eventName.equalsIgnoreCase("pluscnextrec")) {
            return pluscnextrec(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitchangeview")) {
            return pluscinitchangeview(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdisplaychangeview")) {
            return pluscdisplaychangeview(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdochangeview")) {
            return pluscdochangeview(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetaddpointvisibility")) {
            return pluscsetaddpointvisibility(event);
        }
        else if (eventName.equalsIgnoreCase("pluscshowchangeviewbutton")) {
            return pluscshowchangeviewbutton(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitcp")) {
            return pluscinitcp(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetinputoutputeditable")) {
            return pluscsetinputoutputeditable(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetinputoutputeditable")) {
            return pluscsetinputoutputeditable(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetunitseditable")) {
            return pluscsetunitseditable(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetsetpointeditable")) {
            return pluscsetsetpointeditable(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetsetpointactioneditable")) {
            return pluscsetsetpointactioneditable(event);
        }
        else if (eventName.equalsIgnoreCase("pluscformatnumber")) {
            return pluscformatnumber(event);
        }
        
        else if (eventName.equalsIgnoreCase("pluscdsselectfromengunitvalues")) {
            return pluscdsselectfromengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdsselecttoengunitvalues")) {
            return pluscdsselecttoengunitvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdsselectstatusvalues")) {
        	return pluscdsselectstatusvalues(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitWOAssetPage")) {
            return pluscinitWOAssetPage(event);
        }
        else if (eventName.equalsIgnoreCase("pluscinitdsstatus")) {
        	return pluscinitdsstatus(event);
        }
        else if (eventName.equalsIgnoreCase("pluscerrorrowstyle")) {
        	return pluscerrorrowstyle(event);
        }
        else if (eventName.equalsIgnoreCase("pluscdsfailrowstyle")) {
        	return pluscdsfailrowstyle(event);
        }
        else if (eventName.equalsIgnoreCase("pluscnoadjmade")) {
        	return pluscnoadjmade(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsetdate")) {
        	return pluscsetdate(event);
        }
        else if (eventName.equalsIgnoreCase("pluscsaveclose")){
        	return pluscsaveclose(event);
        }
        else if (eventName.equalsIgnoreCase("refreshwos")) {
        	return refreshwos(event);
        }

       // Any name not matched above, including events this class does not know, is handled by
       // MobileWOAppEventHandler.
       return super.performEvent(event);
    }
    //end performevent discover event
    
    public boolean refreshwos(UIEvent event) throws MobileApplicationException{
    	super.refreshwos(event);
	    DataBeanCache.removeDataBean("PLUSCWODS");
    	return true;
    }
    /**
     * Stores the event's value, which must be a Date or the cast throws, into PLUSCNEXTDATE and
     * its non-persistent twin PLUSCNEXTDATE_NP. Both writes pass false as the last argument.
     */
    public boolean pluscsetdate(UIEvent event) throws MobileApplicationException{
    	MobileMboDataBean wodsBean = UIUtil.getCurrentScreen().getDataBean();
    	MobileMbo wodsMbo = null;
    	
    	// When the screen bean has no current record, row 0 is written instead. With an empty
    	// bean, getMobileMbo(0) is the only source left.
    	if (wodsBean.getMobileMbo() == null)
    		wodsMbo = wodsBean.getMobileMbo(0);
    	else
    		wodsMbo = wodsBean.getMobileMbo();
    	
    	wodsMbo.setDateValue("PLUSCNEXTDATE", (Date) event.getValue(), false);
    	wodsMbo.setDateValue("PLUSCNEXTDATE_NP", (Date) event.getValue(), false);

    	return true;
    }
       
    /**
     * Checks a No Adjustment Made change before any point is touched. Checking requires at least
     * one NOADJMADECHOICE flag and every point to have a zero As Found error for the first flagged
     * tolerance. On any failure NOADJMADE is reset to "0" and an exception aborts the caller. On
     * success, or when unchecking, a message warns what will happen to the As Left values.
     */
    public void pluscvalidatenoadjmade(boolean noadjmadechecked, MobileMbo woDSInstrMbo, MobileMboDataBean pointDataBean, UIEvent event) throws MobileApplicationException{
    	if (noadjmadechecked){
    		// With none of the four choices set, there is no tolerance to measure "no adjustment"
    		// against, so the check is refused outright.
    		if (!woDSInstrMbo.getBooleanValue("NOADJMADECHOICE1") && !woDSInstrMbo.getBooleanValue("NOADJMADECHOICE2") && 
    		!woDSInstrMbo.getBooleanValue("NOADJMADECHOICE3") && !woDSInstrMbo.getBooleanValue("NOADJMADECHOICE4")){			//If the no adjustment limit tolerance is not defined
    			// The flag is cleared before throwing, so the instrument record does not keep a
    			// check that was rejected.
    			woDSInstrMbo.setValue("NOADJMADE", "0", false);		//Reject the user flag
    			//Error that no adjustment limit was not defined
    			throw new MobileApplicationException("This asset function does not have a No Adjustment Limit tolerance defined.");
    	    }
    	    // Only the first set choice counts. For example, if NOADJMADECHOICE2 and
    	    // NOADJMADECHOICE3 are both true, only ASFOUNDERROR2 is tested on each point.
    	    String asFoundAttribute = "";
    	    if (woDSInstrMbo.getBooleanValue("NOADJMADECHOICE1")){
    			asFoundAttribute = "ASFOUNDERROR1";    			
    		}
    	    else if (woDSInstrMbo.getBooleanValue("NOADJMADECHOICE2")){
    			asFoundAttribute = "ASFOUNDERROR2";    			
    		}
    	    else if (woDSInstrMbo.getBooleanValue("NOADJMADECHOICE3")){
    			asFoundAttribute = "ASFOUNDERROR3";    			
    		}
    	    else if  (woDSInstrMbo.getBooleanValue("NOADJMADECHOICE4")){
    			asFoundAttribute = "ASFOUNDERROR4";    			
    		}
    		// Walks the point bean until getMobileMbo returns null. An empty bean therefore passes
    		// the check and goes straight to the confirmation message.
    		for (int j=0;(pointDataBean.getMobileMbo(j) != null);j++){				//Check to ensure that all As Found data is entered.
    			MobileMbo pointMbo = pointDataBean.getMobileMbo(j);
    			// A point with no As Found error yet has not had its readings entered, and that
    			// blocks the flag as firmly as an out-of-tolerance point does.
    			if (pointMbo.isNull(asFoundAttribute)){
    				woDSInstrMbo.setValue("NOADJMADE", "0", false);
    				throw new MobileApplicationException("pluscallpointsnotentered");
    			}
    			else {																//Every point must be within the no adjustment limit
    				// The stored value is normalized with Locale.US before new Double parses it,
    				// so the text reaching the constructor uses the form Double expects.
    				Double asFoundDouble = new Double(PlusCToolKitTOCommon.formatDouble(pointMbo.getValue(asFoundAttribute), Locale.US));
    				double asFoundTolerance = asFoundDouble.doubleValue();
    				// Any nonzero error, positive or negative, counts as exceeding the limit. For
    				// example, ASFOUNDERROR1 = -0.02 aborts the check and names that point's POINT
    				// value in the message.
    				if (asFoundTolerance != 0){//the point exceeds the limit, generate error message.
    					woDSInstrMbo.setValue("NOADJMADE", "0", false);
    					Object[] params = { pointMbo.getValue("POINT")};
    					throw new MobileApplicationException("pluscallpointsnotwithtolerance", params);
    				}
    			}
    		}
    		//message that As Found values will be copied to As Left values
    		UIUtil.showMessageBoxControl("pluscinvalidnumber", "The 'As Found' values will be copied to the 'As Left' values and all input and output fields will become read only.", event);
    	}
    	else {
    		//message that As Left values will be cleared
        	UIUtil.showMessageBoxControl("pluscinvalidnumber", "The 'As Left' values will be cleared and all input and output fields will become editable.", event);
    	}
	}
    
    /**
     * Applies a No Adjustment Made checkbox change to the instrument on screen and to every point
     * cached under PLUSCWODSPOINT. Checking copies each point's As Found readings, errors and
     * tolerance bounds into the As Left fields and locks them. Unchecking blanks the As Left
     * readings and unlocks the fields. Each point is saved as it is changed, and the instrument is
     * saved last.
     */
    public boolean pluscnoadjmade(UIEvent event) throws MobileApplicationException{
    	 	
    	// The event value is the checkbox text. new Boolean(String) is true only for "true" in any
    	// letter case, so "1" or "Y" reads as unchecked.
    	boolean noadjmadechecked = new Boolean((String)event.getValue()).booleanValue();
    	MobileMboDataBean woDSInstrBean = UIUtil.getCurrentScreen().getDataBean();
    	MobileMbo woDSInstrMbo = woDSInstrBean.getMobileMbo(woDSInstrBean.getCurrentPosition());
    	woDSInstrMbo.setBooleanValue("NOADJMADE", noadjmadechecked, false);
    	// The points come from the cache, not from the instrument record, so the cached point bean
    	// must already belong to this instrument, as pluscchangeview and setPointIndex arrange.
    	MobileMboDataBean pointDataBean = DataBeanCache.getDataBean("PLUSCWODSPOINT", "PLUSCWODSPOINT");

    	// Validation runs before either branch changes anything. A thrown exception therefore
    	// leaves every point untouched, with only NOADJMADE reset.
    	pluscvalidatenoadjmade(noadjmadechecked, woDSInstrMbo, pointDataBean, event);

		int _idx = 0;
    	if (noadjmadechecked){
    		// These names are locked on the instrument screen's current record after the copy, so
    		// the copied As Left values cannot be edited away from the As Found ones.
    		String[] fieldsoshow = {"ASFOUNDINPUT", "ASFOUNDOUTPUT", "ASFOUNDSETPOINT", "ASLEFTINPUT", "ASLEFTOUTPUT", "ASLEFTSETPOINT" };
    		MobileMbo woDSPointMbo;
			// Iterates by index until getMobileMbo returns null, the same end test as the
			// validation loop.
			while ((woDSPointMbo = pointDataBean.getMobileMbo(_idx)) != null) {
				woDSPointMbo.setValue("ASLEFTINPUT", woDSPointMbo.getValue("ASFOUNDINPUT"), false);
    			woDSPointMbo.setValue("ASLEFTOUTPUT", woDSPointMbo.getValue("ASFOUNDOUTPUT"), false);
    			woDSPointMbo.setValue("ASLEFTSETPOINT", woDSPointMbo.getValue("ASFOUNDSETPOINT"), false);
    			woDSPointMbo.setValue("ASLEFTOUTERROR", woDSPointMbo.getValue("ASFOUNDOUTERROR"), false);
    			woDSPointMbo.setValue("ASLEFTPROERROR", woDSPointMbo.getValue("ASFOUNDPROERROR"), false);
    			// Runs i = 1 to 4, building names such as ASFOUNDTOL3LOWER -> ASLEFTTOL3LOWER and
    			// ASFOUNDERROR3 -> ASLEFTERROR3, one for each tolerance band.
    			for (int i = 1; i < 5; i++){
    				woDSPointMbo.setValue("ASLEFTTOL" + i + "LOWER", woDSPointMbo.getValue("ASFOUNDTOL" + i + "LOWER"), false);
    				woDSPointMbo.setValue("ASLEFTTOL" + i + "UPPER", woDSPointMbo.getValue("ASFOUNDTOL" + i + "UPPER"), false);
    				woDSPointMbo.setValue("ASLEFTERROR" + i, woDSPointMbo.getValue("ASFOUNDERROR" + i), false);
    			}
    			((com.branovia.mobile.app.MobileDeviceApplication) UIUtil.getApplication()).updateMobileMbo("PLUSCWODSPOINT", woDSPointMbo);
    			_idx++;
    		}
    		// Applied once after the loop. setPlusCFieldsReadOnly acts on the bean's current
    		// record, here the instrument record.
    		setPlusCFieldsReadOnly(woDSInstrBean, fieldsoshow, true);
    	}
    	else {				//If no adjustment is false, clear the As Left values
    		// Analog points unlock input and output, while discrete points unlock only the
    		// setpoint pair. The other group keeps whatever read-only state it already had.
    		String[] fieldsoshow = {"ASFOUNDINPUT", "ASLEFTINPUT", "ASFOUNDOUTPUT","ASLEFTOUTPUT"};
			String[] discfieldsoshow = {"ASFOUNDSETPOINT", "ASLEFTSETPOINT"};  
    		MobileMbo woDSPointMbo;
			// Only the three As Left reading fields are blanked. The As Left tolerance bounds and
			// errors copied earlier stay in place until a recalculation overwrites them.
			while ((woDSPointMbo = pointDataBean.getMobileMbo(_idx)) != null) {		
	    		woDSPointMbo.setValue("ASLEFTINPUT", "", false);
	    	    woDSPointMbo.setValue("ASLEFTOUTPUT", "", false);
	    	    woDSPointMbo.setValue("ASLEFTSETPOINT", "", false);
	    	    // The plan type is read from each point's raw PLANTYPE. The unlock call is
	    	    // repeated for every matching point, but it always targets the same instrument
	    	    // record.
	    	    if (woDSPointMbo.getValue("PLANTYPE").equalsIgnoreCase("ANALOG")){
	    	    	setPlusCFieldsReadOnly(woDSInstrBean, fieldsoshow, false);
	    	    }
	    	    if (woDSPointMbo.getValue("PLANTYPE").equalsIgnoreCase("DISCRETE")){
	    	    	setPlusCFieldsReadOnly(woDSInstrBean, discfieldsoshow, false);    	    	
	    	    }
	    	    ((com.branovia.mobile.app.MobileDeviceApplication) UIUtil.getApplication()).updateMobileMbo("PLUSCWODSPOINT", woDSPointMbo);
	    	    _idx++;
    		}
    		
    	}
    	((com.branovia.mobile.app.MobileDeviceApplication) UIUtil.getApplication()).updateMobileMbo("PLUSCWODSINSTR", woDSInstrMbo);
    	return true;
    }
    
    /**
     * Decides whether As Found/As Left fields may be edited at the work order's current status. It
     * loads every WPEDITSETTING row for the work order's ORGID into a status -> PLUSCEDITAFAL map.
     * Only an explicit "0" for the translated status forbids editing. A missing row, a null or any
     * other value allows it.
     */
    public boolean plusccaneditasfoundasleftfields() throws MobileApplicationException {
    	MobileMboDataBean woBean = DataBeanCache.getDataBean("WORKORDER", "WORKORDER");
        MobileMbo woMbo = woBean.getMobileMbo(woBean.getCurrentPosition());
        // If two setting rows share a STATUS, the later row overwrites the earlier one in the map.
        HashMap statusMap = new HashMap();
        MobileMboDataBean bean = DataBeanCache.getDataBean("WPEDITSETTING", "WPEDITSETTING");
        // Exact matching keeps an ORGID that is a prefix of another from pulling in that
        // organization's rows, and reset applies the QBE before count.
        bean.getQBE().setQbeExactMatch(true);
        bean.getQBE().setQBE("ORGID", woMbo.getValue("ORGID"));
        bean.reset();
        // Rows are read by moving the bean's current position, so after the loop the setting bean
        // is left on its last row.
        int count = bean.count();
        MobileMbo settingMbo;
        for (int i = 0; i < count; i++){
        	bean.setCurrentPosition(i);
        	settingMbo = bean.getMobileMbo();
        	statusMap.put(settingMbo.getValue("STATUS"), settingMbo.getValue("PLUSCEDITAFAL"));
        }
        
        // The map is keyed by internal status, so the displayed status is translated first. A
        // status with no setting row allows editing.
        String wostatus = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(woBean,"WOSTATUS",woMbo.getValue("STATUS"));
        // Example: a status mapped to "0" returns false, while a status with no setting row gives
        // statusMap.get == null, the comparison fails and the method returns true.
        if ("0".equalsIgnoreCase((String) statusMap.get(wostatus))){
    		return false;
    	}    	
        return true;
    }
    
    /**
     * Locks the calibration status and comment fields, including their long descriptions, on the
     * screen's current record when the work order's status forbids editing. When editing is
     * allowed nothing is changed, so fields locked earlier stay locked.
     */
    public boolean pluscinitdsstatus(UIEvent event) throws MobileApplicationException {
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();

    	boolean caneditasfoundasleftfields = plusccaneditasfoundasleftfields();
    	if (!caneditasfoundasleftfields){
    		String[] readOnlyFields = {"ASFOUNDCALSTATUS", "ASFOUNDCOMMENTS", "ASLEFTCALSTATUS", "ASLEFTCOMMENTS", "ASFOUNDCOMMENTS_LONGDESCRIPTION", "ASLEFTCOMMENTS_LONGDESCRIPTION"};
    		setPlusCFieldsReadOnly(bean, readOnlyFields, true);
    	}
        
    	return true;
    }
    
    /**
     * When the asset page was launched from the results control "pluscdsresultsT1s2r1c1l1", this
     * filters the page's asset bean to the current record's ASSETNUM and SITEID and moves to the
     * first match. Any other launcher uses the inherited initWOAssetPage.
     */
    public boolean pluscinitWOAssetPage(UIEvent event) throws MobileApplicationException {
    	
    	if (((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getId().equalsIgnoreCase("pluscdsresultsT1s2r1c1l1")){
    		MobileMboDataBean assetBean = ((PageControl) event.getCreatingObject()).getDataBean();
             if (assetBean!=null){
                 String field = "ASSETNUM";
                 MobileMboDataBean currBean = UIUtil.getCurrentScreen().getDataBean();
                 // The QBE is reset first so criteria from an earlier opening of the page do not
                 // narrow this search.
                 assetBean.getQBE().reset();
                 assetBean.getQBE().setQbeExactMatch(true);
                 // An empty ASSETNUM is searched with the "~NULL~" token instead of the empty
                 // string.
                 if ("".equals(currBean.getValue(field)))
                     assetBean.getQBE().setQBE(field, "~NULL~");
                 else
                     assetBean.getQBE().setQBE(field, currBean.getValue(field));
                 assetBean.getQBE().setQBE("SITEID", currBean.getValue("SITEID"));
                 assetBean.reset();
                 // The position is set only when at least one asset matched, so an empty result
                 // leaves the bean with no current record.
                 if (assetBean.getMobileMbo(0) != null)
                     assetBean.setCurrentPosition(0);                 
             }
             return true;
    	}
    	else {
        return initWOAssetPage(event);
    	}
    }
    
	/**
	 * Does nothing and reports the event as handled.
	 */
	public boolean pluscinitcp(UIEvent event) throws MobileApplicationException{
		
		return true;
	}    
    
	/**
	 * Reformats the point field bound to the textbox that raised the event. Field names containing
	 * INPUT or SETPOINT use the instrument's INPUTPRECISION, and the others use OUTPUTPRECISION.
	 * The result is written back, and the control's read-only state is then set by
	 * pluscsetvaluesreadonly, whose false result is returned.
	 */
	public boolean pluscformatnumber(UIEvent event) throws MobileApplicationException{
		MobileMboDataBean pointBean = UIUtil.getCurrentScreen().getDataBean();
		MobileMbo pointMbo = pointBean.getMobileMbo(pointBean.getCurrentPosition());
		// The instrument is looked up through a fresh bean keyed by the point's plan, site,
		// sequence, revision and work order, so the cached instrument bean's position does not
		// matter.
		MobileMbo woDSInstrMbo = pluscgetinstrforpoint(pointMbo);
		TextboxControl textboxControl = (TextboxControl) event.getCreatingObject();
			
		String attrname = textboxControl.getControlData().getValue("dataattribute");
	    String formattedValue = "";

		// A blank or missing precision leaves the default of 0 decimal places.
		int inputRound = 0;
		int outputRound = 0;
	    	
	    
	   	// A precision that is not an integer string makes Integer.parseInt throw
	   	// NumberFormatException out of the handler.
	   	if (woDSInstrMbo.getValue("INPUTPRECISION") != null && !woDSInstrMbo.getValue("INPUTPRECISION").equalsIgnoreCase("")){
	   		inputRound = Integer.parseInt(woDSInstrMbo.getValue("INPUTPRECISION"));
	    }
	    if (woDSInstrMbo.getValue("OUTPUTPRECISION") != null && !woDSInstrMbo.getValue("OUTPUTPRECISION").equalsIgnoreCase("")){
	    	outputRound = Integer.parseInt(woDSInstrMbo.getValue("OUTPUTPRECISION"));
	   	}
		// An empty value skips formatting, and formattedValue stays "", so the empty field is
		// written back as "".
		if (!pointMbo.getValue(attrname).equalsIgnoreCase("")){
			// This is a substring test. ASFOUNDSETPOINT and SETPOINTACTION both contain SETPOINT
			// and take the input precision, while ASLEFTOUTPUT takes the output precision.
			if (attrname.indexOf("INPUT") != -1 || attrname.indexOf("SETPOINT") != -1){
				formattedValue = PlusCToolKitTOCommon.formatDouble(attrname, pointMbo.getValue(attrname), inputRound, java.util.Locale.getDefault());
			}
			else {
				formattedValue = PlusCToolKitTOCommon.formatDouble(attrname, pointMbo.getValue(attrname), outputRound, java.util.Locale.getDefault());
			}
		}
		// The two-argument setValue is used here, unlike most writes in this class, which pass
		// false as a third argument.
		pointMbo.setValue(attrname, formattedValue);
    	
		// The control's read-only state is set after the value is written, using the same
		// edit-permission and plan-type rule as pluscsetvaluesreadonly.
		return pluscsetvaluesreadonly(event);
	}
	
	/**
	 * Opens the asset-functions page on its points-results tab while keeping the instrument row
	 * the user was on.
	 */
	public boolean pluscgotoinstrpointsresults(String nextscreen, PageControl creatingObject) throws MobileApplicationException{
    	// The cached instrument position is captured before gotoPage, so it can be restored once
    	// the new page has opened.
    	int dsInstrCurrentPos = DataBeanCache.getDataBean("PLUSCWODSINSTR", "PLUSCWODSINSTR").getCurrentPosition();
    	
		UIUtil.gotoPage("pluscdsassetfunctions", creatingObject);
    	
		// The captured position is put back on the cached instrument bean right after the page
		// opens.
		DataBeanCache.getDataBean("PLUSCWODSINSTR", "PLUSCWODSINSTR").setCurrentPosition(dsInstrCurrentPos);

		// The tab switch is sent to whatever screen is current after gotoPage, which is the newly
		// opened page.
		UIEvent e = new UIEvent(this, "gototab", null, "pluscdsinstrpointsresultsT1");
    	UIUtil.getCurrentScreen().sendEventDown(e);
    	return true;
    }
	
	/**
	 * Saves the current point through updateMobileMbo, refreshes the screen and then closes it.
	 * The refresh comes before the removal, so it acts on the screen being closed.
	 */
	public boolean pluscsaveclose(UIEvent event) throws MobileApplicationException{
		PageControl _ctrl = (PageControl)UIUtil.getCurrentScreen();		
       	MobileMboDataBean bean = _ctrl.getDataBean();   
       	MobileMbo pointMbo = bean.getMobileMbo(bean.getCurrentPosition());
       	((com.branovia.mobile.app.MobileDeviceApplication) UIUtil.getApplication()).updateMobileMbo("PLUSCWODSPOINT", pointMbo);
       	// The refresh happens while this screen is still current, before removeCurrentScreen takes
       	// it away.
       	UIUtil.refreshCurrentScreen();
       	UIUtil.getApplication().removeCurrentScreen(true);

		return true;
	}

	/**
	 * Saves the current point and steps to the next one. On the last point, the As Left page
	 * simply closes. Any other page closes and opens the As Left page positioned on row 0, so the
	 * user moves from As Found entry to As Left entry.
	 */
	public boolean pluscnextrec(UIEvent event) throws MobileApplicationException {
		String _launchedFromId = ((PageControl) UIUtil.getCurrentScreen()).getControlData().getValue("id");
		
		PageControl _page = ((PageControl) UIUtil.getCurrentScreen());		
       	MobileMboDataBean bean = _page.getDataBean();   
       	// The point is saved before the position is checked, so the last point's edits are kept
       	// even when the page then closes.
       	MobileMbo pointMbo = bean.getMobileMbo(bean.getCurrentPosition());
       	((com.branovia.mobile.app.MobileDeviceApplication) UIUtil.getApplication()).updateMobileMbo("PLUSCWODSPOINT", pointMbo);
		
		// Example: 3 points on position 2 gives _temp = 3, which is >= count 3, so the end-of-list
		// branch runs. On position 1, _temp = 2 and nextrec moves on.
		int _temp = (bean.getCurrentPosition() + 1);
		if (_temp >= 0 && _temp >= bean.count()) {
			if (_launchedFromId.equalsIgnoreCase("pluscasleftvaluespage")){
				UIUtil.getApplication().removeCurrentScreen(true);
			}
			else {
				UIUtil.refreshCurrentScreen();
				UIUtil.getApplication().removeCurrentScreen(true);
				// _page, the screen just removed, is passed as the launching control for the As
				// Left page.
				UIUtil.gotoPage("pluscasleftvaluespage", _page);
				((PageControl) UIUtil.getCurrentScreen()).getDataBean().setCurrentPosition(0);
				UIUtil.refreshCurrentScreen();
			}
			return true;
		}
		// The page's own nextrec moves to the following record and supplies the return value.
		return _page.nextrec(event);
	}
	
	/**
	 * Opens the data-sheet results page from the tab's control and reports the event handled.
	 */
	public boolean pluscinitdstab(UIEvent event) throws MobileApplicationException{
    	UIUtil.gotoPage("pluscdsresults", (AbstractMobileControl) event.getCreatingObject());    			    	
    	return true;
    }
    
    /**
     * Same page as pluscinitdstab, but a "gototab" event is then sent down the new screen to open
     * its hierarchy tab.
     */
    public boolean pluscinitdshierarchytab(UIEvent event) throws MobileApplicationException{
    	UIUtil.gotoPage("pluscdsresults", (AbstractMobileControl) event.getCreatingObject());
    	UIEvent e = new UIEvent(this, "gototab", null, "dshierarchytab");
    	UIUtil.getCurrentScreen().sendEventDown(e);    			    	
    	return true;
    }

    /**
     * Filters one child bean of the cached PLUSCWODS bean and caches it under the key
     * databeanfrom. "PLUSCWODSINSTR" filters the instrument child. Any other key filters the
     * loop-points child, so pluscgotocptab's "PLUSCWODSPOINT" call caches the loop points under
     * the point key.
     */
    private void pluscFilterAfCpDataBean(boolean includeinstrseq, String databeanfrom, String dsplannum, String siteid, String instrseq, String revisionnum, String wonum) throws MobileApplicationException{
    	MobileMboDataBean dsBean, filterForBean;
	    
		dsBean = DataBeanCache.getDataBean("PLUSCWODS", "PLUSCWODS");
		
		if (databeanfrom.equalsIgnoreCase("PLUSCWODSINSTR")){
			filterForBean = dsBean.getDataBean("PLUSCWODSINSTR");
		}
		else {
 			filterForBean = dsBean.getDataBean("PLUSCWODSLOOPPOINTS");
		}
		
 		// The QBE is cleared first, so INSTRSEQ from an earlier call does not linger when
 		// includeinstrseq is false.
 		filterForBean.getQBE().reset();
 		filterForBean.getQBE().setQBE("DSPLANNUM", dsplannum);
 		filterForBean.getQBE().setQBE("SITEID", siteid);

 		// When includeinstrseq is false, every instrument row of the plan revision matches, not
 		// just the clicked one.
 		if (includeinstrseq){
 			filterForBean.getQBE().setQBE("INSTRSEQ", instrseq);
 		}
 		
   		filterForBean.getQBE().setQBE("REVISIONNUM", revisionnum);
 		   		
   		filterForBean.reset();
   		
   		// The filtered child bean is cached as-is under databeanfrom, so later DataBeanCache
   		// lookups for that key get this filtered bean.
   		DataBeanCache.cacheDataBean(databeanfrom, new DataBeanCacheItem(databeanfrom, databeanfrom, filterForBean));
	}
    
    /**
     * Records the cached point bean's position in currentCPIndex and opens nextscreen.
     * setPointIndex, run by the target page's init event, uses that index to put the same point
     * back on screen.
     */
    private boolean pluscGotoPageFromCPTab(UIEvent event, String nextscreen) throws MobileApplicationException {
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
    	
     	// This must be read before gotoPage, because the new page's init may replace the cached
     	// point bean.
     	currentCPIndex = DataBeanCache.getDataBean("PLUSCWODSPOINT", "PLUSCWODSPOINT").getCurrentPosition();

     	UIUtil.gotoPage(nextscreen, creatingObject);    	
    	
       	return true;
    }
    
    /**
     * Opens the calibration-points tab from one of three kinds of caller. A results-table row menu
     * caches the row's own instrument and point child beans. The asset-function tree and detail
     * menus also record the instrument row in currentAFIndex. Every other caller filters the loop
     * points by the clicked instrument and caches them under the point key.
     */
    public boolean pluscgotocptab(UIEvent event) throws MobileApplicationException{
    	MobileMbo clickedMbo = null;
    	int listCurrentPos = 0;
    	boolean useInstrSeq = true;
    
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
		String buttonClickedId = creatingObject.getControlData().getValue("id");
		MobileMboDataBean currentDataBean = creatingObject.getDataBean();

    	//Check to see if the caller is from the table (of wods records)
		boolean saveCurrentAfIndex = false;
    	if (buttonClickedId.equalsIgnoreCase("pluscdslistrowmenu4")){
    		MobileMboDataBean cpPointBean;
    		useInstrSeq = false;

			// The instrument child is cached first, and the point bean is then taken as that
			// instrument bean's child and cached, so both keys refer to the clicked data-sheet
			// row.
			cpPointBean = currentDataBean.getDataBean("PLUSCWODSINSTR");
	    	DataBeanCache.cacheDataBean("PLUSCWODSINSTR", 
	    			new DataBeanCacheItem("PLUSCWODSINSTR", "PLUSCWODSINSTR", cpPointBean));
    		
			cpPointBean = cpPointBean.getDataBean("PLUSCWODSPOINT");
	    	DataBeanCache.cacheDataBean("PLUSCWODSPOINT", 
	    			new DataBeanCacheItem("PLUSCWODSPOINT", "PLUSCWODSPOINT", cpPointBean));
    	}
    	



    	// Table-row callers skip this block because their beans were cached above.
    	if (useInstrSeq){
    		// From the tree, the clicked row is the current row of the instrument child of the
    		// control's bean.
    		if (buttonClickedId.equalsIgnoreCase("pluscdsaftreetaskmenu4")){
	        	MobileMboDataBean instrBean = currentDataBean.getDataBean("PLUSCWODSINSTR");
	        	listCurrentPos = instrBean.getCurrentPosition();
	        	clickedMbo = instrBean.getMobileMbo(listCurrentPos);
	        	saveCurrentAfIndex = true;
	        }
    		else if (buttonClickedId.equalsIgnoreCase("pluscdsafdetailmenu4")){
    			// The detail menu's own bean is already the instrument bean, so its current record
    			// and position are used directly.
    			clickedMbo = currentDataBean.getMobileMbo();
    			listCurrentPos = currentDataBean.getCurrentPosition();
    			saveCurrentAfIndex = true;
	        }
    		else {
    			// Other callers use the current record of the control's bean, and currentAFIndex
    			// is left as it was.
    			clickedMbo = currentDataBean.getMobileMbo(currentDataBean.getCurrentPosition());
            }
    	
        	String instrseq = clickedMbo.getValue("INSTRSEQ");
	    	// INSTRSEQ is included, so only the points of this one instrument are cached under
	    	// PLUSCWODSPOINT.
	    	pluscFilterAfCpDataBean(useInstrSeq,"PLUSCWODSPOINT", clickedMbo.getValue("DSPLANNUM"), clickedMbo.getValue("SITEID"), instrseq, clickedMbo.getValue("REVISIONNUM"), clickedMbo.getValue("WONUM"));
    	}
    	
    	// The points tab's initevent reads currentAFIndex, so it is set before the tab opens.
    	if (saveCurrentAfIndex)
    		currentAFIndex = listCurrentPos;
    	UIUtil.gotoPage("pluscdsassetfunctions", creatingObject);
		// The tab to open comes from the control's "targettabid" property, so the same handler
		// serves several buttons.
		UIEvent e = new UIEvent(this, "gototab", null, creatingObject.getStringValue("targettabid"));
    	UIUtil.getCurrentScreen().sendEventDown(e);
    	
		// The position is applied to the cached instrument bean after the page opens, the same
		// restore pattern as in pluscgotoinstrpointsresults.
		if (saveCurrentAfIndex){
			DataBeanCache.getDataBean("PLUSCWODSINSTR", "PLUSCWODSINSTR").setCurrentPosition(listCurrentPos);
			currentAFIndex = listCurrentPos;
		}

        
    	// A table-row caller has not set currentCPIndex, so loop view is forced on and the point
    	// bean is rebuilt.
    	if (buttonClickedId.equalsIgnoreCase("pluscdslistrowmenu4")){
    		pluscchangeview(event, true, true);
    		UIUtil.refreshCurrentScreen();
		}
    	
    	return true;
     }
     
    /**
     * Opens the asset-functions tab. From the calibration-point tree menu it only opens the page.
     * Otherwise it re-caches the instrument bean filtered to the clicked record's plan, site and
     * revision, opens the page for a results-table row menu, and sends the tab switch to the
     * screen captured at entry.
     */
    public boolean pluscgotoaftab(UIEvent event) throws MobileApplicationException{
    	AbstractMobileControl parentControl = UIUtil.getCurrentScreen();
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
		String buttonClickedId = creatingObject.getControlData().getValue("id");
		
    	// This caller already has the instrument bean in place, so the filtering below is skipped.
    	if (buttonClickedId.equalsIgnoreCase("pluscdscptreetaskmenu5")){
    		UIUtil.gotoPage("pluscdsassetfunctions", parentControl);
    		return true;
    	}
         

    	MobileMboDataBean dsInstrBean = creatingObject.getDataBean();
    	MobileMbo dsInstrMbo = dsInstrBean.getMobileMbo(dsInstrBean.getCurrentPosition());
    	// includeinstrseq is false, so all asset functions of the plan revision are listed, not
    	// only the clicked one.
    	pluscFilterAfCpDataBean(false, "PLUSCWODSINSTR", dsInstrMbo.getValue("DSPLANNUM"), dsInstrMbo.getValue("SITEID"), dsInstrMbo.getValue("INSTRSEQ"), dsInstrMbo.getValue("REVISIONNUM"), dsInstrMbo.getValue("WONUM"));
    	
    	// Only the results-table row menu opens the page here. Other callers are expected to be on
    	// it already.
    	if (buttonClickedId.equalsIgnoreCase("pluscdslistrowmenu3")){
    		UIUtil.gotoPage("pluscdsassetfunctions", creatingObject);
    	}
		// parentControl was captured before any gotoPage, so the tab event goes to the screen that
		// was current when the handler started.
		UIEvent e = new UIEvent(this, "gototab", null, creatingObject.getStringValue("targettabid"));
    	parentControl.sendEventDown(e);
    	
    	return true;
    }
    
    /**
     * Rebuilds and caches the point bean for one of two views. Instrument view shows the points of
     * the asset function at currentAFIndex. Loop view shows every point of the data sheet on the
     * work order, each re-linked to its own instrument. The view comes from the caller or from
     * VIEWASLOOP, and the change-view button flips it. Callers from the points tab get duplicate
     * new points removed and start at row 0.
     */
    public void pluscchangeview(UIEvent event, boolean useCallersLoop, boolean useThisLoop) throws MobileApplicationException {
        // When the caller's id is in this set, the view is chosen but VIEWASLOOP is not written
        // back, so moving between point pages does not change the saved view.
        HashSet dsPointScreens = new HashSet();
        dsPointScreens.add("pluscasfoundvaluespage");
        dsPointScreens.add("pluscasleftvaluespage");
        dsPointScreens.add("pluscdsinstrpointsresultsT1");
        dsPointScreens.add("pluscdslistrowmenu4");
    	
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
		String buttonClickedId = creatingObject.getControlData().getValue("id");

		// If the screen was launched from the work-order main page, the cached point bean is
		// refreshed before being read.
		pluscsetcachedpointbean();
		MobileMboDataBean dsPointDataBean = DataBeanCache.getDataBean("PLUSCWODSPOINT", "PLUSCWODSPOINT");
		// A copy of the point index is taken so the results-tab case can reset it to 0 without
		// changing currentCPIndex.
		int _cpIndex = currentCPIndex;

		MobileMboDataBean wodsDataBean = DataBeanCache.getDataBean("PLUSCWODS", "PLUSCWODS");
		MobileMbo wodsMbo = wodsDataBean.getMobileMbo();
		boolean loopflag;
		// With useCallersLoop false, the stored VIEWASLOOP value decides. pluscinitchangeview and
		// pluscdochangeview call it this way.
		if (useCallersLoop)
			loopflag = useThisLoop;
		else
			loopflag = wodsMbo.getBooleanValue("VIEWASLOOP");
		

		// Example: VIEWASLOOP is false and the change-view button is pressed. loopflag becomes
		// true and, since that id is not in the set, true is stored.
		if (buttonClickedId.equalsIgnoreCase("pluscbtchangeview")){
			loopflag = !loopflag;
		}
		
		if (!dsPointScreens.contains(buttonClickedId)){
			wodsMbo.setBooleanValue("VIEWASLOOP", loopflag);
		}

		// The instrument list is the PLUSCWODS bean's child, so currentAFIndex indexes the
		// instruments of the current data-sheet row.
		MobileMboDataBean dsInstrDataBean = wodsDataBean.getDataBean("PLUSCWODSINSTR");
		MobileMbo _wodsinstr = null;

		if (!loopflag){
			int _afIndex = currentAFIndex;
			
			// A currentAFIndex of -1 falls back to the first instrument.
			if (_afIndex != -1) _wodsinstr = dsInstrDataBean.getMobileMbo(_afIndex);
			else _wodsinstr = dsInstrDataBean.getMobileMbo(0);
			// The point bean comes from a freshly queried instrument bean, so it holds only that
			// instrument's points.
			dsPointDataBean = pluscgetcleaninstrdatabean(_wodsinstr).getDataBean("PLUSCWODSPOINT");
		}
		else {
			// Loop view takes its plan, site, revision and work-order keys from row 0 of the
			// loop-points bean.
			MobileMbo loopMbo = wodsDataBean.getDataBean("PLUSCWODSLOOPPOINTS").getMobileMbo(0);
			String dsplannum = loopMbo.getValue("DSPLANNUM");
			String siteid = loopMbo.getValue("SITEID");
			String revisionnum = loopMbo.getValue("REVISIONNUM");
			String wonum = loopMbo.getValue("WONUM");
			
			// A new bean manager gives a point bean whose query is not shared with any cached
			// bean, and its exact-match QBE has no INSTRSEQ, so every instrument's points come
			// back.
			dsPointDataBean = new MobileMboDataBeanManager("PLUSCWODSPOINT").getDataBean();
			dsPointDataBean.getQBE().reset();
			dsPointDataBean.getQBE().setQbeExactMatch(true);
			dsPointDataBean.getQBE().setQBE("DSPLANNUM", dsplannum);
			dsPointDataBean.getQBE().setQBE("SITEID", siteid);    		
			dsPointDataBean.getQBE().setQBE("REVISIONNUM", revisionnum);    		
			dsPointDataBean.getQBE().setQBE("WONUM", wonum);
			dsPointDataBean.reset();
			
			// The count is taken once, after reset, and the loop below repositions the bean for
			// each row.
			int recordCount = dsPointDataBean.count();
				
			MobileMbo _loopPoint = null;

			// For each loop point, its instrument is looked up by its own keys.
			for(int i = 0; i <= recordCount; i++){
		    	dsPointDataBean.setCurrentPosition(i);
		        _loopPoint = dsPointDataBean.getMobileMbo();
		        
		        MobileMboDataBean _dsInstrDataBean = pluscgetcleaninstrdatabean(_loopPoint);
		        // Setting the owner matters because convertMboToPlusCMbo walks getOwner to attach
		        // the instrument's transfer object. Without it, a loop-view point would be
		        // calculated without its own instrument's settings.
		        _loopPoint.setOwner(_dsInstrDataBean.getMobileMbo());
			}
		}
		// Opening from the points-results tab first removes duplicate unsaved points and restarts
		// at row 0.
		if (buttonClickedId.equalsIgnoreCase("pluscdsinstrpointsresultsT1")){
			pluscclearpointdatabean(dsPointDataBean);
			_cpIndex = 0;
		}
		// The calibration-point detail menu always starts on the first point, whatever
		// currentCPIndex holds.
		if (((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl().getId().equalsIgnoreCase("pluscdscpdetailmenu1")){
			dsPointDataBean.setCurrentPosition(0);
		}
		else {
			dsPointDataBean.setCurrentPosition(_cpIndex);
		}
		
		// The rebuilt bean replaces the cached PLUSCWODSPOINT bean, which is what later point
		// handlers read.
		plusccachepointbean(dsPointDataBean);
    }
    
    /**
     * Restores the point page's bean. It takes the instrument at currentAFIndex from the cached
     * data-sheet bean, queries that instrument's points afresh, positions them at currentCPIndex
     * and caches the result. Both indexes must already have been set by the tree or tab handlers.
     */
    public void setPointIndex(UIEvent event) throws MobileApplicationException{
       	pluscsetcachedpointbean();
		
		// currentAFIndex is applied to the instrument child of the cached PLUSCWODS bean, not to
		// the cached PLUSCWODSINSTR bean.
		MobileMbo dsInstrMbo = DataBeanCache.getDataBean("PLUSCWODS", "PLUSCWODS").getDataBean("PLUSCWODSINSTR").getMobileMbo(currentAFIndex);		
    	MobileMboDataBean pointBean = pluscgetcleaninstrdatabean(dsInstrMbo).getDataBean("PLUSCWODSPOINT");
    	pointBean.setCurrentPosition(currentCPIndex);
    	plusccachepointbean(pointBean);
    }
    
    /**
     * Returns a new instrument bean filtered by exact match on the record's DSPLANNUM, SITEID,
     * REVISIONNUM, WONUM and INSTRSEQ. Because it comes from a new manager, moving its position or
     * reading its children never disturbs the beans shown on screen.
     */
    public MobileMboDataBean pluscgetcleaninstrdatabean(MobileMbo dsInstrMbo) throws MobileApplicationException{
		MobileMboDataBeanManager _manager;

		_manager = new MobileMboDataBeanManager("PLUSCWODSINSTR");
		MobileMboDataBean cleanInstrBean = _manager.getDataBean();
		cleanInstrBean.getQBE().reset();
		// Exact matching keeps an INSTRSEQ such as 1 from also matching 10 or 11.
		cleanInstrBean.getQBE().setQbeExactMatch(true);
		cleanInstrBean.getQBE().setQBE("DSPLANNUM", dsInstrMbo.getValue("DSPLANNUM"));
		cleanInstrBean.getQBE().setQBE("SITEID", dsInstrMbo.getValue("SITEID"));
		cleanInstrBean.getQBE().setQBE("REVISIONNUM", dsInstrMbo.getValue("REVISIONNUM"));
		cleanInstrBean.getQBE().setQBE("WONUM", dsInstrMbo.getValue("WONUM"));
		cleanInstrBean.getQBE().setQBE("INSTRSEQ", dsInstrMbo.getValue("INSTRSEQ"));
		cleanInstrBean.reset();
		
    	return cleanInstrBean;
    }
    
    /**
     * Replaces the PLUSCWODSPOINT cache entry, which the point pages and validation read.
     */
    private void plusccachepointbean(MobileMboDataBean newPBean) throws MobileApplicationException{
    	DataBeanCache.cacheDataBean("PLUSCWODSPOINT", new DataBeanCacheItem("PLUSCWODSPOINT", "PLUSCWODSPOINT", newPBean));
    }
    
    /**
     * Removes duplicate unsaved points from the bean and then saves and re-queries it. Rows are
     * first tallied by exact POINT value. Among points seen more than once, the first new row of
     * each upper-cased name is kept and later new rows are deleted. Saved rows are never deleted.
     */
    private void pluscclearpointdatabean(MobileMboDataBean newPBean) throws MobileApplicationException{
    	MobileMboDataBean _pDataBean = newPBean;
		MobileMbo _rawPoint;
		// Holds the upper-cased names already kept, so "p1" and "P1" are treated as the same name
		// here even though they are tallied separately.
		HashSet<String> duplicatepoints = new HashSet<String>();
		
		// The first pass reads by index and skips null rows, so running to i = count has no effect
		// beyond the last row.
		int count = _pDataBean.count();
		
		HashMap pointMap = new HashMap();
		
		Integer pointTally;
		for (int i = 0; i <= count; i ++){
			_rawPoint = _pDataBean.getMobileMbo(i);
			if (_rawPoint != null){
				pointTally = (Integer) pointMap.get(_rawPoint.getValue("POINT"));
				if (pointTally == null)
					pointMap.put(_rawPoint.getValue("POINT"), new Integer(1));
				else
					pointMap.put(_rawPoint.getValue("POINT"), new Integer(pointTally.intValue() + 1));
					
			}
		}
		
		// A delete moves the later rows up, so the same index is read again after it.
		for(int i = 0; i < _pDataBean.count(); i++){
			_pDataBean.setCurrentPosition(i);
	        _rawPoint = _pDataBean.getMobileMbo();
	        if (_rawPoint != null){
	            // Example: rows P1 (saved), P1 (new), P1 (new) give a tally of 3. The saved row is
	            // skipped, the first new row is recorded, and the second new row is deleted.
	            if (((Integer)pointMap.get(_rawPoint.getValue("POINT"))).intValue() > 1 && _rawPoint.isNew()) {
	            	// After delete the index is stepped back, so the row that moved into this slot
	            	// is examined next.
	            	if (duplicatepoints.contains(_rawPoint.getValue("POINT").toUpperCase())){
		            	_pDataBean.delete();
		            	i--;
	            	}
	            	else
	            		duplicatepoints.add(_rawPoint.getValue("POINT").toUpperCase());
	            }
	        }
		}
		// The save goes through the bean's manager so the deletions are written, and reset then
		// re-runs the query on the saved data.
		_pDataBean.getDataBeanManager().save();
		_pDataBean.reset();    	
    }   
    
    /**
     * Returns the current record of the cached WORKORDER bean, which is null when that bean has no
     * current record.
     */
    public MobileMbo pluscgetcurrentwombo() throws MobileApplicationException{
    	MobileMboDataBean woBean = DataBeanCache.getDataBean("WORKORDER", "WORKORDER");
    	return woBean.getMobileMbo(woBean.getCurrentPosition());
    }
    
    /**
     * Sets the calling control read-only when the work order's status forbids As Found/As Left
     * edits or the point's plan resolves to DISCRETE. It returns false whichever branch runs.
     */
    public boolean pluscsetvaluesreadonly(UIEvent event) throws MobileApplicationException{
    	boolean caneditasfoundasleftfields = plusccaneditasfoundasleftfields();
        AbstractMobileControl parentControl = ((AbstractMobileControl)event.getCreatingObject());
        boolean isReadOnly = false;
        // The plan type is resolved through the point's instrument and the domain's internal
        // values, not from the point's own PLANTYPE.
        if (!caneditasfoundasleftfields || pluscgetplantype().equalsIgnoreCase("DISCRETE"))
        	isReadOnly = true;
        parentControl.setReadonly(isReadOnly);
        
    	return false;
    }
    
    /**
     * Builds the point view for the points page, but only for a work order that is already saved.
     * With useCallersLoop false, the stored VIEWASLOOP value decides and _tempLoop is not used.
     */
    public boolean pluscinitchangeview(UIEvent event) throws MobileApplicationException{
    	boolean _tempLoop = false;
    	MobileMbo _temp = pluscgetcurrentwombo();
   	
    	// New work orders skip this because their data-sheet rows have not been saved yet.
    	if (!_temp.isNew()){
        	pluscchangeview(event, false, _tempLoop); 
    	}
        return true;
    }            
    
    /**
     * Same as pluscinitchangeview, with a screen refresh added so the rebuilt point bean is
     * redrawn.
     */
    public boolean pluscdochangeview(UIEvent event) throws MobileApplicationException{
    	boolean _tempLoop = false;
    	MobileMbo _temp = pluscgetcurrentwombo();
   	
    	if (!_temp.isNew()){
        	pluscchangeview(event, false, _tempLoop);
        	UIUtil.refreshCurrentScreen();
    	}
        return true;
    }
    
    /**
     * Does nothing and reports the event as handled.
     */
    public boolean pluscdisplaychangeview(UIEvent event) throws MobileApplicationException{
        return true;
    }    
    
    /**
     * Restores the point bean first, so the toolbar count and the read-only fields set next apply
     * to the restored point.
     */
    public boolean pluscinitcppage(UIEvent event) throws MobileApplicationException{   	
		setPointIndex(event);
		return setAnalogDiscreteReadOnlyField(event);
    }
    
    
    /**
     * Re-caches the point bean only when the current screen was launched from "womain". It takes
     * the point child of the instrument child of the screen's bean, and any other launcher keeps
     * the existing cache entry.
     */
    public void pluscsetcachedpointbean() throws MobileApplicationException{
		AbstractMobileControl dsResultsPage = UIUtil.getCurrentScreen();

		if (((PageControl) dsResultsPage).getLaunchingControl().getId().equalsIgnoreCase("womain")){
			MobileMboDataBean pointBean = dsResultsPage.getDataBean().getDataBean("PLUSCWODSINSTR").getDataBean("PLUSCWODSPOINT");
	    	DataBeanCache.cacheDataBean("PLUSCWODSPOINT", new DataBeanCacheItem("PLUSCWODSPOINT", "PLUSCWODSPOINT", pointBean));
		}
    }
    
    /**
     * A negative position means the bean has no current record, so the page's nextrec is used to
     * move onto one before the record count is shown.
     */
    private void pluscgotonextrecord(MobileMboDataBean assetBean, AbstractMobileControl parentControl, UIEvent event) throws MobileApplicationException{
		Integer ii = new Integer(assetBean.getCurrentPosition());
		if (ii.intValue() < 0)
		{
			PageControl _ctrl = (PageControl)parentControl;
			_ctrl.nextrec(event);
		}    	
    }
    
    /**
     * Writes "n of m" into the record-count label of the As Found and As Left pages and returns
     * true only for those two pages. setAnalogDiscreteReadOnlyField uses that result to decide
     * whether to continue. Example: position 0 of a 5-point bean gives "1 of 5".
     */
    public boolean pluscupdatetoolbarlabel(UIEvent event) throws MobileApplicationException{
	AbstractMobileControl parentControl = UIUtil.getCurrentScreen();
	MobileMboDataBean assetBean = parentControl.getDataBean();
    // A page without its own bean falls back to the point child of the instrument child of the
    // PLUSCWODS bean.
    if (assetBean == null) {
        MobileMboDataBean wodsBean = DataBeanCache.findDataBean("PLUSCWODS");
        assetBean = wodsBean.getDataBean("PLUSCWODSINSTR").getDataBean("PLUSCWODSPOINT");
    }
	// This runs before the label is built, so a bean with no current record shows "1 of m" rather
	// than "0 of m".
	pluscgotonextrecord(assetBean, parentControl, event);
	String _launchedFromId = ((PageControl) event.getCreatingObject()).getControlData().getValue("id");
	
	// The page id is taken from the event's creating page, not from the current screen.
	if (_launchedFromId.equalsIgnoreCase("pluscasfoundvaluespage") || _launchedFromId.equalsIgnoreCase("pluscasleftvaluespage")){
		String currRec = "";
		String totalRecords = "";
		
		currRec = new Integer(assetBean.getCurrentPosition() + 1).toString();
		totalRecords = new Integer(assetBean.count()).toString();
		String newRecordText = currRec + " of " + totalRecords;
				
		// The label is found by id: the child "pluscdialogbar_label1" inside the toolbar child
		// "pluscafpgtabletbar_left".
		Iterator toolBarChildren = ((PageControl)parentControl).getToolBar().getChildren();		
		if (toolBarChildren!= null) {
			while (toolBarChildren.hasNext()){
				AbstractMobileControl control = (AbstractMobileControl) toolBarChildren.next();
				if (control.getId().equalsIgnoreCase("pluscafpgtabletbar_left")){
					Iterator leftChildren = control.getChildren();
					if(leftChildren!= null){
						while (leftChildren.hasNext()){
							AbstractMobileControl leftControl = (AbstractMobileControl) leftChildren.next();
							if (leftControl.getId().equalsIgnoreCase("pluscdialogbar_label1")) {
								AbstractMobileControl lbl = leftControl;
								// Both the stored label and the rendered component are updated, so
								// the new text shows without rebuilding the control.
								lbl.getControlData().putValue("label", newRecordText);
								((MLabel) lbl.getComponents()[0]).setText(newRecordText);
							}
						}
					}
				}
			}
		}
		return true;
	}
	// Any other page gets false, and the caller then skips its read-only setup.
	return false;
}
	
	/**
	 * Writes "n of m" for the creating control's bean into its CURRENTRECORD attribute. Example:
	 * position 2 of 4 gives "3 of 4".
	 */
	public void pluscupdatecount(UIEvent event) throws MobileApplicationException{
		AbstractMobileControl parentControl = (AbstractMobileControl) event.getCreatingObject();
		MobileMboDataBean bean = parentControl.getDataBean();   
	
		String currRec = "";
		String totalRecords = "";
		
		currRec = new Integer(bean.getCurrentPosition() + 1).toString();
		totalRecords = new Integer(bean.count()).toString();
		String newRecordText = currRec + " of " + totalRecords;
		
		bean.setValue("CURRENTRECORD", newRecordText);
	}
    
    /**
     * Does nothing and reports the event as handled.
     */
    public boolean pluscrefresh(UIEvent event) throws MobileApplicationException{
        return true;
    }

    /**
     * Shows the attach control only while the parent work order is new or has no current record,
     * and hides it for a saved one. When the screen bean has no parent, or the parent is not
     * WORKORDER, visibility is left unchanged.
     */
    public boolean plusccanattachdatasheet(UIEvent event) throws MobileApplicationException{
    	MobileMboDataBean parentBean = UIUtil.getCurrentScreen().getDataBean().getParentBean();
    	if (parentBean != null){
    		if (parentBean.getName().equals("WORKORDER")){
    		    boolean newWOMbo = false;
   	    		if (parentBean.getMobileMbo() == null) 
   	    			newWOMbo = true;
   	    		else if (parentBean.getMobileMbo().isNew())
   	    			newWOMbo = true;

   	    		
   	    		((AbstractMobileControl)event.getCreatingObject()).setVisibility(newWOMbo);
   	    	}
    	}
    	return true;
    }

    
    /**
     * Leaves the change-view button visible for a saved work order when the control three levels
     * above the button is absent or is the points results table "pluscdsinstrpointsresultstbl". In
     * every other case the button is hidden.
     */
    public boolean pluscshowchangeviewbutton(UIEvent event) throws MobileApplicationException{
    	AbstractMobileControl _control = ((AbstractMobileControl)event.getCreatingObject()).getParentControl().getParentControl().getParentControl();
    	MobileMbo _mbo = pluscgetcurrentwombo();
    	
    	if (!_mbo.isNew() &&
    			(_control == null || _control.getId().equalsIgnoreCase("pluscdsinstrpointsresultstbl"))){    		
    		return true;
    	}
    	// pluscsetinvisible returns true, so a hidden button also reports the event as handled.
    	return pluscsetinvisible(event);
    }
    
    /**
     * Hides the add-point control when the current point's instrument has ALLOWPOINTINSERTS false.
     * Otherwise it returns false and leaves visibility unchanged.
     */
    public boolean pluscsetaddpointvisibility(UIEvent event) throws MobileApplicationException{
    	MobileMbo _mbo;
    	MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
    	_mbo = bean.getMobileMbo(bean.getCurrentPosition());
    	
    	// The point is replaced by its instrument record, found through a fresh query on the
    	// point's keys.
    	_mbo = pluscgetinstrforpoint(_mbo);
    	
    	if (!_mbo.getBooleanValue("ALLOWPOINTINSERTS"))
    		return pluscsetinvisible(event);
    	else 
    		return false;
    }
    
    /**
     * Hides the control that raised the event and reports the event as handled.
     */
    public boolean pluscsetinvisible(UIEvent event) throws MobileApplicationException{
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
    	creatingObject.setVisibility(false);
        return true;
    }
    
    /**
     * Accepts null, empty or parseable numbers and treats a comma as the decimal point. Bad input
     * shows a message box and returns false instead of throwing. Example: "1,5" parses as 1.5, but
     * "1.234,5" becomes "1.234.5" and is rejected.
     */
    public boolean pluscValidateNumber(UIEvent event, String inputValue) throws MobileApplicationException{
    	boolean returnValue = true;
    	try {
    		if (inputValue != null && !inputValue.equalsIgnoreCase("")){   	
	    		// The parsed value is discarded; only whether parsing succeeds matters.
	    		Double.parseDouble(inputValue.replace(',','.'));
    		}
    	} catch (NumberFormatException e){
    		UIUtil.showMessageBoxControl("pluscinvalidnumber", "Not a valid value.", event);
    		returnValue = false;
    	}
    	return returnValue;
    }
    
    /**
     * Range-checks a typed input against the point's RON1LOWER and RON1UPPER bounds, but only when
     * the input and both bounds are present. Out of range throws "pluscStandardInputOutOfRange"
     * with the field title, value and both bounds, and in every other case the method returns
     * true.
     */
    private boolean isInputWithinRange(UIEvent event, TextboxControl textboxControl, MobileMbo pluscdswodspointMbo) throws MobileApplicationException{
    	boolean inputOK = true;
		String inputValue = textboxControl.getControlValue();
    	String attributeName = "";
		if (inputValue != null && !inputValue.equals("") && !pluscdswodspointMbo.isNull("RON1LOWER") && !pluscdswodspointMbo.isNull("RON1UPPER")){
			// The input and bounds are all read with Locale.US so they compare on the same number
			// format.
			double dblInputValue = PlusCToolKitTOCommon.getDouble(inputValue, Locale.US);
			double dblRon1Lower = PlusCToolKitTOCommon.getDouble(pluscdswodspointMbo.getValue("RON1LOWER"), Locale.US);
			double dblRon1Upper = PlusCToolKitTOCommon.getDouble(pluscdswodspointMbo.getValue("RON1UPPER"), Locale.US);
			
			double _tempLower = dblRon1Lower;
			double _tempUpper = dblRon1Upper;
			
			// Reversed bounds are swapped. Example: RON1LOWER 10 and RON1UPPER 0 become 0..10, so
			// an input of 12 fails while an input of 5 passes.
			if ((_tempUpper - _tempLower) < 0){
				_tempLower = dblRon1Upper;
				_tempUpper = dblRon1Lower;
			}
			// The ends are inclusive, so an input equal to either bound is accepted.
			if (dblInputValue < _tempLower || dblInputValue > _tempUpper) {
				attributeName = ((AbstractMobileControl)textboxControl).getTitle();
				Object[] params = {attributeName, inputValue, pluscdswodspointMbo.getValue("RON1LOWER"), pluscdswodspointMbo.getValue("RON1UPPER")};
	    		throw new MobileApplicationException("pluscStandardInputOutOfRange", params);
			}
		}
		return inputOK;
    }
    
    /**
     * Recalculates a point after a reading is typed. It skips unmodified records. Otherwise it
     * builds a transfer object carrying the typed value and validates it as a number. An input
     * change is range-checked and then updates tolerances, and errors too when an output exists.
     * An output change updates tolerances from an existing input and then errors. The results are
     * copied back, the screen is refreshed and the tolerance message is shown.
     */
    private boolean calculateValues(UIEvent event) throws MobileApplicationException{
    	System.out.println("######### CALCULATE #########");
        MobileMbo _mbo = getCurrentMobileMbo();        
        if (!_mbo.isModified()){
        	return true;
        }
        if (_mbo == null) 
            throw new MobileApplicationException(_mbo.getName() + " is null");
        // A new calculator is created for each event, and all the state it works on is in the
        // transfer object built next.
        PlusCDSCalculation pluscds = new PlusCDSCalculation();
        TextboxControl textboxControl = (TextboxControl)event.getCreatingObject();
    	String attrname = ((AbstractMobileControl)textboxControl).getControlData().getValue("dataattribute");
    	// The conversion also writes the textbox's value into the transfer object, so the
    	// calculation sees the typed value.
    	PlusCMboRemote pluscset = convertMboToPlusCMbo(_mbo, event);
        boolean continueFlag = false;
        
        // Any attribute not starting with ASFOUND is treated as As Left. Example: ASLEFTOUTPUT
        // picks "ASLEFT", so the ASLEFTINPUT and ASLEFTOUTPUT fields are consulted.
        String asValues = "ASFOUND";
        if (!attrname.startsWith("ASFOUND")){
        	asValues = "ASLEFT";
        }

        // An invalid number skips all recalculation, but the conversion below still runs and the
        // screen is still refreshed.
        if (pluscValidateNumber(event, textboxControl.getControlValue())){
	        if (attrname.startsWith("ASFOUNDINPUT") || attrname.startsWith("ASLEFTINPUT")){ //If input is changed...
	        	// isInputWithinRange throws when the input is out of range, so this flag is false
	        	// only through that exception.
	        	continueFlag = isInputWithinRange(event, textboxControl, _mbo);
	        	if (continueFlag){
	            	pluscds.doUpdateTolValues(pluscset, attrname);
	            	// Error values need both an input and an output, so they are recomputed only
	            	// when the matching output is already set.
	            	if (!_mbo.isNull(asValues + "OUTPUT")){
	            		pluscds.doUpdateErrorValues(pluscset, asValues, true);
	            	}
	        	}
	        }
	        else if (attrname.equalsIgnoreCase("ASFOUNDOUTPUT") || attrname.equalsIgnoreCase("ASLEFTOUTPUT")){
	        	// Tolerance bounds depend on the input, so they are refreshed from the existing
	        	// input before the errors are recomputed.
	        	if (!_mbo.isNull(asValues + "INPUT")){
	            	pluscds.doUpdateTolValues(pluscset, asValues + "INPUT");
	        	}
	    		pluscds.doUpdateErrorValues(pluscset, asValues, true);
	    	} 
        }
		// Copies every field the calculation changed back onto the screen record.
		convertPlusCMboToMbo(_mbo, pluscset);
		UIUtil.refreshCurrentScreen();
			
		// The message decides which side to warn about from the edited attribute's prefix, and its
		// true result is the handler's result.
		return pluscshowexceededmessage(_mbo, event, attrname);

    }
    
    /**
     * Returns the current record of the current screen's bean.
     */
    private MobileMbo getCurrentMobileMbo() throws MobileApplicationException
    {
        AbstractMobileControl screen = UIUtil.getCurrentScreen();
        return screen.getDataBean().getMobileMbo();
    }
    
    /**
     * For an analog plan, copies the instrument's INSTRCALRANGEEU into the point's
     * INSTRCALRANGEEUA, so the point shows its calibration-range unit. The instrument is looked up
     * from the bean's current point.
     */
    public boolean pluscinitcalrangeeuvalues(UIEvent event) throws MobileApplicationException{
    	MobileMbo woDSInstrMbo;
    	MobileMboDataBean masterPageDataBean = ((PageControl)event.getCreatingObject()).getDataBean();
    	MobileMboDataBean woDSInstrDBean = pluscgetcleaninstrdatabean(masterPageDataBean.getMobileMbo(masterPageDataBean.getCurrentPosition()));
    	woDSInstrMbo = woDSInstrDBean.getMobileMbo();
        
    	if (masterPageDataBean != null){    		
			if (masterPageDataBean.getName().equals("PLUSCWODSPOINT")){
				// pluscgetplantype resolves the type from the current screen's record, which here
				// is the same point bean.
				if (pluscgetplantype().equalsIgnoreCase("ANALOG")){
					masterPageDataBean.setValue("INSTRCALRANGEEUA", woDSInstrMbo.getValue("INSTRCALRANGEEU"), false);
				}
			}
    	}
    	return true;
    }

    /**
     * Sets the point's INSTROUTRANGEEU: analog points take the instrument's output-range unit, and
     * discrete points have it blanked.
     */
    public boolean pluscinitoutrangeeuvalues(UIEvent event) throws MobileApplicationException{
    	MobileMbo woDSInstrMbo;
    	MobileMboDataBean masterPageDataBean = UIUtil.getCurrentScreen().getDataBean();
    	MobileMboDataBean woDSInstrDBean = pluscgetcleaninstrdatabean(masterPageDataBean.getMobileMbo(masterPageDataBean.getCurrentPosition()));
    	woDSInstrMbo = woDSInstrDBean.getMobileMbo();
        
    	if (masterPageDataBean != null){    		
			if (masterPageDataBean.getName().equals("PLUSCWODSPOINT")){
				if (pluscgetplantype().equalsIgnoreCase("ANALOG")){
					masterPageDataBean.setValue("INSTROUTRANGEEU", woDSInstrMbo.getValue("INSTROUTRANGEEU"), false);
				}
				else if (pluscgetplantype().equalsIgnoreCase("DISCRETE")){
					// Discrete plans blank the output-range unit.
					masterPageDataBean.setValue("INSTROUTRANGEEU", "", false);
				}
			}
    	}
    	return true;
    }
    
    /**
     * For a discrete plan, copies the instrument's INSTRCALRANGEEU into the point's discrete field
     * INSTRCALRANGEEUD.
     */
    public boolean pluscinitcalrangeeudvalues(UIEvent event) throws MobileApplicationException{
    	MobileMbo pluscdsinstrMbo;
    	MobileMboDataBean actDataEntryDataBean = UIUtil.getCurrentScreen().getDataBean();
    	MobileMboDataBean wodsinstrDBean = pluscgetcleaninstrdatabean(actDataEntryDataBean.getMobileMbo(actDataEntryDataBean.getCurrentPosition()));
    	pluscdsinstrMbo = wodsinstrDBean.getMobileMbo();
    	if (actDataEntryDataBean != null){    		
			if (actDataEntryDataBean.getName().equals("PLUSCWODSPOINT")){
				if (pluscgetplantype().equalsIgnoreCase("DISCRETE")){
					actDataEntryDataBean.setValue("INSTRCALRANGEEUD", pluscdsinstrMbo.getValue("INSTRCALRANGEEU"), false);
				}
			}
    	}
    	return true;
    }
    
    /**
     * Locks the fields that do not apply to the point's plan type on the As Found or As Left page.
     * Discrete points lock that side's input and output, and analog points lock that side's
     * setpoint. Both lock SETPOINTACTION. It runs only when pluscupdatetoolbarlabel reports one of
     * those two pages, and otherwise returns true without locking anything.
     */
    private boolean setAnalogDiscreteReadOnlyField(UIEvent event) throws MobileApplicationException {
    	boolean continueflag = pluscupdatetoolbarlabel(event);
    	if (!continueflag){
    		return true;
    	}
    	MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
    	MobileMboDataBean pluscdswodspointDataBean = null;
        // A page with no bean of its own uses the point child under the PLUSCWODS bean, as
        // pluscupdatetoolbarlabel does.
        if (bean == null) {
            pluscdswodspointDataBean = DataBeanCache.findDataBean("PLUSCWODS");
            pluscdswodspointDataBean = pluscdswodspointDataBean.getDataBean("PLUSCWODSINSTR").getDataBean("PLUSCWODSPOINT");
        }
        else {
        	pluscdswodspointDataBean = bean;
        }

        if (pluscdswodspointDataBean != null){
        	String[] fieldsoshow;
	        String pageType = "";
	        // Any page id other than the As Found page is treated as the As Left page.
	        if (((PageControl) event.getCreatingObject()).getControlData().getValue("id").equalsIgnoreCase("pluscasfoundvaluespage")){
	        	pageType = "ASFOUNDPAGE";
	        }
	        else {
	        	pageType = "ASLEFTPAGE";
	        }
	        // Here the point's raw PLANTYPE is compared with "DISCRETE", unlike pluscgetplantype,
	        // which translates the value through the PLUSCDSPLANTYPE domain.
	        if (getPlanTypeForPoint(pluscdswodspointDataBean).equalsIgnoreCase("DISCRETE")){
	        	if (pageType.equalsIgnoreCase("ASFOUNDPAGE"))
	    			fieldsoshow = new String[]{"ASFOUNDINPUT","ASFOUNDOUTPUT","SETPOINTACTION"};
	    		else 
	    			fieldsoshow = new String[]{"ASLEFTINPUT", "ASLEFTOUTPUT","SETPOINTACTION"};
	        }
	        else if (pageType.equalsIgnoreCase("ASFOUNDPAGE")){
	        	fieldsoshow = new String[]{"ASFOUNDSETPOINT","SETPOINTACTION"};
	        }
	        else {
	            fieldsoshow = new String[]{"ASLEFTSETPOINT","SETPOINTACTION"};
	        }
	
	        // The locks are set on the bean's current record only, not on every point.
	        setPlusCFieldsReadOnly(pluscdswodspointDataBean , fieldsoshow, true);
        }
        return true;
    }


        
    /**
     * Sets or clears the read-only flag of each named field on one record: the bean's current
     * record, or row 0 when there is none. Other rows keep their own flags.
     */
    public void setPlusCFieldsReadOnly(MobileMboDataBean pluscdswodspointDataBean, String[] fieldsoshow, boolean isReadOnly) throws MobileApplicationException {
        MobileMbo pluscdswodspointMbo = null;
        // With no current record, row 0 is used so the flags still land on the first record.
        if (pluscdswodspointDataBean.getMobileMbo() == null)
        	pluscdswodspointMbo = pluscdswodspointDataBean.getMobileMbo(0);
        else
        	pluscdswodspointMbo = pluscdswodspointDataBean.getMobileMbo();
        
        for (int i = 0; i < fieldsoshow.length; i++)
        	pluscdswodspointMbo.setReadOnly(fieldsoshow[i], isReadOnly);
    }
    
    /**
     * Returns the raw PLANTYPE of the bean's current record, or of row 0 when there is none,
     * without any domain translation.
     */
    public String getPlanTypeForPoint(MobileMboDataBean pluscdswodspointDataBean) throws MobileApplicationException{
        MobileMbo pluscdswodspointMbo = null;
        if (pluscdswodspointDataBean.getMobileMbo() == null)
        	pluscdswodspointMbo = pluscdswodspointDataBean.getMobileMbo(0);
        else
        	pluscdswodspointMbo = pluscdswodspointDataBean.getMobileMbo();
        
        return pluscdswodspointMbo.getValue("PLANTYPE");
    }
    
   
    /**
     * Class objects for the three transfer-object types, loaded on first use by classForName and
     * then reused. Being static, they are shared by every handler instance.
     */
    static Class wodsToClass;
    static Class instrToClass;
    static Class pointToClass;
    /**
     * Builds the calculation's transfer object from a screen record. The object's class matches
     * the record's name, and then each owner in the getOwner chain whose name starts with "PLUSC"
     * is attached as its own transfer object. Example: a point owned by an instrument owned by a
     * data sheet gets point, instrument and data-sheet objects, and the walk stops at the first
     * owner whose name does not start with "PLUSC". Finally the locale, field name and typed value
     * are set.
     */
    private PlusCMboRemote convertMboToPlusCMbo(MobileMbo mbo, UIEvent event)
        throws MobileApplicationException
    {
        PlusCMboRemote plusCMboRemote = null;
    	MobileMbo _mbo = mbo;
    	MobileMbo _parentmbo = null;
    	String mboType = _mbo.getName();
    	
        try
        {
            // The first ternary in each branch loads and stores the class only while its static
            // field is still null.
            if(mboType.equalsIgnoreCase("PLUSCWODSPOINT"))
                plusCMboRemote = (PlusCMboRemote )PlusCToolKitTOMobile.createTO(_mbo, pointToClass == null ? (pointToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSPointTO")) : pointToClass);
            else if(mboType.equalsIgnoreCase("PLUSCWODSINSTR"))
                plusCMboRemote = (PlusCMboRemote)PlusCToolKitTOMobile.createTO(_mbo, instrToClass == null ? (instrToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSInstrTO")) : instrToClass); 
            else if(mboType.equalsIgnoreCase("PLUSCWODS") || mboType.equalsIgnoreCase("PLUSCWODSLOOPPOINTS"))
                plusCMboRemote = (PlusCMboRemote)PlusCToolKitTOMobile.createTO(_mbo, wodsToClass == null ? (wodsToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSTO")) : wodsToClass);
            else 
                throw new RuntimeException("Not suitable class for " + mboType);
            
            // For a loop-view point, the owner is the instrument set by pluscchangeview.
            _parentmbo = _mbo.getOwner();
            while ((_parentmbo != null) && _parentmbo.getName().startsWith("PLUSC")){
                mboType = _parentmbo.getName();
                if(mboType.equalsIgnoreCase("PLUSCWODSPOINT"))
                    plusCMboRemote.setPlusCWODSPointTO((PlusCWODSPointTO)PlusCToolKitTOMobile.createTO(_parentmbo, pointToClass == null ? (pointToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSPointTO")) : pointToClass));
                else if(mboType.equalsIgnoreCase("PLUSCWODSINSTR"))
                    plusCMboRemote.setPlusCWODSInstrTO((PlusCWODSInstrTO)PlusCToolKitTOMobile.createTO(_parentmbo, instrToClass == null ? (instrToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSInstrTO")) : instrToClass)); 
                else if(mboType.equalsIgnoreCase("PLUSCWODS"))
                    plusCMboRemote.setPlusCWODSTO((PlusCWODSTO)PlusCToolKitTOMobile.createTO(_parentmbo, wodsToClass == null ? (wodsToClass = classForName("psdi.plusc.app.pluscds.pluscmobilecommon.PlusCWODSTO")) : wodsToClass));
                else 
                    throw new RuntimeException("Not suitable class for " + mboType);
                
                _parentmbo = _parentmbo.getOwner();                
            }
        }
            
        catch(Exception e)
        {
            // Every exception from the creation and walk, including the RuntimeException for an
            // unknown name, is rethrown wrapped in MobileApplicationException.
            throw new MobileApplicationException(e);
        }
		// The device's default locale is given to the transfer object, while the validation
		// helpers above parse with Locale.US.
		plusCMboRemote.setLocale(Locale.getDefault());
		TextboxControl textboxControl = (TextboxControl)event.getCreatingObject();
		String attrname = ((AbstractMobileControl)textboxControl).getControlData().getValue("dataattribute");
		// The field name tells the calculation which attribute was just edited.
		plusCMboRemote.setFieldName(attrname);
		plusCMboRemote.setValue(attrname, textboxControl.getControlValue());
		// A non-persistent twin gets the same value. Example: editing ASFOUNDINPUT also sets
		// ASFOUNDINPUT_NP when the object lists that name.
		if (plusCMboRemote.getNonPersistentFieldsName().contains(attrname.toUpperCase()+"_NP")) {
			plusCMboRemote.setValue(attrname+"_NP", textboxControl.getControlValue());
		}
        return plusCMboRemote;
    }
    
    /**
     * Copies the transfer object's values onto the screen record and then clears the object's
     * change tracking. Any failure is rethrown wrapped in MobileApplicationException.
     */
    private void convertPlusCMboToMbo(MobileMbo mobmbo, PlusCMboRemote pluscmbo)
        throws MobileApplicationException
    {
        try
        {
            // false is passed through to setMboValues as its third argument.
            PlusCToolKitTOMobile.setMboValues(mobmbo, pluscmbo, false);
            pluscmbo.clearAllChangedFieldsSets();
            return;
        }
        catch(Exception e)
        {
            throw new MobileApplicationException(e);
        }
    }
    
    /**
     * Adds a data-sheet row only when the current screen's bean is PLUSCWODS, and gives it the
     * ASSETNUM of the cached work order. Any other bean returns false, so the event is not
     * reported as handled.
     */
    public boolean pluscinsertwods(UIEvent event) throws MobileApplicationException {
    	MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null && bean.getName().equals("PLUSCWODS")) {
        	MobileMbo senderDataBeanMbo;
        	bean.insert();	
    		// The asset number comes from the WORKORDER bean's current record, found through
    		// DataBeanCache.findDataBean.
    		senderDataBeanMbo = DataBeanCache.findDataBean("WORKORDER").getMobileMbo();
    		bean.setValue("ASSETNUM", senderDataBeanMbo.getValue("ASSETNUM"));
            UIUtil.refreshCurrentScreen();	        		
    		return true;
        }
        return false;
    }

    /**
     * Inserts a new calibration point for the instrument of the screen's first point. It first
     * forces instrument view, so the cached point bean holds only that instrument's points. The
     * new row copies the instrument's keys, description, asset function and plan type, plus unit
     * fields chosen by plan type. The event always reports true.
     */
    public boolean pluscinsertcp(UIEvent event) throws MobileApplicationException {
    	// Calling with useCallersLoop true and useThisLoop false selects instrument view no matter
    	// what VIEWASLOOP holds.
    	pluscchangeview(event, true, false);

    	MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
    	// The instrument is taken from row 0 of the screen bean, before the bean is checked to be
    	// the point bean.
    	MobileMboDataBean cleanInstrBean = pluscgetcleaninstrdatabean(bean.getMobileMbo(0));
        MobileMbo cleanInstrMbo = cleanInstrBean.getMobileMbo();
        
        if (bean != null && bean.getName().equals("PLUSCWODSPOINT")) {
        	bean.insert();	
        	bean.setValue("DSPLANNUM", cleanInstrMbo.getValue("DSPLANNUM"), false);
        	bean.setValue("SITEID", cleanInstrMbo.getValue("SITEID"), false);
       		bean.setValue("INSTRSEQ", cleanInstrMbo.getValue("INSTRSEQ"), false);
        	bean.setValue("REVISIONNUM", cleanInstrMbo.getValue("REVISIONNUM"), false);
        	bean.setValue("WONUM", cleanInstrMbo.getValue("WONUM"), false);
    		bean.setValue("INSTRUMENTDESC", cleanInstrMbo.getValue("DESCRIPTION"), false);
    		
    		// Rows inserted here get ISADDED "0", while points copied from a plan in
    		// plusccopydsplanstowo get "1".
    		bean.setValue("ISADDED", "0", false);
    		bean.setValue("PLANTYPE", cleanInstrMbo.getValue("PLANTYPE"), false);

    		// pluscgetplantype is called after these keys are set, because it resolves the
    		// instrument from the current screen record's keys.
    		bean.setValue("INSTRUMENTFUNCTION", cleanInstrMbo.getValue("ASSETFUNCTION"), false);
    		/*Number Fields for ANALOG or DISCRETE*/
    		if (pluscgetplantype().equalsIgnoreCase("ANALOG")){
    			// Analog points take the output-range unit for their asset, output and tolerance
    			// units, and the calibration-range unit for INSTRCALRANGEEUA.
    			bean.setValue("INSTROUTRANGEEU", cleanInstrMbo.getValue("INSTROUTRANGEEU"), false);
    			bean.setValue("INSTRASSETEU", cleanInstrMbo.getValue("INSTROUTRANGEEU"), false);
    			bean.setValue("INSTRCALRANGEEUA", cleanInstrMbo.getValue("INSTRCALRANGEEU"), false);
    			bean.setValue("TOLERANCEEU", cleanInstrMbo.getValue("INSTROUTRANGEEU"), false);
    		}
    		else if (pluscgetplantype().equalsIgnoreCase("DISCRETE")){
				bean.setValue("INSTROUTRANGEEU", "", false);
    			bean.setValue("INSTRCALRANGEEUD", cleanInstrMbo.getValue("INSTRCALRANGEEU"), false);
    			bean.setValue("INSTRASSETEU", cleanInstrMbo.getValue("INSTRCALRANGEEU"), false);
    			bean.setValue("TOLERANCEEU", cleanInstrMbo.getValue("INSTRCALRANGEEU"), false);
    		}
    		
        	UIUtil.refreshCurrentScreen();	        		
        }
        return true;
    }
    
    //use a clean instance of the pluscdsinstr mbo
    public MobileMbo pluscgetinstrforpoint(MobileMbo pluscdspointMbo) throws MobileApplicationException{
    	// Returns the instrument record matching a point's DSPLANNUM, SITEID, INSTRSEQ,
    	// REVISIONNUM and WONUM, read through a new bean manager so no on-screen bean moves. This
    	// QBE is not set to exact match and is not reset first.
    	MobileMboDataBeanManager _manager;
    	MobileMboDataBean cleanInstrBean;

    	_manager = new MobileMboDataBeanManager("PLUSCWODSINSTR");
		cleanInstrBean = _manager.getDataBean();
    	cleanInstrBean.getQBE().setQBE("DSPLANNUM", pluscdspointMbo.getValue("DSPLANNUM"));
    	cleanInstrBean.getQBE().setQBE("SITEID", pluscdspointMbo.getValue("SITEID"));
    	cleanInstrBean.getQBE().setQBE("INSTRSEQ", pluscdspointMbo.getValue("INSTRSEQ"));
    	cleanInstrBean.getQBE().setQBE("REVISIONNUM", pluscdspointMbo.getValue("REVISIONNUM"));
    	cleanInstrBean.getQBE().setQBE("WONUM", pluscdspointMbo.getValue("WONUM"));
    	cleanInstrBean.reset();	

    	// Returns the new bean's current record after the reset.
    	return cleanInstrBean.getMobileMbo();
    }    
    
    /**
     * Resolves the current screen record's plan type through its instrument. It returns "ANALOG"
     * or "DISCRETE" when the instrument's PLANTYPE equals the internal value of that name in the
     * PLUSCDSPLANTYPE domain, ignoring case, and null when it matches neither.
     */
    private String pluscgetplantype() throws MobileApplicationException{
    	MobileMbo _mbo;
    	MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
    	_mbo = bean.getMobileMbo(bean.getCurrentPosition());
        MobileMbo pluscdsinstrMbo = null;
        String plantype = null;
        pluscdsinstrMbo = pluscgetinstrforpoint(_mbo);
        
        // Both internal values are looked up for each call, so a site whose stored values differ
        // from the display names is still matched.
        String analog = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(bean, "PLUSCDSPLANTYPE", "ANALOG");
		String discrete = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(bean, "PLUSCDSPLANTYPE", "DISCRETE");
        if (pluscdsinstrMbo.getValue("PLANTYPE").equalsIgnoreCase(analog))
    		plantype = "ANALOG";
    	else if (pluscdsinstrMbo.getValue("PLANTYPE").equalsIgnoreCase(discrete))
    		plantype = "DISCRETE";
        
        return plantype;
    }
    
    /**
     * Sets the calling setpoint control read-only when editing is forbidden or the plan is analog.
     * The value is formatted first, and formatting also sets a read-only state through
     * pluscsetvaluesreadonly, which is then overwritten by this method's own rule.
     */
    public boolean pluscsetsetpointeditable(UIEvent event) throws MobileApplicationException{
    	boolean caneditasfoundasleftfields = plusccaneditasfoundasleftfields();
       	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
        boolean isReadOnly = false;
        if (!caneditasfoundasleftfields || pluscgetplantype().equalsIgnoreCase("ANALOG"))
        	isReadOnly = true;
        // The formatting must come before setReadonly, because its own read-only call would
        // otherwise decide the final state.
        pluscformatnumber(event);
        creatingObject.setReadonly(isReadOnly);
        return true;
    }

    /**
     * Same rule as pluscsetsetpointeditable for the setpoint-action control, without the
     * formatting step.
     */
    public boolean pluscsetsetpointactioneditable(UIEvent event) throws MobileApplicationException{
    	boolean caneditasfoundasleftfields = plusccaneditasfoundasleftfields();
       	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
        boolean isReadOnly = false;
        if (!caneditasfoundasleftfields || pluscgetplantype().equalsIgnoreCase("ANALOG"))
        	isReadOnly = true;
        creatingObject.setReadonly(isReadOnly);
        return true;
    }
    
    /**
     * Unit controls are always read-only, whatever the status or plan type.
     */
    public boolean pluscsetunitseditable(UIEvent event) throws MobileApplicationException{
        
    	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
        boolean isReadOnly = true;
        creatingObject.setReadonly(isReadOnly);
        return true;
    }
    
    /**
     * Input and output controls are read-only when editing is forbidden or the plan is discrete,
     * the reverse of the setpoint rule.
     */
    public boolean pluscsetinputoutputeditable(UIEvent event) throws MobileApplicationException{
    	boolean caneditasfoundasleftfields = plusccaneditasfoundasleftfields();
       	AbstractMobileControl creatingObject = (AbstractMobileControl)event.getCreatingObject();
        boolean isReadOnly = false;
        if (!caneditasfoundasleftfields || pluscgetplantype().equalsIgnoreCase("DISCRETE"))
        	isReadOnly = true;
        creatingObject.setReadonly(isReadOnly);
        return true;
    }
    
    /**
     * This and the other lookup-selection handlers pass an attribute and a QBE name to the
     * inherited setQbeValues and then close the lookup screen. They differ only in the two names.
     * Here the plan status attribute is filled from the lookup's VALUE column.
     */
    public boolean pluscselectstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSDSPLAN_STATUS.STATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }

    /**
     * Same as pluscselectstatusvalues, but it fills the plain STATUS attribute.
     */
    public boolean pluscdsselectstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "STATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }


    
    /**
     * Fills PLUSCPLUSCWODS.DSPLANNUM from the lookup's DSPLANNUM column and closes the lookup.
     */
    public boolean pluscselectwodsplannum(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCPLUSCWODS.DSPLANNUM";
        String qbeName = "DSPLANNUM";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }    
    
    /**
     * Fills the frequency-unit attribute PLUSCFREQUNIT from the lookup's VALUE column.
     */
    public boolean pluscselectwoengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCFREQUNIT";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }

    /**
     * Fills the instrument's As Found calibration status from VALUE. The next handler does the
     * same for As Left.
     */
    public boolean pluscdscalselectasfoundstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCWODSINSTR.ASFOUNDCALSTATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscdscalselectasleftstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCWODSINSTR.ASLEFTCALSTATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }    

    /**
     * This and the next three handlers fill instrument calibration-range and output-range unit
     * attributes. The PLUSCWODSINSTR pair targets work-order instruments, and the PLUSCDSINSTR
     * pair targets plan instruments.
     */
    public boolean pluscselectfromengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCWODSINSTR.INSTRCALRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscselecttoengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCWODSINSTR.INSTROUTRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscdsselectfromengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCDSINSTR.INSTRCALRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscdsselecttoengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "PLUSCDSINSTR.INSTROUTRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }

    /**
     * Fills DSPLANNUM from the lookup's DSPLANNUM column.
     */
    public boolean pluscselectdsplannumvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "DSPLANNUM";
        String qbeName = "DSPLANNUM";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }

    /**
     * Builds the root nodes of the data-sheet tree, one for each row of the sender's bean. A row
     * with no PARENT becomes an expandable node labelled with plan number and description. A row
     * with a PARENT is looked up by its DSPLANNUM and SITEID in a fresh bean of the same name:
     * with no match it is built like a root, and otherwise it gets a node with no display panel.
     */
    private Vector pluscscan4Parents(UIEvent event) throws MobileApplicationException {    	
        AbstractMobileControl sender = (AbstractMobileControl)event.getCreatingObject();
        MobileMboDataBean assetBean = sender.getDataBean();
        // Reading the last row before counting can make sure the whole bean is loaded, but the
        // result itself is not used.
        boolean scantree = assetBean.dataExists(assetBean.count()-1);
        
    	// This separate bean runs the lookups, so the sender's bean keeps its position while the
    	// loop iterates.
    	MobileMboDataBeanManager beanMgr = new MobileMboDataBeanManager(sender.getDataBean().getName());
        MobileMboDataBean criteriaBean = beanMgr.getDataBean();

        Vector ad = new Vector();
        // Rows whose setCurrentPosition fails produce no node.
        for(int i = 0; i < assetBean.count(); i++){
	        if(assetBean.setCurrentPosition(i)){
	            MobileMbo mbo = assetBean.getMobileMbo();
	            if(mbo.isNull("PARENT")){
	                TreeNodeData tree = new TreeNodeData(assetBean.getCurrentPosition(),assetBean.getName(),assetBean.getValue("DSPLANNUM"), true);
	                tree.setChildDataBean(assetBean);
	
	        	    tree.setDisplayPanel(sender.createDataPanel(sender,assetBean.getValue("DSPLANNUM") + " " + assetBean.getValue("DESCRIPTION"),null,"plusctree1",assetBean));
	
	        	    ad.add(tree);
	            }
	            else {
	                // Both criteria are overwritten on each row, so earlier rows' values do not
	                // carry over.
	                criteriaBean.getQBE().setQBE("DSPLANNUM", assetBean.getValue("DSPLANNUM"));
	                criteriaBean.getQBE().setQBE("SITEID", assetBean.getValue("SITEID"));
	                criteriaBean.reset();
	
    	            if(!criteriaBean.dataExists(0)){
                        TreeNodeData tree = new TreeNodeData(assetBean.getCurrentPosition(),assetBean.getName(),assetBean.getValue("DSPLANNUM"), true);

                        tree.setChildDataBean(assetBean);
    
                	    tree.setDisplayPanel(sender.createDataPanel(sender,assetBean.getValue("DSPLANNUM") + " " + assetBean.getValue("DESCRIPTION"),null,"plusctree1",assetBean));
                	    
                	    ad.add(tree);
                   }
    	            else{
    	    	        // The node's label is the plan number alone, and it has no child bean or
    	    	        // display panel.
    	    	        ad.add(new TreeNodeData(assetBean.getCurrentPosition(),assetBean.getName(),assetBean.getValue("DSPLANNUM") + "" + "",false,true ));
    	            }
    	        }
	        }
        }
		// The order of the Vector follows the bean's row order.
		return ad;
	}    

    /**
     * Builds the children of an expanded tree node. A data-sheet node lists its instruments,
     * labelled with asset function and description. An instrument node lists its points, labelled
     * with point and point description, marks them as leaves and records the instrument row in
     * currentAFIndex. Any other node type returns an empty Vector.
     */
    private Vector pluscscan4Children(UIEvent event) throws MobileApplicationException {
        TreeNodeData node = (TreeNodeData)event.getValue();
        Vector ad = new Vector();
        MobileMboDataBean child;
        // The node type is the bean name stored in the node when it was built.
        if(node.getType().equalsIgnoreCase("PLUSCWODS")){
        	AbstractMobileControl sender = (AbstractMobileControl)event.getCreatingObject();
            TreeNodeData tree;
            MobileMboDataBean assetBean = node.getChildDataBean();
            if(assetBean != null)
                assetBean.setCurrentPosition(node.getIndex());

            // The child bean follows the parent's current row, so the parent is positioned on the
            // node's row first and the child is then reset to re-query.
            child = assetBean.getDataBean("PLUSCWODSINSTR");
            child.reset();
            boolean scantree = child.dataExists(child.count() - 1);

            // Each child node keeps the child bean and its own row index, and
            // pluscscansettreedsdata later uses both to select that row.
            for(int i = 0; i < child.count(); i++){
    	        if(child.setCurrentPosition(i)){
        	        tree = new TreeNodeData(child.getCurrentPosition(),child.getName(),assetBean.getValue("DSPLANNUM"),false);
        	        tree.setChildDataBean(child);
                    tree.setDisplayPanel(sender.createDataPanel(sender,child.getValue("ASSETFUNCTION") + " " + child.getValue("DESCRIPTION"),null,"plusctree2", child));

                    ad.add(tree);
    	        }
    
            }
        	// The parent is put back on the expanded node's row after the loop.
        	if(assetBean != null)
            	assetBean.setCurrentPosition(node.getIndex());

        }else if(node.getType().equalsIgnoreCase("PLUSCWODSINSTR")){
            // Instrument nodes are handled the same way one level down, with points as children.
            AbstractMobileControl sender = (AbstractMobileControl)event.getCreatingObject();
            TreeNodeData tree;
            MobileMboDataBean dsInstrBean = node.getChildDataBean();
            if(dsInstrBean != null) {
                dsInstrBean.setCurrentPosition(node.getIndex());
                // Expanding an instrument already records it as the selected asset function,
                // before any point is chosen.
                currentAFIndex = node.getIndex();
            }

            child = dsInstrBean.getDataBean("PLUSCWODSPOINT");
            child.reset();
            boolean scantree = child.dataExists(child.count() - 1);

            for(int i = 0; i < child.count(); i++){
    	        if(child.setCurrentPosition(i)){
        	        tree = new TreeNodeData(child.getCurrentPosition(),child.getName(),dsInstrBean.getValue("DSPLANNUM"),false);
        	        tree.setChildDataBean(child);
        	        // Points have no children, so the tree draws them as leaves.
        	        tree.setHasChildren(false);
                    tree.setDisplayPanel(sender.createDataPanel(sender,child.getValue("POINT") + " " + child.getValue("POINTDESCRIPTION"),null,"plusctree3",child));
                    ad.add(tree);
    	        }
            }
        	if(dsInstrBean != null)
            	dsInstrBean.setCurrentPosition(node.getIndex());
        }
        return ad;
	}

    /**
     * Moves the beans to a selected tree node's row. For instrument and point nodes, the
     * same-named child of the node bean's parent is moved too, and currentAFIndex or
     * currentCPIndex is updated for the point pages. A data-sheet node only moves its own bean.
     */
    private void pluscscansettreedsdata(UIEvent event) throws MobileApplicationException {
        TreeNodeData node = (TreeNodeData)event.getValue();
    	MobileMboDataBean dsDataBean = node.getChildDataBean();
    	dsDataBean.setCurrentPosition(node.getIndex());
    	// This compares with equals, so the type must match the bean name exactly.
    	if (node.getType().equals("PLUSCWODSINSTR")){
    		dsDataBean.getParentBean().getDataBean("PLUSCWODSINSTR").setCurrentPosition(node.getIndex());
    		currentAFIndex = node.getIndex();
    	}
    	else if (node.getType().equals("PLUSCWODSPOINT")){
    		// The point index is recorded so setPointIndex can restore this point when the point
    		// page opens.
    		dsDataBean.getParentBean().getDataBean("PLUSCWODSPOINT").setCurrentPosition(node.getIndex());
    		currentCPIndex = node.getIndex();
    	}
    }
    
    /**
     * This and the following selection handlers fill asset-function, point, calibration-status,
     * setpoint-action and range-unit attributes from the lookup and close it.
     */
    public boolean pluscselectafnumvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "ASSETFUNCTION";
        String qbeName = "ASSETFUNCTION";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscselectcpnumvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "POINT";
        String qbeName = "POINT";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }

    public boolean pluscdsafcalselectasfoundstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "ASFOUNDCALSTATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscdsafcalselectasleftstatusvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "ASLEFTCALSTATUS";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }    
    
    public boolean pluscsetpointactionvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "SETPOINTACTION";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscafselectfromengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "INSTRCALRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    public boolean pluscafselecttoengunitvalues(UIEvent event) throws MobileApplicationException{
        String attribute = "INSTROUTRANGEEU";
        String qbeName = "VALUE";
        setQbeValues(attribute, qbeName);
    	UIUtil.getApplication().removeCurrentScreen(true);
        return true;        
    }
    
    /**
     * Each of the four tolerance buttons shows the same details box for its own tolerance number;
     * 2, 3 and 4 differ only in the number passed.
     */
    public boolean pluscafshowtol1(UIEvent event) throws MobileApplicationException{
    	String errorMessage = buildTolMsg("1", event);
    	UIUtil.showMessageBoxControl("pluscdescbox", errorMessage, event);
    	return true;        
    }
    
    public boolean pluscafshowtol2(UIEvent event) throws MobileApplicationException{
    	String errorMessage = buildTolMsg("2", event);
    	UIUtil.showMessageBoxControl("pluscdescbox", errorMessage, event);
    	return true;        
    }

    public boolean pluscafshowtol3(UIEvent event) throws MobileApplicationException{
    	String errorMessage = buildTolMsg("3", event);
    	UIUtil.showMessageBoxControl("pluscdescbox", errorMessage, event);
    	return true;        
    }

    public boolean pluscafshowtol4(UIEvent event) throws MobileApplicationException{
    	String errorMessage = buildTolMsg("4", event);
    	UIUtil.showMessageBoxControl("pluscdescbox", errorMessage, event);
    	return true;        
    }

    /**
     * Builds the details text for one tolerance from the creating control's current record.
     * Example: tolNum "2" reads TOL2LOWERVALUE, TOL2UPPERVALUE, TOL2TYPE, the TOL2SUM fields,
     * TOL2SUMDIRECTION and TOL2STATUS.
     */
    public String buildTolMsg(String tolNum, UIEvent event) throws MobileApplicationException{
    	MobileMboDataBean pluscdswodspointDataBean = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
    	// Each line pairs a fixed label with the record's value and ends with "\n", except the
    	// final status line.
    	String errorMessage = "Tolerance " + tolNum + "\n" + 
    							"Single " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "LOWERVALUE") + " to " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "UPPERVALUE") + " " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "TYPE") + "\n" +
    							"Summed " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "SUMEU") + "\n" +
    							"%Span " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "SUMSPAN") + "\n" +
    							"%URV " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "SUMURV") + "\n" +
    							"%Reading " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "SUMREAD") + "\n" +
    							"Applied as " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "SUMDIRECTION") + "\n" +
    							"Status when Exceeded " + pluscdswodspointDataBean.getMobileMbo().getValue("TOL" + tolNum + "STATUS");
    	return errorMessage;
    }

    /**
     * Shows a warning after a recalculation only for the side that was edited. As Found errors
     * show it only when the edited attribute starts with ASFOUND, and As Left errors only when it
     * starts with ASLEFT. The method always returns true.
     */
    public boolean pluscshowexceededmessage(MobileMbo _mbo, UIEvent event, String attrname) throws MobileApplicationException{
    	boolean[] errors = pluscpointhaserrors(_mbo);
    	String tableMessage = "";
        String isExceededTableName = "";
		String startTable = "One or more ";
		String endTable = " tolerance limits have been exceeded on this calibration point.";
			
		// Example: editing ASLEFTOUTPUT while only As Found errors exist shows nothing, because
		// the prefix does not match.
		if (errors[0]==true && attrname.startsWith("ASFOUND")){
			isExceededTableName = "As Found";
			tableMessage = startTable + isExceededTableName + endTable;
			UIUtil.showMessageBoxControl("pluscdescbox", tableMessage, event);
		}
		else if (errors[1]==true && attrname.startsWith("ASLEFT")){
			isExceededTableName = "As Left";
			tableMessage = startTable + isExceededTableName + endTable;
			UIUtil.showMessageBoxControl("pluscdescbox", tableMessage, event);
		}
       return true;        
    }
    
    /**
     * Reports for each side whether any error field holds a nonzero value. Index 0 is As Found and
     * index 1 is As Left.
     */
    public boolean[] pluscpointhaserrors(MobileMbo _woDSPointMbo) throws MobileApplicationException{
        double tempValue = 0;
        boolean[] errors = new boolean[2]; //As Found [0] is index, As Left [1] is index.
        errors[0] = false; errors[1] = false;
       	String[] errorTables = {"ASFOUNDERROR", "ASLEFTERROR"};

        // Outer loop over the two sides, inner loop over suffixes 0 to 4, giving names such as
        // ASFOUNDERROR0 through ASFOUNDERROR4.
        for (int k = 0; k <= 1; ++k){
	        for (int j = 0; j <= 4; ++j){
	               tempValue = PlusCToolKitTOCommon.getDouble(_woDSPointMbo.getValue(errorTables[k] + j), Locale.US);
	               // A null field and a zero value are both treated as no error. Example:
	               // ASLEFTERROR3 = -0.2 sets errors[1] to true.
	               if (!_woDSPointMbo.isNull(errorTables[k] + j) && !(tempValue == 0)){
	               errors[k] = true;
	               }
	        }
        }
	    return errors;        
    }
    
    /**
     * Styles a point row by its own errors, after pluscfailrowstyle has refreshed the instrument
     * and data-sheet statuses. A row with any error is marked incomplete. An error-free modified
     * row gets the modified style, and any other row the default style.
     */
    public boolean pluscerrorrowstyle(UIEvent event) throws MobileApplicationException{
    	
		MobileMboDataBean _dataBean = DataBeanCache.getDataBean("PLUSCWODSPOINT", "PLUSCWODSPOINT");
    	MobileMbo _woDSPointMbo = _dataBean.getMobileMbo(_dataBean.getCurrentPosition());
    	boolean[] errors = pluscpointhaserrors(_woDSPointMbo); //true=error, false=no error
    	
    	// It is called first for its status updates. Its style is then overwritten by the value
    	// this method sets next.
    	pluscfailrowstyle(event);
    	if ((errors[0] == true) || (errors[1] == true)){
    		event.setValue(StyleManager.getStyle("rowincomplete.table", null));
    	}
    	else if (_woDSPointMbo.isModified()){
    		event.setValue(StyleManager.getStyle("rowmodified.table", null));
    	}
    	else
    		event.setValue(StyleManager.getDefaultStyle());
    	
    	return true;        
    }    

    /**
     * Marks a row incomplete when either calibration status of the current screen record
     * translates to FAIL. Otherwise the event's value is left as it was.
     */
    public boolean pluscdsfailrowstyle(UIEvent event) throws MobileApplicationException{    	
		if (pluscgetcalstatus("ASLEFTCALSTATUS").equalsIgnoreCase("FAIL") || pluscgetcalstatus("ASFOUNDCALSTATUS").equalsIgnoreCase("FAIL")){
    		event.setValue(StyleManager.getStyle("rowincomplete.table", null));
    	}
    	
        return true;        
    }    

    
    /**
     * Recomputes the instrument's calibration statuses and rolls them up to the data-sheet row,
     * and also picks the row style. When PLUSCAUTOSTATUS is "1" and TOL1STATUS is set, the
     * instrument's points are scanned. For each side, a missing error on any defined tolerance
     * leaves that side's status alone. Otherwise the highest tolerance with a nonzero error
     * supplies its TOLn STATUS, or PASS when none does. The instrument statuses then set the
     * data-sheet statuses and the style.
     */
    public boolean pluscfailrowstyle(UIEvent event) throws MobileApplicationException{    	

        MobileMbo _dsinstrMbo;
		MobileMboDataBean instrDataBean = DataBeanCache.getDataBean("PLUSCWODSINSTR", "PLUSCWODSINSTR");
		// The PASS and FAIL internal values are looked up once and reused for every write below.
		String pluscCalPass = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(instrDataBean, "PLUSCCALSTATUS", "PASS");
		String pluscCalFail = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(instrDataBean, "PLUSCCALSTATUS", "FAIL");
    	int statusidx = instrDataBean.getCurrentPosition();
    	_dsinstrMbo = instrDataBean.getMobileMbo(statusidx);

    	// PLUSCAUTOSTATUS is read through the application's max-variable lookup, and any value
    	// other than "1" keeps status updates manual.
    	String pluscAutoStatus = ((WOApp) UIUtil.getApplication()).getMaxVar(instrDataBean, "PLUSCAUTOSTATUS");

        boolean autostatusflag = false; //assume manual status update
        if (pluscAutoStatus.equalsIgnoreCase("1")){
        	autostatusflag = true;
        }
        
        if (autostatusflag){
        	boolean _hasTolerance = false;
        	boolean[] _checkArray = new boolean[4];	//which of the four tolerances are defined
        	boolean[] _blankArray = {false, false};	//a point is missing an error value, [0] is ASFOUND, [1] is ASLEFT
        	int[] failFound = {0, 0};				//highest exceeded tolerance, [0] is ASFOUND, [1] is ASLEFT
        	String[] statusFails = new String[4];
        	String[] errorTables = {"ASFOUNDERROR", "ASLEFTERROR"};

        	// Tolerance 1 being set is the test for the instrument having any tolerances at all.
        	if(!_dsinstrMbo.isNull("TOL1STATUS")){						//If the instrument has any tolerances
        		_hasTolerance = true;
        		// Example: TOL1STATUS and TOL2STATUS set, with 3 and 4 null, gives _checkArray
        		// {true, true, false, false}.
        		for (int t = 0; t < 4; t++){
        			_checkArray[t] = !_dsinstrMbo.isNull("TOL" + (t + 1) + "STATUS");
        		}
        		for (int t = 0; t < 4; t++){
        			statusFails[t] = _dsinstrMbo.getValue("TOL" + (t + 1) + "STATUS");	//status to set when the tolerance is exceeded
        		}
        		// The point child is reset so the scan reads the current instrument's points.
        		MobileMboDataBean tableDataBean = instrDataBean.getDataBean("PLUSCWODSPOINT");
        		tableDataBean.reset();
       			MobileMbo _pointOfDsInstr = null;
       			int _pointCounter = 0;
    			
    			// The scan ends at the last point, or earlier once both sides have a point with a
    			// missing error.
    			while ((_pointOfDsInstr = tableDataBean.getMobileMbo(_pointCounter)) != null && (!_blankArray[0] || !_blankArray[1])){
    				for (int k = 0; k <= 1; k++){
    					if (!_blankArray[k]){
    						for (int t = 0; t < 4; t++){
    							// Once a side is marked blank it is skipped for all remaining
    							// points.
    							if (_checkArray[t] && _pointOfDsInstr.isNull(errorTables[k] + (t + 1))){
    								_blankArray[k] = true;
    							}
    						}
    					}
    				}
    				for (int k = 0; k <= 1; k++){
    					if (!_blankArray[k]){
    						for (int t = 0; t < 4; t++){
    							// Only a higher tolerance number can replace the one already
    							// found. Example: point A has ASFOUNDERROR2 = 0.3 and point B has
    							// ASFOUNDERROR1 = 0.1, so failFound[0] ends at 2 and
    							// ASFOUNDCALSTATUS takes TOL2STATUS.
    							if (_checkArray[t] && failFound[k] < t + 1 && PlusCToolKitTOCommon.getDouble(_pointOfDsInstr.getValue(errorTables[k] + (t + 1)), Locale.US) != 0){
    								failFound[k] = t + 1;
    							}
    						}
    					}
    				}
    				_pointCounter++;
        		}
        	}
        	//Only set the statuses when every point has its error values
        	if (_hasTolerance && (!_blankArray[0] || !_blankArray[1])){
        		// A side with no exceeded tolerance gets PASS, and any other side gets the status
        		// of its highest exceeded tolerance.
        		String[] calStatusFields = {"ASFOUNDCALSTATUS", "ASLEFTCALSTATUS"};
        		for (int k = 0; k <= 1; k++){
        			if (!_blankArray[k]){
        				if (failFound[k] == 0)
        					_dsinstrMbo.setValue(calStatusFields[k], pluscCalPass, false);
        				else
        					_dsinstrMbo.setValue(calStatusFields[k], statusFails[failFound[k] - 1], false);
        			}
        		}
        	}
        }
        
        // These are compared with the translated internal values returned by pluscgetinstrstatus,
        // not with the displayed values.
        HashSet<String> failedstatus = new HashSet<String>();
    	failedstatus.add("BROKEN");
    	failedstatus.add("MISSING");
    	failedstatus.add("OLIM");
    	failedstatus.add("FAIL");

        HashSet<String> passedstatus = new HashSet<String>();
    	passedstatus.add("PASS");
    	
    	// The statuses are read after any automatic update above, so newly computed values are
    	// rolled up.
    	String asFoundFail = pluscgetinstrstatus(instrDataBean, _dsinstrMbo, "ASFOUNDCALSTATUS");
    	String asLeftFail = pluscgetinstrstatus(instrDataBean, _dsinstrMbo, "ASLEFTCALSTATUS");
    	
        // The code is 0 when neither side failed, 1 for As Found only, 2 for both sides and 3 for
        // As Left only.
        int pluscStatus = 0;
    	if(failedstatus.contains(asFoundFail))
    		pluscStatus = failedstatus.contains(asLeftFail) ? 2 : 1;
    	else if(failedstatus.contains(asLeftFail))
    		pluscStatus = 3;

        MobileMboDataBean woBean = DataBeanCache.getDataBean("PLUSCWODS", "PLUSCWODS");
        MobileMbo woMbo = woBean.getMobileMbo(woBean.getCurrentPosition());
        
        switch (pluscStatus){
        // When neither side failed, each data-sheet status gets the PASS value or the instrument's
        // own non-failing status, and the style follows whether the instrument record was
        // modified.
        case 0:
        	woMbo.setValue("ASFOUNDCALSTATUS", (passedstatus.contains(asFoundFail) ? pluscCalPass : asFoundFail), false);
            woMbo.setValue("ASLEFTCALSTATUS", (passedstatus.contains(asLeftFail) ? pluscCalPass : asLeftFail), false);
        	if (_dsinstrMbo.isModified()){
        		event.setValue(StyleManager.getStyle("rowmodified.table", null));
            }
        	else
        		event.setValue(StyleManager.getDefaultStyle());

            break;
        // Only the failing side's data-sheet status is written, and the row is styled incomplete.
        case 1:
        	woMbo.setValue("ASFOUNDCALSTATUS", pluscCalFail);
    		event.setValue(StyleManager.getStyle("rowincomplete.table", null));
            break;
        case 2:
        	woMbo.setValue("ASFOUNDCALSTATUS", pluscCalFail);
        	woMbo.setValue("ASLEFTCALSTATUS", pluscCalFail);
    		event.setValue(StyleManager.getStyle("rowincomplete.table", null));
        	break;
        case 3:
        	woMbo.setValue("ASLEFTCALSTATUS", pluscCalFail);
    		event.setValue(StyleManager.getStyle("rowincomplete.table", null));
            break;
        }

    	return true;        
    }
    
    /**
     * Colours the bound status field's text with the incomplete style's foreground colour when its
     * value translates to FAIL. It returns false.
     */
    public boolean pluscfailtextstyle(UIEvent event) throws MobileApplicationException{    	
		TextboxControl textboxControl = (TextboxControl) event.getCreatingObject();
		String tablename = ((AbstractMobileControl)textboxControl).getControlData().getValue("dataattribute");
		if(pluscgetcalstatus(tablename).equals("FAIL")){
			textboxControl.getTextField().setForeground(StyleManager.getStyle("rowincomplete.table", null).getFgColor());
		}
        return false;        
    }
    
    /**
     * Returns an instrument's status field translated to its PLUSCCALSTATUS internal value. An
     * empty value is returned as "". A null bean falls back to the cached PLUSCWODSINSTR bean, and
     * a null record to that bean's current row.
     */
    public static String pluscgetinstrstatus(MobileMboDataBean dsinstrDataBean, MobileMbo dsinstrMbo, String fieldname) throws MobileApplicationException{    	

    	String instrStatus;
    	
        if (dsinstrDataBean == null) {
            dsinstrDataBean = DataBeanCache.getDataBean("PLUSCWODSINSTR", "PLUSCWODSINSTR");
        }

        if (dsinstrMbo == null) {
            dsinstrMbo = dsinstrDataBean.getMobileMbo(dsinstrDataBean.getCurrentPosition());
        }

        instrStatus = dsinstrMbo.getValue(fieldname);
        // Only non-empty values are translated, so an unset status never goes through the domain
        // lookup.
        if(!instrStatus.equalsIgnoreCase(""))
        	instrStatus = ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(dsinstrDataBean, "PLUSCCALSTATUS", dsinstrMbo.getValue(fieldname)); 
    	return instrStatus;
    }
    
    /**
     * Translates a field of the current screen's current record to its PLUSCCALSTATUS internal
     * value.
     */
    public String pluscgetcalstatus(String fieldname) throws MobileApplicationException{
        MobileMboDataBean pluscdswodspointDataBean = UIUtil.getCurrentScreen().getDataBean();
        return ((PlusCWOApp) UIUtil.getApplication()).getInternalValue(pluscdswodspointDataBean, "PLUSCCALSTATUS", pluscdswodspointDataBean.getValue(fieldname));
    }

    /**
     * Sets the label to the screen bean's zero-based position. Unlike the "n of m" counters there
     * is no +1, so the first row shows "0".
     */
    public boolean pluscsetaflabel(UIEvent event) throws MobileApplicationException{
    	String currRec = "";
		
		currRec = new Integer(UIUtil.getCurrentScreen().getDataBean().getCurrentPosition()).toString();
		((LabelControl) event.getCreatingObject()).generateLabel(currRec, "", "");
		return true;    	
    }
    
    /**
     * Copies a data-sheet plan, named by the event's value, into the data-sheet row of the
     * launching control. The plan header goes onto that row. Each plan instrument becomes a new
     * instrument row with its ranges, precisions and four tolerance sets. Each matching plan point
     * becomes a new point row under it. A missing plan or a plan with no instruments stops early,
     * but the header changes already made are kept.
     */
    public boolean plusccopydsplanstowo(UIEvent event) throws MobileApplicationException {
        PageControl launchPage = (PageControl) UIUtil.getCurrentScreen();
    	MobileMboDataBean bean = launchPage.getLaunchingControl().getDataBean();
    	// The parent work order is read from the bean before the bean is checked for null.
    	MobileMbo parentWoMbo = bean.getParentBean().getMobileMbo();
    	// The work order is flagged before the plan lookup, so it stays flagged even when no plan
    	// is found.
    	parentWoMbo.setValue("PLUSCISMOBILE", "1");
        if (bean != null && bean.getName().equals("PLUSCWODS")) {
        	MobileMboDataBeanManager manager = new MobileMboDataBeanManager("PLUSDSPLAN");
        	MobileMboDataBean dsplanBean = manager.getDataBean();
			dsplanBean.getQBE().reset();
			dsplanBean.getQBE().setQbeExactMatch(true);
			// Exact matching on the plan number taken from the event's value.
			dsplanBean.getQBE().setQBE("DSPLANNUM", (String)event.getValue());
			dsplanBean.reset();
			// An unknown plan number leaves the data-sheet row unchanged and still reports the
			// event handled.
			if (dsplanBean.count() == 0){
				return true;
			}
    	
			MobileMbo dsPlanMbo = dsplanBean.getMobileMbo(0);
	
			// The site comes from the work order and is written with false as the last argument,
			// while the plan fields below use the two-argument setValue.
			bean.setValue("SITEID", parentWoMbo.getValue("SITEID"), false);
			
			bean.setValue("DSPLANNUM", dsPlanMbo.getValue("DSPLANNUM"));
	    	bean.setValue("DESCRIPTION", dsPlanMbo.getValue("DESCRIPTION"));
	    	bean.setValue("REVISIONNUM", dsPlanMbo.getValue("REVISIONNUM"));
	    	bean.setValue("ISADDED", "1");
  	    	bean.setValue("ADDINGTOWO", "1");
	    	
	    	// Plan instruments are matched on DSPLANNUM and REVISIONNUM only.
	    	manager = new MobileMboDataBeanManager("PLUSCDSINSTR");
	    	MobileMboDataBean planInstrBean = manager.getDataBean();
			planInstrBean.getQBE().reset();
			planInstrBean.getQBE().setQbeExactMatch(true);
			planInstrBean.getQBE().setQBE("DSPLANNUM", dsPlanMbo.getValue("DSPLANNUM"));
			planInstrBean.getQBE().setQBE("REVISIONNUM", dsPlanMbo.getValue("REVISIONNUM"));
			planInstrBean.reset();
			if (planInstrBean.count() == 0){
				return true;
			}
			
			MobileMbo planInstrMbo;
			
			int instrcounter = 0;
			// The instrument child of the data-sheet bean receives the new rows, and it is also
			// the bean whose point child receives the points.
			MobileMboDataBean dsinstrdatabean = bean.getDataBean("PLUSCWODSINSTR");
					
			// Each loop pass inserts one instrument row and then copies that instrument's points.
			while((planInstrMbo = planInstrBean.getMobileMbo(instrcounter)) != null){
				dsinstrdatabean.insert();
				dsinstrdatabean.setValue("SITEID", parentWoMbo.getValue("SITEID"), false);
				dsinstrdatabean.setValue("ASSETNUM", parentWoMbo.getValue("ASSETNUM"), false);
				dsinstrdatabean.setValue("ALLOWPOINTINSERTS", planInstrMbo.getValue("ALLOWPOINTINSERTS"), false);
				dsinstrdatabean.setValue("DESCRIPTION", planInstrMbo.getValue("DESCRIPTION"), false);
				dsinstrdatabean.setValue("DSPLANNUM", planInstrMbo.getValue("DSPLANNUM"), false);
				dsinstrdatabean.setValue("INPUTRANGE", planInstrMbo.getValue("INPUTRANGE"), false);
				dsinstrdatabean.setValue("INPUTPRECISION", planInstrMbo.getValue("INPUTPRECISION"), false);
				dsinstrdatabean.setValue("INSTRCALRANGEEU", planInstrMbo.getValue("INSTRCALRANGEEU"), false);
				dsinstrdatabean.setValue("INSTRCALRANGEFROM", planInstrMbo.getValue("INSTRCALRANGEFROM"), false);
				dsinstrdatabean.setValue("INSTRCALRANGETO", planInstrMbo.getValue("INSTRCALRANGETO"), false);
				dsinstrdatabean.setValue("INSTROUTRANGEEU", planInstrMbo.getValue("INSTROUTRANGEEU"), false);
				dsinstrdatabean.setValue("INSTROUTRANGEFROM", planInstrMbo.getValue("INSTROUTRANGEFROM"), false);
				dsinstrdatabean.setValue("INSTROUTRANGETO", planInstrMbo.getValue("INSTROUTRANGETO"), false);
				dsinstrdatabean.setValue("INSTRSEQ", planInstrMbo.getValue("INSTRSEQ"), false);
				dsinstrdatabean.setValue("NOADJMADECHOICE1", planInstrMbo.getValue("NOADJMADECHOICE1"), false);
				dsinstrdatabean.setValue("NOADJMADECHOICE2", planInstrMbo.getValue("NOADJMADECHOICE2"), false);
				dsinstrdatabean.setValue("NOADJMADECHOICE3", planInstrMbo.getValue("NOADJMADECHOICE3"), false);
				dsinstrdatabean.setValue("NOADJMADECHOICE4", planInstrMbo.getValue("NOADJMADECHOICE4"), false);
				dsinstrdatabean.setValue("OUTPUTRANGE", planInstrMbo.getValue("OUTPUTRANGE"), false);
				dsinstrdatabean.setValue("OUTPUTPRECISION", planInstrMbo.getValue("OUTPUTPRECISION"), false);
				dsinstrdatabean.setValue("PLANTYPE", planInstrMbo.getValue("PLANTYPE"), false);
				dsinstrdatabean.setValue("PROCESSEU", planInstrMbo.getValue("PROCESSEU"), false);
				dsinstrdatabean.setValue("PROCESSEUFACTOR", planInstrMbo.getValue("PROCESSEUFACTOR"), false);
				dsinstrdatabean.setValue("RON1LOWERVALUE", planInstrMbo.getValue("RON1LOWERVALUE"), false);
				dsinstrdatabean.setValue("RON1TYPE", planInstrMbo.getValue("RON1TYPE"), false);
				dsinstrdatabean.setValue("RON1UPPERVALUE", planInstrMbo.getValue("RON1UPPERVALUE"), false);
				dsinstrdatabean.setValue("TOL1LOWERVALUE", planInstrMbo.getValue("TOL1LOWERVALUE"), false);
				dsinstrdatabean.setValue("TOL1TYPE", planInstrMbo.getValue("TOL1TYPE"), false);
				dsinstrdatabean.setValue("TOL1UPPERVALUE", planInstrMbo.getValue("TOL1UPPERVALUE"), false);
				dsinstrdatabean.setValue("TOL1STATUS", planInstrMbo.getValue("TOL1STATUS"), false);
				dsinstrdatabean.setValue("TOL2LOWERVALUE", planInstrMbo.getValue("TOL2LOWERVALUE"), false);
				dsinstrdatabean.setValue("TOL2TYPE", planInstrMbo.getValue("TOL2TYPE"), false);
				dsinstrdatabean.setValue("TOL2UPPERVALUE", planInstrMbo.getValue("TOL2UPPERVALUE"), false);
				dsinstrdatabean.setValue("TOL2STATUS", planInstrMbo.getValue("TOL2STATUS"), false);
				dsinstrdatabean.setValue("TOL3LOWERVALUE", planInstrMbo.getValue("TOL3LOWERVALUE"), false);
				dsinstrdatabean.setValue("TOL3TYPE", planInstrMbo.getValue("TOL3TYPE"), false);
				dsinstrdatabean.setValue("TOL3UPPERVALUE", planInstrMbo.getValue("TOL3UPPERVALUE"), false);
				dsinstrdatabean.setValue("TOL3STATUS", planInstrMbo.getValue("TOL3STATUS"), false);
				dsinstrdatabean.setValue("TOL4LOWERVALUE", planInstrMbo.getValue("TOL4LOWERVALUE"), false);
				dsinstrdatabean.setValue("TOL4TYPE", planInstrMbo.getValue("TOL4TYPE"), false);
				dsinstrdatabean.setValue("TOL4UPPERVALUE", planInstrMbo.getValue("TOL4UPPERVALUE"), false);
				dsinstrdatabean.setValue("TOL4STATUS", planInstrMbo.getValue("TOL4STATUS"), false);
				dsinstrdatabean.setValue("CLIPLIMITS", planInstrMbo.getValue("CLIPLIMITS"), false);
				dsinstrdatabean.setValue("ASSETFUNCTION", planInstrMbo.getValue("ASSETFUNCTION"), false);
				dsinstrdatabean.setValue("SQUAREROOT", planInstrMbo.getValue("SQUAREROOT"), false);
				dsinstrdatabean.setValue("TOL1SUMEU", planInstrMbo.getValue("TOL1SUMEU"), false);
				dsinstrdatabean.setValue("TOL2SUMEU", planInstrMbo.getValue("TOL2SUMEU"), false);
				dsinstrdatabean.setValue("TOL3SUMEU", planInstrMbo.getValue("TOL3SUMEU"), false);
				dsinstrdatabean.setValue("TOL4SUMEU", planInstrMbo.getValue("TOL4SUMEU"), false);
				dsinstrdatabean.setValue("TOL1SUMSPAN", planInstrMbo.getValue("TOL1SUMSPAN"), false);
				dsinstrdatabean.setValue("TOL2SUMSPAN", planInstrMbo.getValue("TOL2SUMSPAN"), false);
				dsinstrdatabean.setValue("TOL3SUMSPAN", planInstrMbo.getValue("TOL3SUMSPAN"), false);
				dsinstrdatabean.setValue("TOL4SUMSPAN", planInstrMbo.getValue("TOL4SUMSPAN"), false);
				dsinstrdatabean.setValue("TOL1SUMURV", planInstrMbo.getValue("TOL1SUMURV"), false);
				dsinstrdatabean.setValue("TOL2SUMURV", planInstrMbo.getValue("TOL2SUMURV"), false);
				dsinstrdatabean.setValue("TOL3SUMURV", planInstrMbo.getValue("TOL3SUMURV"), false);
				dsinstrdatabean.setValue("TOL4SUMURV", planInstrMbo.getValue("TOL4SUMURV"), false);
				dsinstrdatabean.setValue("TOL1SUMREAD", planInstrMbo.getValue("TOL1SUMREAD"), false);
				dsinstrdatabean.setValue("TOL2SUMREAD", planInstrMbo.getValue("TOL2SUMREAD"), false);
				dsinstrdatabean.setValue("TOL3SUMREAD", planInstrMbo.getValue("TOL3SUMREAD"), false);
				dsinstrdatabean.setValue("TOL4SUMREAD", planInstrMbo.getValue("TOL4SUMREAD"), false);
				dsinstrdatabean.setValue("TOL1SUMDIRECTION", planInstrMbo.getValue("TOL1SUMDIRECTION"), false);
				dsinstrdatabean.setValue("TOL2SUMDIRECTION", planInstrMbo.getValue("TOL2SUMDIRECTION"), false);
				dsinstrdatabean.setValue("TOL3SUMDIRECTION", planInstrMbo.getValue("TOL3SUMDIRECTION"), false);
				dsinstrdatabean.setValue("TOL4SUMDIRECTION", planInstrMbo.getValue("TOL4SUMDIRECTION"), false);
				dsinstrdatabean.setValue("TOL1NOADJLIMIT", planInstrMbo.getValue("TOL1NOADJLIMIT"), false);
				dsinstrdatabean.setValue("TOL1DESCRIPTION", planInstrMbo.getValue("TOL1DESCRIPTION"), false);
				dsinstrdatabean.setValue("TOL2NOADJLIMIT", planInstrMbo.getValue("TOL2NOADJLIMIT"), false);
				dsinstrdatabean.setValue("TOL2DESCRIPTION", planInstrMbo.getValue("TOL2DESCRIPTION"), false);
				dsinstrdatabean.setValue("TOL3NOADJLIMIT", planInstrMbo.getValue("TOL3NOADJLIMIT"), false);
				dsinstrdatabean.setValue("TOL3DESCRIPTION", planInstrMbo.getValue("TOL3DESCRIPTION"), false);
				dsinstrdatabean.setValue("TOL4NOADJLIMIT", planInstrMbo.getValue("TOL4NOADJLIMIT"), false);
				dsinstrdatabean.setValue("TOL4DESCRIPTION", planInstrMbo.getValue("TOL4DESCRIPTION"), false);
				dsinstrdatabean.setValue("REVISIONNUM", planInstrMbo.getValue("REVISIONNUM"), false);
				// The counter advances before the points are copied; planInstrMbo is already held,
				// so later reads are unaffected.
				instrcounter++;
			
				manager = new MobileMboDataBeanManager("PLUSCDSPOINT");
				MobileMboDataBean dspointBean = manager.getDataBean();
				dspointBean.getQBE().reset();
				dspointBean.getQBE().setQbeExactMatch(true);
				// The plan points are found by exact match on the plan instrument's WONUM, SITEID,
				// DSPLANNUM, INSTRSEQ and REVISIONNUM.
				dspointBean.getQBE().setQBE("WONUM", planInstrMbo.getValue("WONUM"));
				dspointBean.getQBE().setQBE("SITEID", planInstrMbo.getValue("SITEID"));
				dspointBean.getQBE().setQBE("DSPLANNUM", planInstrMbo.getValue("DSPLANNUM"));
				dspointBean.getQBE().setQBE("INSTRSEQ", planInstrMbo.getValue("INSTRSEQ"));
				dspointBean.getQBE().setQBE("REVISIONNUM", planInstrMbo.getValue("REVISIONNUM"));
				dspointBean.reset();
				
				if (dspointBean.count() != 0){
					MobileMbo planPointMbo;

					int pointcounter = 0;

					// Points go into the point child of the instrument bean that just received the
					// new instrument row.
					MobileMboDataBean dsPointDataBean = dsinstrdatabean.getDataBean("PLUSCWODSPOINT");
				
					while((planPointMbo = dspointBean.getMobileMbo(pointcounter)) != null){
						dsPointDataBean.insert();
						dsPointDataBean.setValue("SITEID", parentWoMbo.getValue("SITEID"), false);
						dsPointDataBean.setValue("DSPLANNUM", planPointMbo.getValue("DSPLANNUM"), false);
						dsPointDataBean.setValue("INPUTPERCENT", planPointMbo.getValue("INPUTPERCENT"), false);
						dsPointDataBean.setValue("INPUTVALUE", planPointMbo.getValue("INPUTVALUE"), false);
						dsPointDataBean.setValue("INSTRSEQ", planPointMbo.getValue("INSTRSEQ"), false);
						dsPointDataBean.setValue("OUTPUTVALUE", planPointMbo.getValue("OUTPUTVALUE"), false);
						dsPointDataBean.setValue("PLANTYPE", planPointMbo.getValue("PLANTYPE"), false);
						dsPointDataBean.setValue("POINT", planPointMbo.getValue("POINT"), false);
						dsPointDataBean.setValue("POINTDESCRIPTION", planPointMbo.getValue("POINTDESCRIPTION"), false);
						dsPointDataBean.setValue("RON1LOWER", planPointMbo.getValue("RON1LOWER"), false);
						dsPointDataBean.setValue("RON1UPPER", planPointMbo.getValue("RON1UPPER"), false);
						dsPointDataBean.setValue("SETPOINTACTION", planPointMbo.getValue("SETPOINTACTION"), false);
						dsPointDataBean.setValue("SETPOINTVALUE", planPointMbo.getValue("SETPOINTVALUE"), false);
						dsPointDataBean.setValue("DIRECTION", planPointMbo.getValue("DIRECTION"), false);
						dsPointDataBean.setValue("REVISIONNUM", planPointMbo.getValue("REVISIONNUM"), false);

						// The plan type is read from the new instrument row and compared with the
						// raw text ANALOG or DISCRETE. A type matching neither sets no
						// output-range fields here.
						if (dsinstrdatabean.getValue("PLANTYPE").equalsIgnoreCase("ANALOG")){
							dsPointDataBean.setValue("INSTROUTRANGEEU", planInstrMbo.getValue("INSTROUTRANGEEU"), false);
						}   	    	
						else if (dsinstrdatabean.getValue("PLANTYPE").equalsIgnoreCase("DISCRETE")){
							dsPointDataBean.setValue("INSTROUTRANGEEU", "", false);
							dsPointDataBean.setValue("INSTRCALRANGEEUD", planInstrMbo.getValue("INSTRCALRANGEEU"), false);
						}
						// INSTRCALRANGEEUA, INSTRASSETEU and PROCESSEU are set for every plan
						// type, after the type-specific fields.
						dsPointDataBean.setValue("INSTRCALRANGEEUA", planInstrMbo.getValue("INSTRCALRANGEEU"), false);
						dsPointDataBean.setValue("INSTRASSETEU", planInstrMbo.getValue("INSTROUTRANGEEU"), false);
						dsPointDataBean.setValue("PROCESSEU", planInstrMbo.getValue("PROCESSEU"), false);
						// ISADDED "1" marks rows copied from a plan, while pluscinsertcp writes
						// "0".
						dsPointDataBean.setValue("ISADDED", "1", false);
					
						pointcounter++;
					}
				}
    		}
		}
     	
    	return true;
    }
    
    /**
     * Trims the status list passed on the event to the statuses the work order may move to. A
     * value is kept only when it differs from the current STATUS and the status handler allows the
     * change. It returns false.
     */
    public boolean filterstatusvalues(UIEvent event) throws MobileApplicationException{
        MobileMboDataBean woDataBean = UIUtil.getCurrentScreen().getDataBean();
        if (woDataBean != null) {
        	// The event's value must be the status bean, or the cast fails.
        	MobileMboDataBean statusBean = (MobileMboDataBean)event.getValue();
            if(woDataBean !=null){
                // The work-order status handler here decides which status changes are permitted.
                WOStatusHandler handler = new PlusCWOStatusHandler((WOApp)UIUtil.getApplication(), woDataBean);
                // The list is walked from the end, so removing row i does not shift rows not yet
                // visited. Example: [A, B, C] with current status B removes B and keeps A and C if
                // both are allowed.
                for(int i = (statusBean.count() - 1); i >= 0; i--)
                    if(!woDataBean.getValue("STATUS").equals(statusBean.getValue(i, "VALUE")) && handler.canChangeStatus(woDataBean.getValue("STATUS"), statusBean.getValue(i, "VALUE")))
                        continue;
                    else
                        statusBean.remove(i);
            }
        }
        return false;     	       
    }

    
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // NoClassDefFoundError is an Error, not an Exception, so convertMboToPlusCMbo's
            // catch(Exception) does not wrap it and it propagates unchanged.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
