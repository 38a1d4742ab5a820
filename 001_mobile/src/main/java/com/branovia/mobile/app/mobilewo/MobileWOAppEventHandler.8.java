package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.ButtonControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.StateControl;
import com.branovia.mobileapp.WOApp;

/**
 * Event handlers for the work order app. Each returns true to mark the event as handled, including
 * when it does nothing.
 */
public class MobileWOAppEventHandler extends AppEventHandler {

// Downloads the work order of the current record by its WORKORDERID
public boolean adhocdownloadwoctivity( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean db = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	return downloadAdHocRecord(event, db, db.getMobileMbo().getValue("WORKORDERID"));
	}


/*
Looks up the local work order matching the WONUM and SITEID of the selected record and, if found,
opens it in the work list view.
*/
public boolean gotowo(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean display = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	if (display == null) {
		return true;
	}
	
	// Exact matching stops a WONUM from also matching longer WONUMs that begin with it.
	MobileMboDataBean wo = new MobileMboDataBeanManager("WORKORDER").getDataBean();
	((DefaultQBE)wo.getQBE()).reset();
	((DefaultQBE)wo.getQBE()).setQbeExactMatch(true);
	((DefaultQBE)wo.getQBE()).setQBE("WONUM", display.getValue("WONUM"));
	((DefaultQBE)wo.getQBE()).setQBE("SITEID", display.getValue("SITEID"));
	// The reset applies the QBE set above, so row 0 is the first match or null when there is none.
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		gotoworklistview(event, wo);
		// The cache is rebuilt and the screen refreshed only after navigating. When nothing is
		// found, the view is left unchanged.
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
	return downloadAdHocRecord(event, db, db.getMobileMbo().getValue("RELATEDRECKEYID"));
	}

// Opens the related record of the selected relationship if it exists locally
public boolean gotorelrec(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean db = ((AbstractMobileControl)event.getCreatingObject()).getDataBean();
	if (db == null) {
		return true;
	}
	
	String ownertype = "WORKORDER";
	// Only the ticket relationship lists hold tickets. Every other relationship bean is looked up
	// as a work order.
	if (db.getName().equalsIgnoreCase("WORELTICKETS") || db.getName().equalsIgnoreCase("TKRELTICKETS")) {
		ownertype = "TICKET";
	}
	
	MobileMboDataBean wo = new MobileMboDataBeanManager(ownertype).getDataBean();
	((DefaultQBE)wo.getQBE()).reset();
	((DefaultQBE)wo.getQBE()).setQbeExactMatch(true);
	((DefaultQBE)wo.getQBE()).setQBE("_ID", db.getMobileMbo().getValue("RELATEDRECKEYID"));
	// RELATEDRECKEYID is matched against the local _ID, so only records already on the device are
	// found.
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		gotoworklistview(event, wo);
		DataBeanCache.rebuild();
		UIUtil.refreshCurrentScreen();
	}
	return true;
}

