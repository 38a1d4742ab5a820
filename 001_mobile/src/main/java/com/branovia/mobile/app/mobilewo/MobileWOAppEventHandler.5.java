package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;
import com.branovia.mobile.ui.res.pp.controls.TextboxControl;
import com.branovia.mobile.ui.res.pp.controls.utils.TreeNodeData;
import com.branovia.mobileapp.WOApp;

public class MobileWOAppEventHandler extends AppEventHandler{
	private void scansettreewodata(UIEvent event) throws MobileApplicationException
	{
		TreeNodeData treenode = (TreeNodeData) event.getValue();
		MobileMboDataBean parentbean = treenode.getChildDataBean();
		// The child bean's position is set before the type test, so the WOCHILDREN branch receives
		// the bean already on the chosen node.
		parentbean.setCurrentPosition(treenode.getIndex());
		if(treenode.getType().equals("WOCHILDREN"))
		{
			setWorklistRecordBean(event, parentbean);
		}
		else if(treenode.getType().equals("WOTASKS"))
		{
			// Go to the top-level parent.
			parentbean = parentbean.getParentBean();
			// Climb to the bean that has no parent. The WONUM filter must go on that top-level
			// bean, not on a nested one.
			while(parentbean.getParentBean() != null)
			{
				parentbean = parentbean.getParentBean();
			}
			((DefaultQBE)parentbean.getQBE()).reset();
			// The old filter is cleared and the bean reset before the WONUM filter is set. Without
			// this, the earlier query values would still apply alongside the new one.
			parentbean.reset();
			((DefaultQBE)parentbean.getQBE()).setQBE("WONUM", treenode.getDisplayValue());
			parentbean.setSecondaryFilter(true);
			// Reset again so the bean applies the WONUM filter. Position 0 is then the first
			// record matching the node's display value, and the WOTASKS child can be positioned
			// inside it.
			parentbean.reset();
			parentbean.setCurrentPosition(0);
			if(treenode.getType().equals("WOTASKS"))
			{
				parentbean.getDataBean("WOTASKS").setCurrentPosition(treenode.getIndex());
			}
		}
	}
	
