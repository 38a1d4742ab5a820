package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.AutoKeyGenerator;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.DataBeanCacheItem;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.TabGroupControl;
import com.branovia.mobileapp.WOApp;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Event handlers for the work order screens. Each visibility check returns true and leaves the
 * control untouched when the screen has no data bean.
 */
public class MobileWOAppEventHandler extends AppEventHandler
{
	public boolean ischangeorrelease(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean woBean = UIUtil.getCurrentScreen().getDataBean();
		if (woBean != null)
		{
			// An AREASAFFECTED screen takes its class from the parent work order.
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
			boolean isCR = false;
			String woClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(woBean, "WOCLASS", woBean.getValue("WOCLASS"));
			if (woClass.equals("WORKORDER") || woClass.equals("ACTIVITY"))
			{
				isCR = true;
			}
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(isCR);
		}		
		return true;
	}		

	
	public boolean isrelease(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean woBean = UIUtil.getCurrentScreen().getDataBean();
		if (woBean != null)
		{
			boolean isCR = false;
			String woClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(woBean, "WOCLASS", woBean.getValue("WOCLASS"));
			if (woClass.equals("RELEASE"))
			{
				isCR = true;
			}
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(isCR);
		}		
		return true;
	}			
	
	public boolean isticket(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean ticketBean = UIUtil.getCurrentScreen().getDataBean();
		if (ticketBean != null)
		{
			boolean isTicket = false;
			// Ticket beans hold their class in CLASS, mapped through the TKCLASS internal values.
			String tmpTkClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(ticketBean, "TKCLASS", ticketBean.getValue("CLASS"));
			if (tmpTkClass.equals("INCIDENT") || tmpTkClass.equals("PROBLEM") || tmpTkClass.equals("SR"))
			{
				isTicket = true;
			}
			// Called for its side effect: it moves the cached WORKORDER or TICKET bean to the
			// current record. The returned bean is not used.
			setWorklistRecordBean(event, null);
			AbstractMobileControl control = (AbstractMobileControl)event.getCreatingObject();
			control.setVisibility(isTicket);
		}
		return true;
	}	
	
	
	/**
	 * Positions the cached WORKORDER or TICKET bean on the row that matches refBean, or the
	 * current screen's bean when refBean is null. A row with an _RECID is matched by _ID. Without
	 * one, it is matched by its number and class together.
	 */
	public MobileMboDataBean setWorklistRecordBean(UIEvent event, MobileMboDataBean refBean) throws MobileApplicationException
	{
		boolean noRecId = false;
		MobileMboDataBean newworklistBean;
		String woTicketType = "";
		if (refBean == null)
			refBean = UIUtil.getCurrentScreen().getDataBean();
		// get the _RECID for current record
		String recId = refBean.getMobileMbo().getValue("_RECID");
		if (recId == null || recId.equalsIgnoreCase(""))
			noRecId = true;
		String mboClass = "";
		String woMboName = "";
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
		// Both lookups use the same raw class. Work order classes are checked first, so a value
		// that maps in both tables resolves to WORKORDER.
		String appWoClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(refBean, "WOCLASS", mboClass);
		String appTkClass = ((WOApp)(UIUtil.getApplication())).getInternalValue(refBean, "TKCLASS", mboClass);
		if (appWoClass.equalsIgnoreCase("WORKORDER") || appWoClass.equalsIgnoreCase("CHANGE") || appWoClass.equalsIgnoreCase("ACTIVITY") || appWoClass.equalsIgnoreCase("RELEASE"))
		{
			woMboName = "WORKORDER";
		}else if (appTkClass.equalsIgnoreCase("SR") || appTkClass.equalsIgnoreCase("INCIDENT") || appTkClass.equalsIgnoreCase("PROBLEM"))
		{
			woMboName = "TICKET";
		}
		// get the matching WORKORDER or TICKET row
		newworklistBean = MobileWOAppEventHandler.getCachedDataBean(woMboName);
		((DefaultQBE)(newworklistBean.getQBE())).reset();
		((DefaultQBE)(newworklistBean.getQBE())).setQbeExactMatch(true);
		if (noRecId)
		{
			// no record id yet, so match on the record's own key fields
			if (woMboName.equalsIgnoreCase("WORKORDER"))
			{
				((DefaultQBE)(newworklistBean.getQBE())).setQBE("WONUM", refBean.getMobileMbo().getValue("WONUM"));
				((DefaultQBE)(newworklistBean.getQBE())).setQBE("WOCLASS", refBean.getMobileMbo().getValue("WOCLASS"));
			}else if (woMboName.equalsIgnoreCase("TICKET"))
			{
				((DefaultQBE)(newworklistBean.getQBE())).setQBE("TICKETID", refBean.getMobileMbo().getValue("TICKETID"));
				((DefaultQBE)(newworklistBean.getQBE())).setQBE("CLASS", refBean.getMobileMbo().getValue("CLASS"));
			}
		}else
		{
			((DefaultQBE)(newworklistBean.getQBE())).setQBE("_ID", recId);
		}
		// Re-running the query and moving to position 0 leaves the returned bean on the first
		// matching row.
		newworklistBean.reset();
		newworklistBean.setCurrentPosition(0);		
		return newworklistBean;
	}	
	