// Shows the button only when the ticket or work order of the current row is not available locally
public boolean downloadable(UIEvent event) throws MobileApplicationException {
	MobileMboDataBean display = ((ButtonControl)event.getCreatingObject()).getDataBean();
	MobileMboDataBean wo = null;
	
	// Only these four list beans are checked. For any other bean, wo stays null and the button
	// stays visible.
	if (display.getName().equalsIgnoreCase("ASSET_TICKETS") || display.getName().equalsIgnoreCase("LOC_TICKETS")) {
		wo = new MobileMboDataBeanManager("TICKET").getDataBean();
		((DefaultQBE)wo.getQBE()).reset();
		((DefaultQBE)wo.getQBE()).setQbeExactMatch(true);
		((DefaultQBE)wo.getQBE()).setQBE("TICKETID", display.getMobileMbo().getValue("TICKETID"));
		((DefaultQBE)wo.getQBE()).setQBE("CLASS", display.getMobileMbo().getValue("CLASS"));
		wo.reset();
	} else if (display.getName().equalsIgnoreCase("ASSET_WOS") || display.getName().equalsIgnoreCase("LOC_WOS")) {
		wo = new MobileMboDataBeanManager("WORKORDER").getDataBean();
		((DefaultQBE)wo.getQBE()).reset();
		((DefaultQBE)wo.getQBE()).setQbeExactMatch(true);
		((DefaultQBE)wo.getQBE()).setQBE("WONUM", display.getMobileMbo().getValue("WONUM"));
		((DefaultQBE)wo.getQBE()).setQBE("SITEID", display.getMobileMbo().getValue("SITEID"));
		wo.reset();
	}
	
	// An empty result from getMobileMbo(0) means no local copy exists, so downloading is offered.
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
	
	// The lookup below decides whether the row shows the open states or the download states.
	boolean recexists = false;
	String ownertype = "WORKORDER";
	if (recs.getName().equalsIgnoreCase("WORELTICKETS") || recs.getName().equalsIgnoreCase("TKRELTICKETS")) {
		ownertype = "TICKET";
	}
	
	MobileMboDataBean wo = new MobileMboDataBeanManager(ownertype).getDataBean();
	((DefaultQBE)wo.getQBE()).reset();
	((DefaultQBE)wo.getQBE()).setQbeExactMatch(true);
	((DefaultQBE)wo.getQBE()).setQBE("_ID", recs.getMobileMbo().getValue("RELATEDRECKEYID"));
	wo.reset();
	
	if (wo.getMobileMbo(0) != null) {
		recexists = true;
	}
	
	((AbstractMobileControl)event.getCreatingObject()).setVisibility(true);
	
	// All four states of the chosen set are applied so every variant of the control switches
	// together.
	StateControl ctrl = (StateControl)event.getCreatingObject();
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
 * Relates the selected work orders on the current lookup screen to the work order or ticket that
 * launched it, after an e-signature check.
 */
public boolean selectrelwovalues( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean wo = UIUtil.getCurrentScreen().getDataBean();
	MobileMboDataBean launch = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
	// The launching record's own relationship list holds the existing links. It is used to reject
	// duplicates.
	String launchrels = "WORELWOS";
	if (launch.getName().equalsIgnoreCase("TICKET")) launchrels = "TKRELWOS";
	MobileMboDataBean launchrelwos = launch.getDataBean(launchrels);
	
	if( UIUtil.checkESignature( event, launch, "RELATEREC" ) )
		{
		// Every selected row is validated before any relationship is written, so one rejected
		// selection cancels the whole batch and nothing is half-related.
		int count =	wo.count();
		for (int ictr = 0; ictr < count; ictr++ )
			{
			if (wo.getMobileMbo(ictr).isSelected())
				{
				if (launch.getName().equalsIgnoreCase("WORKORDER"))
					{
					//if you are trying to relate with your own WO, Fire error Message
					if (launch.getValue("WONUM").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("WONUM")) &&
					launch.getValue("WOCLASS").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("WOCLASS")) &&
					launch.getValue("ORGID").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("ORGID")) &&
					launch.getValue("SITEID").equalsIgnoreCase(wo.getMobileMbo(ictr).getValue("SITEID"))) 
						{
						// Returning here skips the write pass entirely, so none of the selected
						// rows are related.
						UIUtil.showInfoMessageBox( MobileMessageGenerator.generate( "NoOwnParent", new Object[]{ launch.getValue("WONUM") } ) );
						return true;
						}
					}
				//check user wants related to a WO which already related to the CWO
				int count2 = launchrelwos.count();
				for (int icnt = 0; icnt < count2; icnt++ )
					{
					// A duplicate needs all four keys to match, compared ignoring case. A work
					// order with the same WONUM in another site still counts as new.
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
		
		// Runs only after the validation pass finds no self-relation and no duplicate.
		int count1 = wo.count();
		for ( int i = 0; i < count1; i++ )
			{
			if (wo.getMobileMbo(i).isSelected())
				{
				// Offline rows are referenced by their local _ID. Online rows are referenced by
				// WORKORDERID, since they may have no usable local row.
				String woid = wo.getMobileMbo(i).getValue("_ID");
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
				
				// Each selection adds two relationship rows: one on the launching record pointing
				// to the work order, and one on the selected work order pointing back to the
				// launching record.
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
		// Marking the launching record modified makes the save that follows include the new
		// relationship rows.
		launch.setValue("_MODIFIED", "1" );
		launch.getDataBeanManager().save();
		
		// The selection screen is closed only after a successful save. Every early return above
		// leaves it open.
		UIUtil.getApplication().removeCurrentScreen( true );
		}
// do not continue until signature is provided
	else
		{
		// Without a signature the event is flagged as errored and no relationship is added.
		event.setEventErrored();
		}
	return true;
	}

/**
 * Ticket counterpart of selectrelwovalues. It relates the selected tickets to the launching work
 * order or ticket, using TICKETUID instead of WORKORDERID when online.
 */
public boolean selectreltkvalues( UIEvent event ) throws MobileApplicationException
	{
	MobileMboDataBean tk = UIUtil.getCurrentScreen().getDataBean();
	MobileMboDataBean launch = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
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
					// Existing ticket links store the ticket number in RELATEDRECKEY. The work
					// order lists use RELATEDRECWONUM instead.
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
				// Offline rows are referenced by their local _ID. Online rows are referenced by
				// TICKETUID.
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
				
				// Adds the reciprocal row on the selected ticket, pointing back to the launching
				// record.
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
	// Only new, unsaved relationship rows can ever be deleted.
	boolean canDelete = false;
	// With no current row, canDelete stays false and the button is hidden.
	if (db.getMobileMbo() != null)
		{
		MobileMboDataBean returnDB = db.getParentBean();
		if (db.getMobileMbo().isNew()) canDelete = true;
		// These checks run after the isNew check and override it. A row pointing back to the
		// record this screen was opened from, whether work order or ticket, is never deletable.
		if (returnDB.getValue("ORIGRECORDID").equals(db.getMobileMbo().getValue("RELATEDRECWONUM")) &&
		 returnDB.getValue("ORIGRECORDCLASS").equals(db.getMobileMbo().getValue("RELATEDRECWOCLASS"))) canDelete = false;
		if (returnDB.getValue("ORIGRECORDID").equals(db.getMobileMbo().getValue("RELATEDRECKEY")) &&
		 returnDB.getValue("ORIGRECORDCLASS").equals(db.getMobileMbo().getValue("RELATEDRECCLASS"))) canDelete = false;
		}
 ((AbstractMobileControl)event.getCreatingObject()).setVisibility( canDelete  );
 return true;
 }

}
