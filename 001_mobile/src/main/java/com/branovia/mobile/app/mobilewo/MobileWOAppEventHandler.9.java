package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileDeviceApplication;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobileapp.WOApp;
import java.util.Hashtable;

/**
 * MobileWOAppEventHandler holds event handlers for the MobileWO application of CDC.
 */
public class MobileWOAppEventHandler extends AppEventHandler
{	
	/**
	 * onclick event handler method for the deleterelatedrecord button.
	 */
	public boolean deleterelatedrecord(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		// Only a record that is still new can be deleted here. For a saved record the handler does
		// nothing and still returns true.
		if (bean != null && bean.getMobileMbo().isNew())
		{
			MobileMbo mbo = bean.getMobileMbo();
			MobileMboDataBean relbean;
			// determine if this is a WO related to something
			boolean wo = false;          
			if (mbo.getName().equalsIgnoreCase("WORELWOS") || mbo.getName().equalsIgnoreCase("WORELTICKETS"))
			{
				wo = true;
			}
			//determine if this is of class something or not
			boolean classed = false;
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
			MobileMboDataBeanManager mgr = new MobileMboDataBeanManager(beanName);
			relbean = mgr.getDataBean();
			((DefaultQBE) relbean.getQBE()).reset();
			((DefaultQBE) relbean.getQBE()).setQbeExactMatch(true);
			// Classed links take the key and class from the RELATEDRECWO* fields, unclassed links
			// from RELATEDRECKEY and RELATEDRECCLASS. Org and site come from the same fields
			// either way.
			if (classed)
			{
				((DefaultQBE) relbean.getQBE()).setQBE("RECORDKEY", mbo.getValue("RELATEDRECWONUM"));
				((DefaultQBE) relbean.getQBE()).setQBE("CLASS", mbo.getValue("RELATEDRECWOCLASS"));
				((DefaultQBE) relbean.getQBE()).setQBE("ORGID", mbo.getValue("RELATEDRECORGID"));
				((DefaultQBE) relbean.getQBE()).setQBE("SITEID", mbo.getValue("RELATEDRECSITEID"));
			}
			else
			{
				((DefaultQBE) relbean.getQBE()).setQBE("RECORDKEY", mbo.getValue("RELATEDRECKEY"));
				((DefaultQBE) relbean.getQBE()).setQBE("CLASS", mbo.getValue("RELATEDRECCLASS"));
				((DefaultQBE) relbean.getQBE()).setQBE("ORGID", mbo.getValue("RELATEDRECORGID"));
				((DefaultQBE) relbean.getQBE()).setQBE("SITEID", mbo.getValue("RELATEDRECSITEID"));
			}
			relbean.reset();
			// Only the first matching counterpart is deleted. When none matches, only the current
			// record is deleted below.
			if (relbean.getMobileMbo(0) != null)
			{
				relbean.getMobileMbo(0).delete();
				mgr = relbean.getDataBeanManager();
				mgr.save();
			}
			bean.delete();
			// Reassigned because the current bean's manager can differ from the counterpart's.
			// Saving only the old one would leave this deletion unsaved.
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
		return true;
	}		

	/**
	 * refresh event handler method for the onrefresh method of the related asset delete button.
	 */
	 
	public boolean candeleterelatedasset(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null)
		{
			boolean visible = false;
			// Delete is visible only when there is no current record or the record is still new.
			// With a null bean, visibility is left unchanged.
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
		String NOTYET = "-1";
		String YES = "1";
		// "-1" means the user has not answered yet. "1" means OK. Any other answer falls through
		// and nothing is downloaded.
		if (event.getMsgResponse().equals(NOTYET)) 
		{
			// prompt the user
			UIUtil.showOKCANCELMessageBox(event, MobileMessageGenerator.generate("adhocdownload",null));
			return true;
		} 
		else if (event.getMsgResponse().equals(YES)) 
		{
			switch (event.getThreadStatus()) 
			{
				// Thread status -1 starts the worker thread. The case 1 branch then runs in that
				// thread, and case 2 runs once it finishes.
				case -1:
					// Download the work record
					UIUtil.startWorkerThread(this, event);
					break;
				case 0:
					// Work is canceled;
					// refresh the pages;
					UIUtil.refreshCurrentScreen();
					break;
				case 1:
					// download in the worker thread
					if (bean.getMobileMbo() == null)
					{
						return true;  						
					}
					// This bean-name list is repeated in case 2. Both lists must stay identical,
					// or the download and the reopen will use different object types.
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
					
					CDCMobileDeviceApplication app = (CDCMobileDeviceApplication)UIUtil.getApplication();
					app.downloadAdHocMobileMbo(event.getProgressObserver(), mboType, "", id);
					break;
				
				case 2:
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
					// Re-reads the downloaded record by exact _ID. The worklist copy and the page
					// jump happen only when the record is found.
					MobileMboDataBeanManager mgr = new MobileMboDataBeanManager(mboType);
					MobileMboDataBean newBean = mgr.getDataBean();
					((DefaultQBE) newBean.getQBE()).reset();
					((DefaultQBE) newBean.getQBE()).setQbeExactMatch(true);
					((DefaultQBE) newBean.getQBE()).setQBE("_ID", id);
					newBean.reset();
					MobileMbo mbo = newBean.getMobileMbo(0);
					if (mbo != null)
					{
						MobileMboDataBean wkbean = DataBeanCache.findDataBean("WORKLIST");
						((WOApp)UIUtil.getApplication()).copyMboToWorkList(wkbean, newBean, mbo);
						MobileMboDataBeanManager wkmgr = wkbean.getDataBeanManager();
						// The worklist is saved before the page is shown, so the opened record is
						// already in the saved worklist.
						wkmgr.save();
						setWorklistRecordBean(event, newBean);
						String pageToGo = "womain";
						if (mboType.equalsIgnoreCase("TICKET"))
						{
							pageToGo = "ticketmain";
						}
						UIUtil.showPage(pageToGo);
					}    
					break;
				case 3:
					// error downloading;
					// refresh the pages after displaying to the user the error
					UIUtil.refreshCurrentScreen();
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
		PageControl pg = (PageControl) event.getCreatingObject();		
		MobileMboDataBean bean = pg.getDataBean();
		if (bean != null)
		{
			//first clear the existing
			bean.reset();
			int cnt = bean.count();
			for (int i=0;i<cnt;i++)
			{
				bean.deleteLocal(i);
			}
			MobileMboDataBeanManager mgr = bean.getDataBeanManager();
			// The cleared list is saved before refilling, so old rows are not kept alongside the
			// new ones.
			mgr.save();
			//now repopulate
			Hashtable found = new Hashtable();
			MobileMboDataBean fromBean = new MobileMboDataBeanManager("WORKLIST").getDataBean();
			int fcnt = fromBean.count();
			for (int i=0;i<fcnt;i++)
			{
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
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null) 
		{
			// Acts only when the current bean is named exactly WORKLIST, compared
			// case-sensitively.
			if (bean.getName().equals("WORKLIST")) 
			{
				// get the work record
				MobileMboDataBean wobean = setWorklistRecordBean(event, null);
				
				String pageToGo = "displayslainfo";
				// The SLA page is chosen by the name of the work record bean, not by the worklist.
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
		MobileMboDataBean bean = ((AbstractMobileControl) event.getCreatingObject()).getDataBean();	 
		if (bean != null && event.getValue() != null) 
		{
				MobileMboDataBean assetbean = new MobileMboDataBeanManager("ASSET").getDataBean();	
				((DefaultQBE) assetbean.getQBE()).reset();
				((DefaultQBE) assetbean.getQBE()).setQbeExactMatch(true);
				((DefaultQBE) assetbean.getQBE()).setQBE("SITEID", bean.getValue("SITEID"));
				((DefaultQBE) assetbean.getQBE()).setQBE("ASSETNUM", (String) event.getValue());
				assetbean.reset();
				// Asset details are copied only when exactly one asset matches the site and
				// number. Zero or several matches leave the fields as they were.
				if (assetbean.count()==1)
				{
					bean.setValue("LOCATION", assetbean.getMobileMbo(0).getValue("LOCATION"));
					bean.setValue("ASSET_DESCRIPTION", assetbean.getMobileMbo(0).getValue("DESCRIPTION"));
					bean.setValue("ASSETPRIORITY", assetbean.getMobileMbo(0).getValue("PRIORITY"));
					bean.setValue("ASSETTYPE", assetbean.getMobileMbo(0).getValue("ASSETTYPE"));
					// Reads LOCATION after it has been overwritten above, so the location lookup
					// uses the asset's location.
					if (!bean.getValue("LOCATION").equals(""))
					{
						MobileMboDataBean locationbean = new MobileMboDataBeanManager("LOCATIONS").getDataBean();	
						( (DefaultQBE) locationbean.getQBE()).reset();
						( (DefaultQBE) locationbean.getQBE()).setQbeExactMatch(true);
						( (DefaultQBE) locationbean.getQBE()).setQBE("SITEID", bean.getValue("SITEID"));
						( (DefaultQBE) locationbean.getQBE()).setQBE("LOCATION",  bean.getValue("LOCATION"));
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
		MobileMboDataBean bean = ((AbstractMobileControl) event.getCreatingObject()).getDataBean();	 
		if (bean != null && event.getValue() != null) 
		{
			MobileMboDataBean locationbean = new MobileMboDataBeanManager("LOCATIONS").getDataBean();	
				( (DefaultQBE) locationbean.getQBE()).reset();
				( (DefaultQBE) locationbean.getQBE()).setQbeExactMatch(true);
				( (DefaultQBE) locationbean.getQBE()).setQBE("SITEID", bean.getValue("SITEID"));
				( (DefaultQBE) locationbean.getQBE()).setQBE("LOCATION",  (String) event.getValue());
				locationbean.reset();
				// Location details are copied only on exactly one match for site and location.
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
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		// The e-signature check runs first. If it fails, the event is errored and nothing is
		// saved.
		if (UIUtil.checkESignature(event,bean, "RELATEASET"))
		{
			// At least one of ASSETNUM or LOCATION must be filled before saving.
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
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean mbean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		// Site and org are copied to the bean of the control that opened the lookup, and then the
		// lookup page is cancelled.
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
		String NOTYET = "-1";
		String YES = "1";
		// Same answer protocol as the ad hoc download: "-1" prompts the user, "1" proceeds, and
		// any other answer does nothing.
		if (event.getMsgResponse().equals(NOTYET)) {
			// prompt the user
			UIUtil.showOKCANCELMessageBox(event,MobileMessageGenerator.generate("markalldone", new Object[]{}));
			return true;
		} else if (event.getMsgResponse().equals(YES)) {
			switch (event.getThreadStatus()) {
				case -1:
					// perform the modification
					UIUtil.startWorkerThread(this, event);
					return true;
				case 0:
					// refresh the pages;
					UIUtil.refreshCurrentScreen();
					return true;
				case 1:
					// get the workorder and ticket
					MobileMboDataBean bean = getCachedDataBean("WORKORDER");
					MobileMboDataBean tbean = getCachedDataBean("TICKET");		
					// doneAll runs only on beans that have modified records. The progress message
					// appears only when there is work to do and an observer is present.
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

					UIUtil.refreshCurrentScreen();
					return true;					 
				case 2:
					// task complete;
					UIUtil.refreshCurrentScreen();
					return true;
				case 3:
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
		MobileMboDataBean tbean = ((PageControl) event.getCreatingObject()).getDataBean();
		( (DefaultQBE) tbean.getQBE()).setQBE("PARENT",  "~NULL~");
		tbean.reset();
		return false;
	}
	
	/**
	 * validation handler for the service group
	 */
	 public boolean validateservicegroup(UIEvent event) throws MobileApplicationException
	{   
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();	 
		// When called from the service lookup, the bean to update is the launching control's bean,
		// not the lookup's own bean.
		if (bean.getName().equalsIgnoreCase("COMMODITIES")) {
			bean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
		}
		// Changing the service group clears COMMODITY only on a TICKET bean. Other beans keep
		// their value.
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
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		MobileMboDataBean tbean = ((PageControl) event.getCreatingObject()).getDataBean();
		// With no group chosen, the lookup lists every entry that has a parent. With a group "G1",
		// the filter becomes "=G1".
		if (bean.getValue("COMMODITYGROUP").equalsIgnoreCase("")) {
			( (DefaultQBE) tbean.getQBE()).setQBE("PARENT",  "!=~NULL~");
		}
		else {
			( (DefaultQBE) tbean.getQBE()).setQBE("PARENT",  "="+bean.getValue("COMMODITYGROUP"));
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
		String findcomm = ((String) event.getValue());
		// A null or empty value skips the lookup and leaves COMMODITYGROUP unchanged.
		if (findcomm!=null && !findcomm.equals("")) {
			MobileMboDataBean tbean = new MobileMboDataBeanManager("COMMODITIES").getDataBean();
			( (DefaultQBE) tbean.getQBE()).reset();
			( (DefaultQBE) tbean.getQBE()).setQbeExactMatch(true);
			( (DefaultQBE) tbean.getQBE()).setQBE("COMMODITY", findcomm);
			tbean.reset();
			// The group is taken from the first exact match's PARENT.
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
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null) {
			bean.insert();
		}
		
		// The screen is refreshed even when no bean exists and nothing was inserted.
		UIUtil.refreshCurrentScreen();
		return true;
	}
	
		
}