	public boolean gotoworklistmainpage(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean newworklistBean = this.setWorklistRecordBean(event, null);
		String mboName = newworklistBean.getName();
		String pageid = null;
		// Any bean other than WORKORDER opens the ticket main page.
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
	
	public boolean gotoworklistview(UIEvent event, MobileMboDataBean dataBean) throws MobileApplicationException
	{
		this.setWorklistRecordBean(event, dataBean);
		String dataBeanName = UIUtil.getCurrentScreen().getDataBean().getName();
		String dataBeanClass = null;
		if (dataBeanName.equalsIgnoreCase("WORKORDER"))
			dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getValue("WOCLASS");
		else if (dataBeanName.equalsIgnoreCase("TICKET"))
			dataBeanClass = UIUtil.getCurrentScreen().getDataBean().getValue("CLASS");
		
		// Child screens have no class field of their own, so the class falls back to the parent
		// bean's.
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
			
		// Redirects only when the current screen's class is known and differs, ignoring case, from
		// the target bean's class.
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
			// Builds the lookup value as the lower-cased page id, plus "^" and the current tab id
			// when there is a tab group. For example, page "WOMain" on tab "plans" gives
			// "womain^plans".
			tabId = sourcePageId.toLowerCase();
			if (sourceTabId != null)
				tabId += "^" + sourceTabId;
			Hashtable htPageTabMap = WOApp.getHtPageTabMap();
			Enumeration aKeys = htPageTabMap.keys();
			while (aKeys.hasMoreElements())
			{
				String key = (String)aKeys.nextElement();
				String value = (String)htPageTabMap.get(key);
				// Map keys take the form "<class>^<tab>", and every key needs a "^" or the second
				// nextToken throws. If key "workorder^plans" maps to "womain^plans" and the new
				// class is CHANGE, the target is "change^plans", or "change^main" when that key is
				// absent.
				if (value.equalsIgnoreCase(tabId))
				{
					StringTokenizer dbStrs = new StringTokenizer(key, "^");
					dbStrs.nextToken(); // skip the data bean name
					String dbTabId = dbStrs.nextToken();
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
				// A map value is "page" or "page^tab". A value with no page token is used whole as
				// the page id.
				StringTokenizer dbStrs = new StringTokenizer(targetPageId, "^");
				if (dbStrs.hasMoreElements())
				{
					targetPageIdFinal = dbStrs.nextToken();
					if (dbStrs.hasMoreElements())
						targetTabIdFinal = dbStrs.nextToken();
				}else
					targetPageIdFinal = targetPageId;
			}
			
			if (targetPageIdFinal != null)
			{
				UIUtil.showPage(targetPageIdFinal);
				//show right tab
				if (targetTabIdFinal != null)
				{
					// The tab switch is sent only after showPage, so it goes to the screen that is
					// current at that point.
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
	 * Opens the page mapped under "<mboName lower-cased>^main". For example, "SR" looks up
	 * "sr^main". Nothing is shown when that key is absent.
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
     * Builds a bean only on the first request for a name and caches it under that name. Later
     * calls return the same instance, so its QBE and position are shared by every caller.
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
	
	
	public boolean deletenew(UIEvent event) throws MobileApplicationException
	{
		// Beans other than WORKLIST get the base handling first.
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.deletenew(event);
		
		// Only the responses "-1" and "1" are handled. Any other response does nothing more.
		if (event.getMsgResponse().equals("-1"))
		{
			return super.deletenew(event);
		}else if (event.getMsgResponse().equals("1"))
		{
			MobileMboDataBean bean = ((AbstractMobileControl) (event.getCreatingObject())).getDataBean();
			if (bean != null
					&& (event.getCreatingObject() instanceof AbstractMobileControl))
			{
				MobileMboDataBean worklistBean = DataBeanCache.findDataBean("WORKLIST");
				MobileMboDataBean newworklistBean = null;
				MobileWOAppEventHandler eventHandler = ((MobileWOAppEventHandler) UIUtil
						.getAppEventHandler());					
				// Looks up the WORKORDER or TICKET row linked to the current WORKLIST row, not to
				// the screen bean.
				newworklistBean = eventHandler.setWorklistRecordBean(null,
						worklistBean);
				if (newworklistBean != null)
				{
					//delete the related work order or ticket record
					newworklistBean.delete();
					newworklistBean.getDataBeanManager().save();
				}
				//only reset existing row
				bean.reset();
				UIUtil.refreshCurrentScreen();
			}
		}
		return true;
	}	
	
	
	public boolean undochanges(UIEvent event) throws MobileApplicationException
	{
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.undochanges(event);
		if (event.getMsgResponse().equals("-1"))
		{
			return super.undochanges(event);
		}else if (event.getMsgResponse().equals("1"))
		{
			// The screen bean chooses which WORKORDER or TICKET row is undone, done or given up.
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

	public boolean submit(UIEvent event) throws MobileApplicationException
	{		
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.submit(event);
		if (event.getCreatingObject() instanceof AbstractMobileControl)
		{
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

	public boolean sendback(UIEvent event) throws MobileApplicationException
	{
		if (!((AbstractMobileControl)(event.getCreatingObject())).getDataBean().getName().equalsIgnoreCase("WORKLIST"))
			super.sendback(event);
		if (event.getCreatingObject() instanceof AbstractMobileControl)
		{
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
	
	public boolean insertsr(UIEvent event) throws MobileApplicationException
	{
		// The ticket class doubles as the page map key used by showMainPage.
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
	 * Falls back to the cached TICKET bean. This only ever makes the control visible and never
	 * hides it.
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

	public boolean changetkstatus(UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = MobileWOAppEventHandler.getCachedDataBean("TICKET");
		// The status page is chosen by internal ticket class: SR, INCIDENT or PROBLEM.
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
			// Status is compared by internal value, so renamed statuses still hide the control
			// when they map to COMP, CLOSE or CANCEL.
			String wostatus = ((WOApp)(UIUtil.getApplication())).getInternalValue(bean, "WOSTATUS", bean.getValue("STATUS"));
			if (wostatus.equals("COMP")||wostatus.equals("CLOSE")||wostatus.equals("CANCEL"))
			{
				canChangeStatus = false;
			}
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(canChangeStatus);
		}	
		return true;
	}		
	
	public boolean caninsertactivity (UIEvent event) throws MobileApplicationException
	{
		MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
		if (bean != null && bean.getName().equals("TICKET"))
		{
			boolean caninsert=true;
			// Tickets flagged as history ("1") cannot take new activities. Beans other than TICKET
			// leave the control as it is.
			if (bean.getValue("HISTORYFLAG").equals("1"))
			{
				caninsert=false;
			}
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(caninsert);
		}
		return true;
	}
	
	public boolean insertactivity (UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null && bean.getName().equals("WOACTIVITY"))
        {
            // Takes one timestamp so that STATUSDATE, REPORTDATE and CHANGEDATE are all equal. The
            // key is generated before the new row is inserted.
            Date sysDate = bean.getCurrentTime();
            String nextWONum = AutoKeyGenerator.generateKey("WOACTIVITY");
            bean.insert();
            bean.setValue("WONUM", nextWONum);
            
            // getDefaultValue maps the internal values WAPPR and ACTIVITY to the values this bean
            // uses.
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
        UIUtil.refreshCurrentScreen();

		return true;
	}
	
	public boolean candeleteactivity(UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
        	boolean candelete = false;
        	// Only unsaved rows, or a bean without a current mbo, may be deleted.
        	if (bean.getMobileMbo() == null || bean.getMobileMbo().isNew())
        	{	
        		candelete = true;
        	}				        	
			((AbstractMobileControl) (event.getCreatingObject())).setVisibility(candelete);
        }                    		
		return true;
	}		

	public boolean deleteactivity(UIEvent event) throws MobileApplicationException
	{		
        MobileMboDataBean bean = UIUtil.getCurrentScreen().getDataBean();
        if (bean != null)
        {
        	// Saved activities are never deleted here. A new one is deleted and saved, and then
        	// its page is closed.
        	if (bean.getMobileMbo().isNew())
        	{
	        	bean.delete();
				bean.getDataBeanManager().save();
				bean.reset();
				UIUtil.closePage(); 
        	}       	
        }
		return true;
	}		
	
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
	
	public boolean activitynotwo(UIEvent event) throws MobileApplicationException
	{
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(WOApp.isActivityAlsoWO());
		return true;
	}
	
	public boolean candownloadactivity(UIEvent event) throws MobileApplicationException
	{
	    MobileMboDataBean dataBean = ((AbstractMobileControl) (event.getCreatingObject())).getDataBean();
        boolean B_VISIBILITY = true;
        // Hidden while the row is new or has unsaved changes.
        if (dataBean.getMobileMbo().isNew() || dataBean.getMobileMbo().isModified())
        {
        	B_VISIBILITY = false;
	    }
		((AbstractMobileControl) (event.getCreatingObject())).setVisibility(B_VISIBILITY);
		return true;
	}    	   
	
	
}
