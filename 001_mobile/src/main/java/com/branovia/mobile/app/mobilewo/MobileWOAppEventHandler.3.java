package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.AutoKeyGenerator;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobileapp.WOApp;

import java.util.Date;

public class MobileWOAppEventHandler extends com.branovia.mobile.app.AppEventHandler
{

	/**
	 * Creates a ticket of the given class from the record on the current screen, which is a ticket
	 * or a work order. It copies fields, assets and work log, saves, then links source and ticket
	 * in both directions. It always returns true unless an exception is thrown.
	 */
	public boolean createfollowupticket(UIEvent event, String classstructureid)
			throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbWorkorder = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		MobileMbo moWorkorder = dbWorkorder.getMobileMbo();
		Date curTime = dbWorkorder.getCurrentTime();
		
		MobileMboDataBeanManager ticketDBM = new MobileMboDataBeanManager ("TICKET");
		MobileMboDataBean dbTicket = ticketDBM.getDataBean();
		String ticketid = com.branovia.mobile.ui.AutoKeyGenerator.generateKey("TICKET");
		dbTicket.insert();
		dbTicket.setValue("TICKETID",ticketid);
		dbTicket.setValue("CLASS",classstructureid);
		// status domain that matches the ticket class
		String domainName = "";
		// Any class other than SR, INCIDENT or PROBLEM leaves domainName empty for the default
		// STATUS lookup. A null classstructureid throws NullPointerException here, after CLASS has
		// already been set.
		if (classstructureid.equalsIgnoreCase("SR"))
			domainName = "SRSTATUS";
		else if (classstructureid.equalsIgnoreCase("INCIDENT"))
			domainName = "INCIDENTSTATUS";
		else if (classstructureid.equalsIgnoreCase("PROBLEM"))
			domainName = "PROBLEMSTATUS";
		
		//DEFAULT VALUE LOOKUP AND INITIALIZING
		dbTicket.setValue("STATUS", ((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication()).getDefaultValue(dbWorkorder, domainName, "NEW"));
		// All three dates take the single time read at the start, so they are always equal on a
		// new ticket.
		dbTicket.getMobileMbo().setDateValue("STATUSDATE", curTime);
		dbTicket.getMobileMbo().setDateValue("REPORTDATE", curTime);
		dbTicket.getMobileMbo().setDateValue("CHANGEDATE", curTime);		
	
		
	
		// The source type comes from the data bean name. A name other than TICKET or WORKORDER
		// copies no header fields, but its work log is still copied below.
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
		
			
			
			MobileMboDataBean dbNewTKTicketAsset = dbTicket.getDataBean("TICKETASSET");			
			MobileMboDataBean dbOrgTicketAsset = dbWorkorder.getDataBean("TICKETASSET");
			
			// Rows are copied by index from 0 to count-1. With no source assets the loop copies
			// nothing.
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
			
			dbTicket.setValue("DESCRIPTION", moWorkorder.getValue("DESCRIPTION"));
			dbTicket.setValue("DESCRIPTION_LONGDESCRIPTION",moWorkorder.getValue("DESCRIPTION_LONGDESCRIPTION"));
			dbTicket.setValue("ASSETNUM", moWorkorder.getValue("ASSETNUM"));
			dbTicket.setValue("ASSETORGID", moWorkorder.getValue("ASSETORGID"));
			dbTicket.setValue("ASSETSITEID", moWorkorder.getValue("ASSETSITEID"));
			// FAILUREREPORTCHANGED is set and FAILURECODE copied only when the work order has a
			// non-empty failure code.
			if (!moWorkorder.getValue("FAILURECODE").equals(""))
			{
				dbTicket.setValue("FAILUREREPORTCHANGED","1");
				dbTicket.setValue("FAILURECODE", moWorkorder.getValue("FAILURECODE"));
			}
			dbTicket.setValue("LOCATION", moWorkorder.getValue("LOCATION"));
			
			dbTicket.setValue("ORIGRECORGID", moWorkorder.getValue("ORGID"));
			dbTicket.setValue("ORIGRECSITEID", moWorkorder.getValue("SITEID"));
			// Work order fields map to different ticket fields: WOPRIORITY becomes
			// INTERNALPRIORITY and WOCLASS becomes ORIGRECORDCLASS. WONUM fills both ORIGRECORDID
			// and ORIGWOID.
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
		// A ticket source reads its log from TKWORKLOG. Every other source, including a bean that
		// is neither TICKET nor WORKORDER, reads from WORKLOG.
		if ( dbWorkorder.getName().equalsIgnoreCase( "TICKET" ) )
			dataBeanName = "TKWORKLOG";
		MobileMboDataBean dbOrgTKWorklog = dbWorkorder.getDataBean(dataBeanName);
		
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
			// Each copied entry is flagged so it can be told apart from entries written directly
			// on the new ticket.
			dbNewTKWorklog.setValue("CREATEDFROMFOLLOWUP","1");
		}

