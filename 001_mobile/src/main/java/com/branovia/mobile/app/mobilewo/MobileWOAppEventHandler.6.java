package com.branovia.mobile.app.mobilewo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileMboDataFormatter;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;
import com.branovia.mobileapp.WOApp;
import java.util.Hashtable;

/**
 * Event handlers for the work order screens. Every handler shown returns true. Visibility handlers
 * set visibility on the control that raised the event.
 */
public class MobileWOAppEventHandler extends AppEventHandler {

    /**
     * Validation runs first. A failed validation returns without marking the event errored, and
     * the screen stays open.
     */
    public boolean submitCommunication(UIEvent e)
        throws MobileApplicationException {
        boolean result = true;
        MobileMboDataBean o = UIUtil.getCurrentScreen().getDataBean();
        //validate first

        if (UIUtil.getCurrentScreen().validateControl() == false) {
            return result;
        }
        // Only after the CREATECOMM e-signature check passes is the bean finished with done() and
        // the screen removed.
        if (UIUtil.checkESignature(e, o, "CREATECOMM") == true) {
            o.done();
            UIUtil.getApplication().removeCurrentScreen(false);
        } else{
        	  // A failed e-signature marks the event errored and leaves the screen open.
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

        // If the current screen shows another bean, the cached WORKORDER bean is used instead. A
        // null screen bean skips the lookup, and then visibility is left unchanged.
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

        if ((parentBean != null) && !parentBean.getName().equals("TICKET")) {
            parentBean = DataBeanCache.findDataBean("TICKET");
        }

        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
            boolean visible = true;

            // get status internal value based on ticket class

            String statusDomain = "";
            String tkclassinternal = "";
            tkclassinternal = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "TKCLASS",
                    parentBean.getValue("CLASS"));

            // The ticket class picks the status domain. Any class other than SR, INCIDENT or
            // PROBLEM leaves the domain empty.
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
        int errcount = dataBean.getErrorCount();

        // This only ever hides the tab. When there are errors, the visibility is left as it was.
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
        boolean result = true;
        MobileMboDataBeanManager mgr = new MobileMboDataBeanManager("MR");
        MobileMboDataBean dataBean = mgr.getDataBean();
        int count = dataBean.count();

        // Unlike the COMMLOG tab, this sets visibility both ways, so an empty MR table hides the
        // tab again.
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
        boolean result = true;
        MobileMboDataBean appParams = WOApp.getWpAllFlags();
        MobileMboDataBean tableDataBean = ((TableControl) e.getCreatingObject()).getDataBean();

        if (tableDataBean != null) {
            // SHOWMRERRORSONLY is stored as "1" or "0" by toggleShowMRErrors and gotoerrorpage.
            if (appParams.getValue("SHOWMRERRORSONLY").equals("1")) {
                tableDataBean.setErrorFilter();
            } else {
                ((DefaultQBE) tableDataBean.getQBE()).reset();
                // The QBE is cleared before reset() so that the reload runs without earlier
                // criteria.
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

			// Asset and location page groups always hide the button, before any bean is looked at.
			if (id.equalsIgnoreCase("assetgroup") || id.equalsIgnoreCase("locgroup")) {
				((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
				return result;
			}    	
        }
        
        if ((parentBean != null) &&
                (parentBean.getName().equals("ASSET") ||
                 parentBean.getName().equals("LOCATIONS"))) {
            // On an asset or location screen, the decision is made from the bean of the control
            // that launched the page.
            parentBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl()
                          .getDataBean();
        }

        // A ticket context hides the button before the work order fallback can find a cached
        // WORKORDER bean.
        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
        	((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        	return result;
        }

        if ((parentBean != null) && !parentBean.getName().equals("WORKORDER")) {
            parentBean = DataBeanCache.findDataBean("WORKORDER");
        }

        if ((parentBean != null) && parentBean.getName().equals("WORKORDER")) {
            boolean visible = true;
            // This check reads ORIGSTATUS, while the other status checks in this class read
            // STATUS. COMP and CLOSE hide the button.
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

    public boolean downloadAdHocWO(UIEvent e) throws MobileApplicationException {
        boolean result = true;

        MobileMboDataBean tempDataBean = ((AbstractMobileControl) e.getCreatingObject()).getDataBean();
        // The selected record is taken before the bean may be swapped, so the id sent is the row
        // picked in the asset or location list. The bean passed is the cached WORKORDER bean.
        MobileMbo tempMobileMbo = tempDataBean.getMobileMbo();

        if (tempDataBean.getName().equalsIgnoreCase("ASSET_WOS") ||
                tempDataBean.getName().equalsIgnoreCase("LOC_WOS")) {
            tempDataBean = getCachedDataBean("WORKORDER");
        }

        result = downloadAdHocRecord(e, tempDataBean, tempMobileMbo.getId() + "");

        return result;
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

    public boolean downloadAdHocTK(UIEvent e) throws MobileApplicationException {
        boolean result = true;

        MobileMboDataBean tempDataBean = ((AbstractMobileControl) e.getCreatingObject()).getDataBean();
        // Same order as the work order download: the id comes from the list row, and the target
        // becomes the cached TICKET bean.
        MobileMbo tempMobileMbo = tempDataBean.getMobileMbo();

        if (tempDataBean.getName().equalsIgnoreCase("ASSET_TICKETS") ||
                tempDataBean.getName().equalsIgnoreCase("LOC_TICKETS")) {
            tempDataBean = getCachedDataBean("TICKET");
        }

        result = downloadAdHocRecord(e, tempDataBean, tempMobileMbo.getId() + "");

        return result;
    }

    /**
     * init the inv availability search
     * @param e
     * @return
     * @throws MobileApplicationException
     */
    public boolean initInvAvailability(UIEvent e)
        throws MobileApplicationException {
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

    public boolean refreshInvAvailability(UIEvent e, MobileMboDataBean tempDataBean)
        throws MobileApplicationException {
        boolean result = true;

        if (tempDataBean != null) {
            ((DefaultQBE) tempDataBean.getQBE()).reset();

            //run the lookup in online mode
            tempDataBean.setOnline(true);
            //this sets the exact match equal to 1
            ((DefaultQBE) tempDataBean.getQBE()).setQbeExactMatch(true);

            //if item, set the qbe to the parent selected item on the line
            MobileMboDataBean parentBean = DataBeanCache.findDataBean("MRLINE");

            // LINETYPE is read from the current record before reset() reloads the bean with the
            // new criteria.
            String linetype = ((WOApp) UIUtil.getApplication()).getInternalValue(tempDataBean, "MRLINETYPE",
                    tempDataBean.getValue("LINETYPE"));

            // Line types other than ITEM and TOOL add no ITEMNUM criterion and are limited only by
            // ITEMSETID.
            if (linetype.equals("ITEM")) {
                ((DefaultQBE) tempDataBean.getQBE()).setQBE("ITEMNUM", parentBean.getValue("ITEM"));
            } else if (linetype.equals("TOOL")) {
                ((DefaultQBE) tempDataBean.getQBE()).setQBE("ITEMNUM", parentBean.getValue("TOOL"));
            }

            ((DefaultQBE) tempDataBean.getQBE()).setQBE("ITEMSETID", parentBean.getValue("ITEMSETID"));

            // The QBE was cleared at the start, so only the exact-match criteria set above apply
            // to this reload.
            tempDataBean.reset();

            //Total the inv balances by storeroom
            Hashtable htLookup = new Hashtable();
            Hashtable htToRemove = new Hashtable();

            int count = tempDataBean.count();

            // Rows are walked from last to first, and each row's QTY starts as its own
            // AVBLBALANCE. When a row has the same LOCATION and SITEID key as a later row, it gets
            // the sum of the two AVBLBALANCE values, and the later row is marked for removal.
            // Example: rows 1 and 3 share a key with balances 6 and 4. Row 3 gets QTY 4, then row
            // 1 gets QTY 10 and row 3 is marked. The earliest row of each key is the one that
            // remains.
            for (int p = count - 1; p >= 0; p--) {
                tempDataBean.setValue(p, "QTY", tempDataBean.getValue(p, "AVBLBALANCE"));

                // The "^" keeps the two parts apart, so location "AB" at site "C" gives a
                // different key from location "A" at site "BC".
                String ssNew = tempDataBean.getValue(p, "LOCATION") + "^" + tempDataBean.getValue(p, "SITEID");

                // The first row visited cannot match any row seen before it, so it only records
                // its index.
                if (p == (count - 1)) {
                    htLookup.put(ssNew, p + "");
                } else {
                    if (htLookup.containsKey(ssNew)) {
                        // Index i is the later row that last held this key. Indexes are stored as
                        // strings, so they are parsed back here.
                        int i = new Integer((String) htLookup.get(ssNew)).intValue();
                        double qty1 = CDCMobileMboDataFormatter.stringToDouble(tempDataBean.getValue(i,
                                    "AVBLBALANCE"));
                        double qty2 = CDCMobileMboDataFormatter.stringToDouble(tempDataBean.getValue(p,
                                    "AVBLBALANCE"));

                        tempDataBean.setValue(p, "QTY", (qty1 + qty2) + "");
                        htToRemove.put(i + "", i + "");
                    }

                    // The key now points to this earlier row, so the next match adds onto this row
                    // instead.
                    htLookup.put(ssNew, p + "");
                }
            }

            // Rows are removed from the end so that removing one does not shift the indexes of
            // rows not yet checked.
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
        boolean result = true;
        MobileMboDataBean tempDataBean = UIUtil.getCurrentScreen()
                                               .getDataBean();
        MobileMboDataBean roomDataBean = DataBeanCache.findDataBean("MRLINE");

        if (tempDataBean != null) {
            // The chosen storeroom and its site are copied onto the cached MRLINE bean as STORELOC
            // and STORELOCSITE.
            roomDataBean.setValue("STORELOC", tempDataBean.getValue("LOCATION"));
            roomDataBean.setValue("STORELOCSITE", tempDataBean.getValue("SITEID"));
        }

        // The page closes whether or not a record was available to copy.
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
            // The ITEMTYPE values that are synonyms of ITEM are used as the criterion, so items of
            // any synonym type match.
            String typeInternal =  ((WOApp) UIUtil.getApplication()).getSynonymValues(tempDataBean, "ITEMTYPE", "ITEM");

            ((DefaultQBE) tempDataBean.getQBE()).reset();
            ((DefaultQBE) tempDataBean.getQBE()).setQbeExactMatch(true);
            ((DefaultQBE) tempDataBean.getQBE()).setQBE("ITEMTYPE", typeInternal);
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
            // COMP, CLOSE and CANCEL hide the change status button. The other status checks here
            // hide it only for CLOSE.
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

        if ((parentBean != null) && !parentBean.getName().equals("WOTASKS")) {
            parentBean = DataBeanCache.findDataBean("WOTASKS");
        }

        if ((parentBean != null) && parentBean.getName().equals("WOTASKS")) {
            boolean visible = true;
            // The task bean's STATUS is mapped through the WOSTATUS domain, the same as for work
            // orders.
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
			
			// When the page group's own bean is ASSET, the search is left as it is.
			if (groupDb == null || !groupDb.equalsIgnoreCase("ASSET")) {

				//this sets the exact match equal to 1
				((DefaultQBE)tdb.getQBE()).reset();
				((DefaultQBE)tdb.getQBE()).setQbeExactMatch(true);

				// An empty ASSETNUM searches with "~NULL~", so work orders without an asset match.
				if ("".equals(parentDataBean.getValue(assetField))) {
					((DefaultQBE) tdb.getQBE()).setQBE("ASSETNUM", "~NULL~");
				} else {
					((DefaultQBE) tdb.getQBE()).setQBE("ASSETNUM", parentDataBean.getValue(assetField));
				}

				// restrict to the site of the current record
				((DefaultQBE) tdb.getQBE()).setQBE("SITEID", parentDataBean.getValue("SITEID"));
				tdb.reset();

				// select the first record
				if (tdb.getMobileMbo(0) != null) {
					// The first record is selected only when the search returned at least one.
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
            String assetField = "LOCATION";
            MobileMboDataBean parentDataBean = UIUtil.getCurrentScreen().getDataBean();
			String groupDb = null;
			
			if (UIUtil.getCurrentScreen().getPageGroup() != null){
				groupDb = UIUtil.getCurrentScreen().getPageGroup().getDataBean().getName();
			}
			
			// Same as the asset page: a LOCATIONS page group leaves the search alone, and an empty
			// LOCATION searches with "~NULL~".
			if (groupDb == null || !groupDb.equalsIgnoreCase("LOCATIONS")) {

				//this sets the exact match equal to 1
				((DefaultQBE)tdb.getQBE()).reset();
				((DefaultQBE)tdb.getQBE()).setQbeExactMatch(true);

				if ("".equals(parentDataBean.getValue(assetField))) {
					((DefaultQBE) tdb.getQBE()).setQBE("LOCATION", "~NULL~");
				} else {
					((DefaultQBE) tdb.getQBE()).setQBE("LOCATION", parentDataBean.getValue(assetField));
				}

				// restrict to the site of the current record
				((DefaultQBE) tdb.getQBE()).setQBE("SITEID", parentDataBean.getValue("SITEID"));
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
        MobileMboDataBean mrdataBean = DataBeanCache.findDataBean("MR");
        // Pending MR changes are saved before the filter changes, even when the parameters turn
        // out to be missing.
        mrdataBean.getDataBeanManager().save();

        MobileMboDataBean appParams = WOApp.getWpAllFlags();

        // application parameters are not ready, cancel toggle
        if (appParams == null) {
        	return result;
        }	

        boolean showerrors = false;
        
        String showerr = (String)e.getValue();

        // Only the value "true", in any case, turns errors-only on. Null or any other value shows
        // all.
        if ((showerr != null) && showerr.equalsIgnoreCase("true")) {
            showerrors = true;
        }

        if (showerrors == true) {
            mrdataBean.setErrorFilter();
            appParams.setValue("SHOWMRERRORSONLY", "1");
        } else {
            ((DefaultQBE) mrdataBean.getQBE()).reset();
            mrdataBean.reset();
            appParams.setValue("SHOWMRERRORSONLY", "0");
        }

        // The setting is saved so initmr applies the same filter the next time the table opens.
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
            // Only the woresultsT6 target also stores the errors-only flag, so initmr keeps the
            // filter on that tab.
            MobileMboDataBean appParams = WOApp.getWpAllFlags();
            appParams.setValue("SHOWMRERRORSONLY", "1");
            appParams.getDataBeanManager().save();
        }

        ((AbstractMobileControl) e.getCreatingObject()).getDataBean().setErrorFilter();

        // The error filter is set on the bean before navigating, so the new page opens already
        // filtered.
        UIUtil.gotoPage((String) e.getValue(), (AbstractMobileControl) e.getCreatingObject());

        // The tab event is sent after gotoPage, so it goes to the screen that is current after
        // navigation.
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

		// Asset and location page groups hide the control, and so does a ticket context found
		// through the launching control.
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
            parentBean = ((PageControl) UIUtil.getCurrentScreen()).getLaunchingControl().getDataBean();
        }

        if ((parentBean != null) && parentBean.getName().equals("TICKET")) {
        	((AbstractMobileControl) e.getCreatingObject()).setVisibility(false);
        	return result;
        }

        // Otherwise the visibility is left as it was. This handler never makes the control
        // visible.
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
            String woClass = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOCLASS",
                    parentBean.getValue("CLASS"));
            // Only these four classes show the control. For them, the worklist record bean is also
            // cleared.
            if ((woClass.equals("WORKORDER") == true) ||
                    (woClass.equals("ACTIVITY") == true) ||
                    (woClass.equals("CHANGE") == true) ||
                    (woClass.equals("RELEASE") == true)) {
                visible = true;

                //remove bean so it gets reloaded later on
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
            // This reads the WOCLASS field, while isworkorder reads CLASS. Both are mapped through
            // the WOCLASS domain.
            String woClass = ((WOApp) UIUtil.getApplication()).getInternalValue(parentBean, "WOCLASS",
                    parentBean.getValue("WOCLASS"));
            if (woClass.equals("CHANGE") == true) {
                visible = true;
            }

            ((AbstractMobileControl) e.getCreatingObject()).setVisibility(visible);
        }

        return result;
    }

}