	public boolean refreshplannedlabortable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean plannedlabor = (MobileMboDataBean)((TableControl) event.getCreatingObject()).getDataBean();
		int count = plannedlabor.count();
		for(int i = 0; i < count; i++)
		{
			if(!plannedlabor.getMobileMbo(i).getValue("LABORCODE").equals(""))
			{
				plannedlabor.getMobileMbo(i).setValue("PLAN", plannedlabor.getMobileMbo(i).getValue("LABORCODE"));
			}
			else
			{
				// Without a labor code, PLAN becomes craft and skill level joined by a space. For
				// example, "ELECT" and "FIRSTCLASS" give "ELECT FIRSTCLASS", and an empty skill
				// level gives "ELECT ".
				plannedlabor.getMobileMbo(i).setValue("PLAN", plannedlabor.getMobileMbo(i).getValue("CRAFT")+ " " +plannedlabor.getMobileMbo(i).getValue("SKILLLEVEL"));
			}
		}
		// The computed PLAN values are saved through the bean's manager.
		plannedlabor.getDataBeanManager().save();
		return true;
	}

	public boolean refreshplannedmattable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean plannedlabor = (MobileMboDataBean)((TableControl) event.getCreatingObject()).getDataBean();
		int count = plannedlabor.count();
		for(int i = 0; i < count; i++)
		{
			// A row with no item number shows its description instead.
			if(plannedlabor.getMobileMbo(i).getValue("ITEMNUM").equals(""))
			{
				plannedlabor.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedlabor.getMobileMbo(i).getValue("DESCRIPTION"));
			}
			else
			{
				plannedlabor.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedlabor.getMobileMbo(i).getValue("ITEMNUM"));
			}
		}
		// The computed display values are saved through the bean's manager.
		plannedlabor.getDataBeanManager().save();
		return true;
	}

	public boolean refreshactualmattable(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean plannedlabor = (MobileMboDataBean)((TableControl) event.getCreatingObject()).getDataBean();
		int count = plannedlabor.count();
		for(int i = 0; i < count; i++)
		{
			if(plannedlabor.getMobileMbo(i).getValue("ITEMNUM").equals(""))
			{
				plannedlabor.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedlabor.getMobileMbo(i).getValue("DESCRIPTION"));
			}
			else
			{
				plannedlabor.getMobileMbo(i).setValue("ITEMNUMDISPLAY", plannedlabor.getMobileMbo(i).getValue("ITEMNUM"));
			}
		}
		// Unlike the planned-material version, this method calls no save.
		return true;
	}
	
	public boolean cancreatesr(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		// Visibility is only changed on a work order screen. On any other screen the control keeps
		// its current state.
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

	public boolean canrequestmaterial(UIEvent event) throws MobileApplicationException
	{
		// Starts hidden. Unlike cancreatesr, this handler sets the visibility on every screen, so
		// the control stays hidden off a work order.
		boolean visible =false;
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKORDER"))
		{
			visible=true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
			{
				visible = false;
			}
			else
			{
				// The status is compared by its internal value from the WOSTATUS domain, not by
				// the displayed value.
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

	public boolean cancreatefollowup(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")))
		{
			boolean visible =true;
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
			{
				visible = false;
			}
			if(visible && workDataBean.getName().equalsIgnoreCase("WORKORDER")){
				String woclass = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "WOCLASS", workDataBean.getValue("WOCLASS"));
				// Work orders of internal class ACTIVITY cannot create a follow-up. Tickets only
				// need an existing, non-new record.
				if(woclass.equalsIgnoreCase("ACTIVITY"))
					visible = false;
			}
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}

	public boolean displaySRTab(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBeanManager dbm = new MobileMboDataBeanManager("SR");
		MobileMboDataBean bean = dbm.getDataBean();
		int count =bean.count();
		// The control is only ever hidden here, never made visible again.
		if(count ==0)
		{
			((AbstractMobileControl) event.getCreatingObject()).setVisibility(false);
		}
		return true;
	}

	public boolean canenteractuals(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKLIST"))
		{
			// On the worklist screen, the bean returned by setWorklistRecordBean is used instead.
			// If it is neither WORKORDER nor TICKET, visibility is left unchanged.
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
	
	public boolean canEnterActualsOnWO(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		String statusInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "WOSTATUS", workDataBean.getValue("STATUS"));
		// Actuals require a record not in history, an internal status other than WAPPR, and
		// charges accepted on the work order or on at least one task.
		if(workDataBean.getValue("HISTORYFLAG").equals("0") 
				&& !statusInternalValue.equals("WAPPR")
					&& woAcceptsCharges(workDataBean)
		)
			return true;
		return false;
	}
	
	public boolean canEnterActualsOnTicket(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		String tkclassInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, "TKCLASS", workDataBean.getValue("CLASS"));
		String statusMaxDomain = "";
		String statusInternalValue = "";
		// The status domain depends on the ticket class. Only INCIDENT, PROBLEM and SR are mapped.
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
		
		statusInternalValue = ((WOApp)UIUtil.getApplication()).getInternalValue(workDataBean, statusMaxDomain, workDataBean.getValue("STATUS"));
		
		if(workDataBean.getValue("HISTORYFLAG").equals("0") 
				&& !statusInternalValue.equals("NEW")
					&& tkAcceptsCharges(workDataBean)
		)
			return true;
		return false;
	}
	

	
	public boolean woAcceptsCharges(MobileMboDataBean workDataBean) throws MobileApplicationException
	{
		if(workDataBean.getValue("WOACCEPTSCHARGES").equals("1"))
		{
			return true;
		}
		else
		{
			// If the work order itself does not accept charges, one task with WOACCEPTSCHARGES "1"
			// is enough.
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

	public boolean canChangeFailureCode(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && (workDataBean.getName().equals("WORKORDER") || workDataBean.getName().equals("TICKET")) )
		{
			boolean visible =true;
			if(workDataBean.getValue("HISTORYFLAG").equals("1"))
			{
				visible = false;
			}
			if(visible){
				// The control three levels up is checked. If it is a textbox with an empty value,
				// there is no failure code to change. Any other kind of control leaves the result
				// to HISTORYFLAG alone.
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

public boolean canChangeFailureCodeLink(UIEvent event) throws MobileApplicationException
{
	MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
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
		int levels = foweh.getFailRepLevels(workDataBean);
		// The link is also hidden once the deepest level is filled. For example, with 3 levels the
		// field checked is FAILURECODE3.
		if(visible && !(workDataBean.getValue("FAILURECODE"+levels).equals(""))){
			visible = false;
		}
		((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
	return true;
}
	public boolean initassetwofailurereport(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean failurereport = workDataBean.getDataBean("ASSETWOFAILREPORT");
		WOFailCodeEventHandler foweh = new WOFailCodeEventHandler();
		// Clear every level first, so a shorter report leaves no codes from a previous record
		// behind.
		for(int i =1;i<=foweh.getFailRepLevels(workDataBean);i++)
		{
			workDataBean.setValue("FAILURECODE"+i,"");
		}
		int count = failurereport.count();
		// Report rows map by order onto the numbered fields. Row 0 goes to FAILURECODE1, so with 2
		// rows, FAILURECODE1 and FAILURECODE2 are set and higher levels stay blank.
		for(int i = 1; i < count+1; i++)
		{
			workDataBean.setValue("FAILURECODE"+i, failurereport.getMobileMbo(i-1).getValue("FAILURECODE"));
		}

		return true;
	}

	public boolean initlocwofailurereport(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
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
	public boolean candeleteactual(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null)
		{
				boolean visible =false;
				
				// Only a missing or new record can be deleted. A record already on the device
				// keeps the control hidden.
				if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isNew() == true)
				{
					visible = true;
				}
	
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
	
	public boolean deleteactual(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getMobileMbo().isNew())
		{
			workDataBean.delete();
			workDataBean.getDataBeanManager().save();
			// The bean is reset after the delete is saved, so the display names are rebuilt from
			// the reloaded rows. The rule is the same as in refreshactualmattable.
			workDataBean.reset();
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
	
	public boolean selectstatusvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("STATUS", "VALUE");
		// The values are read from the lookup screen before that screen is removed, so this order
		// must stay.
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
	
	public boolean selectlaborvalues(UIEvent event) throws MobileApplicationException
	{
		setQbeValues("WOPLANNEDLABOR.LABORCODE", "LABORCODE");
		UIUtil.getApplication().removeCurrentScreen(true);
		return true;
	}
	
	/**
	 * Joins the chosen attribute of every selected lookup row with commas, giving for example
	 * "A,B", into the launching control's query. If no row is selected, an empty string is written
	 * and it replaces any earlier value for that attribute.
	 */
	public boolean setQbeValues(String qbeAttr, String sourceAttr) throws MobileApplicationException{
		MobileMboDataBean lookupDataBean = (MobileMboDataBean)UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean currentDataBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		String values = "";
		int count = lookupDataBean.count();
		for(int i=0; i<count; i++){
			if(lookupDataBean.getMobileMbo(i).isSelected() == true){
				if(!values.equals("")){
					values += ",";
				}
				values += lookupDataBean.getValue(i, sourceAttr);
			}
		}
		((DefaultQBE)currentDataBean.getQBE()).setQBE(qbeAttr, values);
		return true;
	}
	
	public boolean canattachdocs(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(workDataBean != null && workDataBean.getName().equals("WORKORDER"))
		{
			boolean visible =true;
			// A read-only record hides the attach control.
			if(workDataBean.getMobileMbo() == null || workDataBean.getMobileMbo().isReadOnly() == true)
			{
				visible = false;
			}

			((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
		
	public boolean initLocOpOnlyLookup(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean lookupDataBean = (MobileMboDataBean)UIUtil.getCurrentScreen().getDataBean();
		DefaultQBE qbe = (DefaultQBE)lookupDataBean.getQBE();
		// The type filter uses the value that WOApp's getDefaultValue gives for OPERATING in the
		// LOCTYPE domain. Then reset applies it.
		qbe.setQBE("TYPE", ((WOApp)UIUtil.getApplication()).getDefaultValue(lookupDataBean, "LOCTYPE", "OPERATING"));
		lookupDataBean.reset();
		// This handler returns false, unlike the others in this class.
		return false;
	}

	public boolean caninsertlog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean workDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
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

	public boolean insertlog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null)
		{

			if(worklogDataBean.getName().equals("WORKLOG") || worklogDataBean.getName().equals("TKWORKLOG"))
			{
				// Insert first, so the following values land on the new row.
				worklogDataBean.insert();
				worklogDataBean.setValue("LOGTYPE", ((WOApp)UIUtil.getApplication()).getDefaultValue(worklogDataBean, "LOGTYPE", "CLIENTNOTE"));
				worklogDataBean.setValue("CREATEBY", ((WOApp)UIUtil.getApplication()).getCurrentUser());
				worklogDataBean.getMobileMbo().setDateValue("CREATEDATE", worklogDataBean.getCurrentTime());
				worklogDataBean.setValue("CREATEDFROMFOLLOWUP", "0");
				if(worklogDataBean.getName().equals("WORKLOG")){
					// The log is keyed to its owning record. For work orders this is WONUM and
					// WOCLASS; for tickets it is TICKETID and CLASS.
					worklogDataBean.setValue("RECORDKEY", worklogDataBean.getOwner().getValue("WONUM"));
					worklogDataBean.setValue("CLASS", worklogDataBean.getOwner().getValue("WOCLASS"));
				}
				else if(worklogDataBean.getName().equals("TKWORKLOG")){
					worklogDataBean.setValue("RECORDKEY", worklogDataBean.getOwner().getValue("TICKETID"));
					worklogDataBean.setValue("CLASS", worklogDataBean.getOwner().getValue("CLASS"));
				}
				worklogDataBean.getMobileMbo().setReadOnly("CLIENTVIEWABLE", false);
			}
			// The screen is refreshed even when the bean is not a log bean.
			UIUtil.refreshCurrentScreen();			
		}
		return true;
	}


	public boolean candeletelog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null)
		{
				boolean visible =false;
				
				// Only a new entry not yet marked to be saved may be deleted.
				if(worklogDataBean.getMobileMbo() != null && worklogDataBean.getMobileMbo().isNew() == true && !worklogDataBean.getMobileMbo().isToBeSaved())
				{
					visible = true;
				}
	
				((AbstractMobileControl) event.getCreatingObject()).setVisibility(visible);
		}
		return true;
	}
	
	public boolean deletelog(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = (MobileMboDataBean) UIUtil.getCurrentScreen().getDataBean();
		if(worklogDataBean != null && worklogDataBean.getMobileMbo().isNew())
		{
			worklogDataBean.delete();
			worklogDataBean.getDataBeanManager().save();
			worklogDataBean.reset();
			UIUtil.closePage();
		}
		return true;
	}

	public boolean initWorkLogDetail(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean worklogDataBean = ((PageControl)event.getCreatingObject()).getDataBean();
		if(worklogDataBean != null && worklogDataBean.getMobileMbo() != null)
		{
			// An existing entry has CLIENTVIEWABLE locked. A new one stays editable, matching what
			// insertlog sets.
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
}