		// Saves before either related-record link below is written, so a save that throws leaves
		// no link behind.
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


		// Runs after both links are written, handing the new ticket to the event.
		setWorklistRecordBean(event, dbTicket);

		return true;
	}

	/**
	 * Adds a new row to the control's bean and flags it as a signature. With no bean nothing
	 * happens, and it still returns true.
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
	 * Same as capturesignature, except the new row is flagged as not a signature.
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
		// Always returns false, whether or not any values were removed.
		MobileMboDataBean dbCurrent = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		if (dbCurrent != null)
		{
			MobileMboDataBean dsDomain = (MobileMboDataBean)event.getValue();
			if (dbCurrent != null)
			{
				WOStatusHandler statuslogic = new WOStatusHandler((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication(), dbCurrent);
				
				// Walks from the last row to the first so that removing row i never shifts a row
				// that hasn't been checked yet. A row is dropped when it equals the current status
				// or when the change to it isn't allowed.
				for(int i = dsDomain.count()-1; i >= 0; i--)
				{
					if ( dbCurrent.getValue("STATUS").equals(dsDomain.getValue(i, "VALUE"))
							|| !statuslogic.canChangeStatus(dbCurrent.getValue("STATUS"), dsDomain.getValue(i, "VALUE")) )
						dsDomain.remove(i);
				}
			} //if dbCurrent != null
		} //if dbCurrent != null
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
				// The stored CLASS is mapped to its internal TKCLASS value before choosing the
				// domain. An unmatched class leaves domainName empty.
				String tkclass = ((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication())
						.getInternalValue(dbCurrent, "TKCLASS", dbCurrent.getValue("CLASS"));
				String domainName = "";
				if ( tkclass.equals("INCIDENT") )
					domainName = "INCIDENTSTATUS";
				else if ( tkclass.equals("PROBLEM") )
					domainName = "PROBLEMSTATUS";
				else if ( tkclass.equals("SR") )
					domainName = "SRSTATUS";
				TKStatusHandler statuslogic = new TKStatusHandler((WOApp)com.branovia.mobile.ui.res.pp.UIUtil.getApplication(), dbCurrent, domainName);
				
				// Iterates backwards for the same reason as in filterstatusvalues, because
				// remove(i) would shift later rows down.
				for(int i = dsDomain.count()-1; i >= 0; i--)
				{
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
		// A failed validation returns without marking the event errored. Only a failed e-signature
		// check does that.
		if ( !com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().validateControl() ) {
			return true;
		}
		if (com.branovia.mobile.ui.res.pp.UIUtil.checkESignature(event, dbScreen, "CREATESREQ" ))
		{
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

	public boolean submitMR(UIEvent event) throws com.branovia.mobile.MobileApplicationException
	{
		MobileMboDataBean dbScreen = com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().getDataBean();
		if ( !com.branovia.mobile.ui.res.pp.UIUtil.getCurrentScreen().validateControl() ) {
			return true;
		}
		if (com.branovia.mobile.ui.res.pp.UIUtil.checkESignature(event, dbScreen, "MATREQ" ))
		{
			// The material request's parent is the cached WORKORDER bean, and its ORIGSTATUS is
			// mapped to an internal WOSTATUS value.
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
				// In a blocked status the request is saved but not marked done, and the info
				// message is shown first.
				dbScreen.getDataBeanManager().save();
			}
			else
			{
				// Otherwise the request is marked done; the screen is removed in both branches.
				dbScreen.done();
			}
			com.branovia.mobile.ui.res.pp.UIUtil.getApplication().removeCurrentScreen(false);
		}
		else
		{
			event.setEventErrored();
			return true;
		}
		return true;
	}
	
	public boolean displayMRSend(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		// Always returns true and changes nothing.
		return true;
	}
	
	public boolean displayMROk(UIEvent event)
			throws com.branovia.mobile.MobileApplicationException
	{
		// The control is shown only while the cached WORKORDER record is new.
		MobileMboDataBean dbMR = DataBeanCache.findDataBean("WORKORDER");
		((com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl)event.getCreatingObject()).setVisibility(dbMR.getMobileMbo().isNew());
		return true;
	}	
	

}
