/*
 * Builds and drives the device's screen UI on top of the base application. init registers a
 * composer object for each control keyword, and start then sizes the frame, shows the login screen
 * and hooks the barcode and RFID readers to this object. Shown pages live on a stack whose top is
 * the visible page; showScreen, sendEventToScreen and removeCurrentScreen push, reuse or pop pages
 * and then hand the top page's panel to the frame through addToFrame. Data beans held in
 * DataBeanCache are released once neither a stacked page nor the next page uses them. The class
 * also reads simple key=value resource files, routes scanner reads to the focused control or the
 * current page, and switches the wait cursor.
 */
package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.MobileScreenRegistry;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.sensor.barcode.MobileBarcodeEvent;
import com.branovia.mobile.sensor.barcode.MobileBarcodeReadListener;
import com.branovia.mobile.sensor.barcode.MobileBarcodeReader;
import com.branovia.mobile.sensor.rfid.MobileRFIDEvent;
import com.branovia.mobile.sensor.rfid.MobileRFIDReadListener;
import com.branovia.mobile.sensor.rfid.MobileRFIDReader;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataFormatter;
import com.branovia.mobile.ui.MobileUIControlData;
import com.branovia.mobile.ui.UIControlManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.MobileUIProperties;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.DefaultProgressObserver;
import com.branovia.mobile.ui.res.pp.components.MFrame;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.PopUpWindow;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.ButtonControl;
import com.branovia.mobile.ui.res.pp.controls.ButtonStateControl;
import com.branovia.mobile.ui.res.pp.controls.CalendarControl;
import com.branovia.mobile.ui.res.pp.controls.CheckboxControl;
import com.branovia.mobile.ui.res.pp.controls.DropDownControl;
import com.branovia.mobile.ui.res.pp.controls.FileDialogueControl;
import com.branovia.mobile.ui.res.pp.controls.ImageControl;
import com.branovia.mobile.ui.res.pp.controls.LabelControl;
import com.branovia.mobile.ui.res.pp.controls.LinkControl;
import com.branovia.mobile.ui.res.pp.controls.LongDescription;
import com.branovia.mobile.ui.res.pp.controls.LookupControl;
import com.branovia.mobile.ui.res.pp.controls.MenuBarControl;
import com.branovia.mobile.ui.res.pp.controls.MenuControl;
import com.branovia.mobile.ui.res.pp.controls.MenuItemControl;
import com.branovia.mobile.ui.res.pp.controls.MenuViewControl;
import com.branovia.mobile.ui.res.pp.controls.MultiLineTextboxControl;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.PageGroupControl;
import com.branovia.mobile.ui.res.pp.controls.PopUpImageControl;
import com.branovia.mobile.ui.res.pp.controls.ProgressControl;
import com.branovia.mobile.ui.res.pp.controls.ReasonForChangeControl;
import com.branovia.mobile.ui.res.pp.controls.SectionColControl;
import com.branovia.mobile.ui.res.pp.controls.SectionControl;
import com.branovia.mobile.ui.res.pp.controls.SectionRowControl;
import com.branovia.mobile.ui.res.pp.controls.SectionSeparatorControl;
import com.branovia.mobile.ui.res.pp.controls.SignatureCaptureControl;
import com.branovia.mobile.ui.res.pp.controls.SpinControl;
import com.branovia.mobile.ui.res.pp.controls.StateControl;
import com.branovia.mobile.ui.res.pp.controls.TabControl;
import com.branovia.mobile.ui.res.pp.controls.TabGroupControl;
import com.branovia.mobile.ui.res.pp.controls.TableColControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;
import com.branovia.mobile.ui.res.pp.controls.TextboxControl;
import com.branovia.mobile.ui.res.pp.controls.ToolBarContainerControl;
import com.branovia.mobile.ui.res.pp.controls.ToolBarLeftControl;
import com.branovia.mobile.ui.res.pp.controls.ToolBarRightControl;
import com.branovia.mobile.ui.res.pp.controls.TreeControl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import org.zaval.lw.LwComponent;
import org.zaval.lw.LwDesktop;
import org.zaval.lw.LwFrame;
import org.zaval.lw.LwToolkit;

public abstract class CDCMobileDeviceUIApplication extends CDCMobileDeviceApplication implements MobileBarcodeReadListener,MobileRFIDReadListener  {

    /**
     * Id of the home screen: showing it, or uncovering it by removing pages, clears every cached
     * data bean, and showing it also empties the page stack.
     */
    protected String startupScreenId = "STARTCENTER";
    /**
     * Stack of page controls, with the top being the page currently in the frame; most methods
     * cast its entries to PageControl.
     */
    protected Stack  activeScreens = new Stack();
    protected MFrame frame = new MFrame();

    /**
     * Event currently being processed for the user; removeUserEvent clears it only when handed
     * this same instance.
     */
    protected UIEvent userEvent = null;

    /**
     * When true, the barcode handlers ignore reads and errors; the RFID handlers do not consult
     * it.
     */
    private boolean stopevents = false;

    /**
     * Classpath prefix that loadUISettings prepends to the resource names it loads.
     */
    public static String propertieslocation = "/properties/";

    /**
     * Order matters: init must register the composers before showLoginScreen can build the login
     * page, the frame is sized before any page is added, and it becomes visible only after the
     * readers are hooked up.
     */
    public void start() throws MobileApplicationException {
        init();

        setFrameSize();

        showLoginScreen();

        activateBarCodeReader(this);
        activateRFIDReader(this);
        frame.setVisible(true);
    }

    /**
     * Configured app.width and app.height win when both are positive; otherwise the screen size
     * decides.
     */
    protected void setFrameSize() {	
    	
    	int appWidth = MobileUIProperties.getIntValue("app.width", -1);
    	int appHeight = MobileUIProperties.getIntValue("app.height", -1);
    	
    	if (appWidth>0 && appHeight > 0) {
    		frame.setSize(appWidth,appHeight);
    	} else {
	    	Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
	
	        // On a screen wider than 500 pixels, such as 1024x768, the frame takes a fixed
	        // 250x295; a 240x320 screen instead gives a 240x320 frame.
	        if (dimension.width > 500) {
	            frame.setSize(250, 295);
	        } else {
	            frame.setSize(dimension);
	        }
    	}
    }

    public String getStartupScreenId() {
        return startupScreenId;
    }

    public void setStartupScreenId(String newStartupScreenId) {
        startupScreenId = newStartupScreenId;
    }

    public MobileMboDataFormatter getMobileMboDataFormatter() {
        // A new formatter instance is returned on every call.
        return new CDCMobileMboDataFormatter();
    }

    public MFrame getFrame() {
    	return frame;
    }

    /**
     * Each keyword maps to the composer that getScreen later fetches through getControlComposer
     * using the name in the control data, so a screen whose data name is not registered here
     * cannot be built.
     */
    public void init() throws MobileApplicationException {
        UIControlManager guicmngr = UIControlManager.getInstance();

        guicmngr.registerControl("pagegroup", new PageGroupControl());
        guicmngr.registerControl("page", new PageControl());
        guicmngr.registerControl("section", new SectionControl());
        guicmngr.registerControl("sectionrow", new SectionRowControl());
        guicmngr.registerControl("sectioncol", new SectionColControl());
        guicmngr.registerControl("textbox", new TextboxControl());
        guicmngr.registerControl("label", new LabelControl());
        guicmngr.registerControl("button", new ButtonControl());
        guicmngr.registerControl("statebutton", new ButtonStateControl());
        guicmngr.registerControl("link", new LinkControl());
        guicmngr.registerControl("toolbar", new ToolBarContainerControl());
        guicmngr.registerControl("left", new ToolBarLeftControl());
        guicmngr.registerControl("right", new ToolBarRightControl());
        guicmngr.registerControl("image", new ImageControl());
        guicmngr.registerControl("table", new TableControl());
        guicmngr.registerControl("tab", new TabControl());
        guicmngr.registerControl("tabgroup", new TabGroupControl());
        guicmngr.registerControl("menubar", new MenuBarControl());
        guicmngr.registerControl("menu", new MenuControl());
        guicmngr.registerControl("menuitem", new MenuItemControl());
        guicmngr.registerControl("menuview", new MenuViewControl());
        guicmngr.registerControl("checkbox", new CheckboxControl());
        guicmngr.registerControl("dropdown", new DropDownControl());
        guicmngr.registerControl("popupmenu", new PopUpImageControl());
        guicmngr.registerControl("lookup", new LookupControl());
        guicmngr.registerControl("tablecolumn", new TableColControl());
        guicmngr.registerControl("stateful", new StateControl());
        guicmngr.registerControl("progress", new ProgressControl());
        guicmngr.registerControl("calendar", new CalendarControl());
        guicmngr.registerControl("reasonchange", new ReasonForChangeControl());
        guicmngr.registerControl("signature", new SignatureCaptureControl());
        guicmngr.registerControl("filedialogue", new FileDialogueControl());
        guicmngr.registerControl("spin", new SpinControl());
        guicmngr.registerControl("sectionseparator", new SectionSeparatorControl());
        guicmngr.registerControl("tree", new TreeControl());
        guicmngr.registerControl("multilinetextbox", new MultiLineTextboxControl());
        guicmngr.registerControl("longdescription", new LongDescription());

    }

    /**
     * forceNew - show it as a new page even if it is already on the page stack
     * checkSave - ask the current page to save before it is replaced
     */
    public MPanel showScreen(AbstractMobileControl newScreenControl, AbstractMobileControl launchingControl, boolean forceNew, boolean checkSave)
            throws MobileApplicationException {

        // Stays null when the stack is empty, which later decides whether the new page is stacked
        // or replaces the current one.
        PageControl currentScreenControl = null;

        if (newScreenControl == null) {
            return null;
        }

        // Pages the user may not compose are refused with a message and the stack is left as it
        // was.
        if (!newScreenControl.isAuthorizedToCompose()) {
            UIUtil.showFailureMessageBox(MobileMessageGenerator.generate("nopageauth", null));

            return null;
        }

        if (!activeScreens.isEmpty()) {
            currentScreenControl = (PageControl) activeScreens.peek();
        }

        if (currentScreenControl != null) {
            // Asking for the page already on top does nothing and returns null.
            if (currentScreenControl.getId().equals(newScreenControl.getId())) {
                return null;
            }
            // Marks the current page as leaving; the branches that keep it underneath the new page
            // set the mark back to false.
            currentScreenControl.setToBeRemoved(true);
        }

        // A current page that refuses to save cancels the navigation.
        if (checkSave && currentScreenControl != null && !currentScreenControl.sendSaveEvent()) {
            return null;
        }

        // Going to the home screen discards every cached bean and cleans up every stacked page, so
        // the home page ends up alone on the stack.
        if (getStartupScreenId().equals(newScreenControl.getId())) {
            
            DataBeanCache.removeAllDataBeans();

            while(activeScreens.size()> 0) {
                ((PageControl)activeScreens.pop()).cleanup();
            }
            
            ((PageControl)newScreenControl).setLaunchingControl(launchingControl);

            ((PageControl)newScreenControl).sendInitEvent();
            
            activeScreens.push(newScreenControl);
            
        }
        else {
            boolean pageFromStack = false;
            // Keeps its start value of size minus one when the search below is skipped; it only
            // matters when a page is found on the stack.
            int stackPosition = activeScreens.size() -1;

            if (!forceNew && !activeScreens.isEmpty()) {

                // Searches from the top down, so the copy of the page nearest the top is reused
                // instead of a new instance.
                for (stackPosition = activeScreens.size() -1 ; stackPosition >= 0; stackPosition--) {
                    AbstractMobileControl control = (AbstractMobileControl) activeScreens.get(stackPosition);

                    if (control.getId().equals(newScreenControl.getId())) {
                        newScreenControl = control;
                        pageFromStack = true;
                        break;
                    }
                }

            }

            if (pageFromStack) {
                // Pops everything above the reused page; for a stack A,B,C and a request for B the
                // position is 1, so pages pop while the size is above 2, removing only C.
                while (activeScreens.size() > (stackPosition+1)) {
                    popPageFromStack((PageControl)newScreenControl);
                }
            }
            else {
                if (newScreenControl instanceof PageControl) {
                    ((PageControl) newScreenControl).setLaunchingControl(launchingControl);
                    // A failed init keeps the current page in place and clears its leaving mark.
                    if (!((PageControl) newScreenControl).sendInitEvent()) {
                        if (currentScreenControl!=null) {
                            currentScreenControl.setToBeRemoved(false);
                        }
                        if (activeScreens.isEmpty()) {
                            return null;
                        }
                        // If the page on top already has components it is just refreshed and
                        // nothing new is shown; otherwise it is composed below and shown in place
                        // of the new page.
                        PageControl pg = (PageControl) activeScreens.peek();
                        if (pg!=null && pg.getComponents()!=null) {
                            pg.refresh(null);
                            return null;
                        }
                        else {
                            newScreenControl = pg;
                        }
                    }
                    else {
                        // With forceNew or an empty stack the new page goes on top of the current
                        // one; otherwise the current page is popped first, so the new page
                        // replaces it.
                        if (forceNew || activeScreens.isEmpty()) {
                            if (currentScreenControl!=null) {
                                currentScreenControl.setToBeRemoved(false);
                            }
                        } else {
                            popPageFromStack((PageControl) newScreenControl);
                        }
                        
                        activeScreens.push(newScreenControl);
                    }
                } else {
                    // Controls that are not pages are pushed without init or any replacement.
                    activeScreens.push(newScreenControl);
                }
            }
        }

        // The first display composes the components; later displays of the same instance only
        // refresh them.
        if (newScreenControl.getComponents() == null) {
            newScreenControl.setComponents(newScreenControl.composeComponents());
        } else {
            newScreenControl.refresh(null);
        }

        return addToFrame(newScreenControl);
        
    }
    // add the content of a new page to the app frame
    private MPanel addToFrame(AbstractMobileControl newpage) {
        // The first component must be the page's MPanel, which becomes the frame's visible page.
        UIComponent[] pagecomponents = newpage.getComponents();

        if (pagecomponents != null) {
        	
            MPanel panel = (MPanel) pagecomponents[0];
            frame.addPage(panel);

            String title = null;

            // The page title reaches the app bar only when titleinappbar is set; a failure reading
            // that flag leaves the title null, so setTitle then shows only the product name.
            try {
                if (newpage.getBooleanValue("titleinappbar")) {
                    title = newpage.getTitle();
                }
            }
            catch (MobileApplicationException e) {

            }

            setTitle(title);
            if (newpage instanceof PageControl) {

                ((PageControl)newpage).showMenuBar();
                
                // reset focus back to last used component on the page
                if (((PageControl)newpage).getCurrentInput() != null) {
                    ((PageControl)newpage).setPageFocus();
                } else {
                    // The focus manager is given null, so no component holds focus on this page.
                    LwToolkit.getFocusManager().requestFocus(null);
                }
            }
            else {
            	// no focus on this component
                LwToolkit.getFocusManager().requestFocus(null);
            }
            return panel;
        }
        
        return null;
    }

    public MPanel showScreen(String screenName, AbstractMobileControl launchingControl, boolean forceNew) throws MobileApplicationException {
        // Delegates with the save check turned on.
        return showScreen(screenName, launchingControl,forceNew,true);
    }

    public MPanel showScreen(String screenName, AbstractMobileControl launchingControl, boolean forceNew, boolean checkSaveonClose) throws MobileApplicationException {
        if (screenName != null) {
            AbstractMobileControl screen = getScreen(screenName);

            // A page that belongs to a page group is made that group's current page before it is
            // shown.
            if (screen != null && screen.getParentControl() != null) {
                PageGroupControl pageGroupControl = (PageGroupControl) screen.getParentControl();
                pageGroupControl.setCurrentPage(screen);
            } 
            // When no screen can be built, the control overload receives null and returns null.
            return (showScreen(screen, launchingControl,forceNew, checkSaveonClose));
        } 
        else {
            return null;
        }
    }

    public AbstractMobileControl getScreen(String screenName) throws MobileApplicationException {
        if (screenName != null) {
            AbstractMobileControl screen = null;
            UIControlManager guicmngr = UIControlManager.getInstance();
            // Screen data comes from the screen registry by name; an unknown name yields null.
            MobileUIControlData uiControlData = (MobileUIControlData) MobileScreenRegistry.getInstance().getScreenData(screenName);

            if (uiControlData != null) {
                // For a page inside a page group the whole group is built from the parent data and
                // the page is taken from it by name.
                ControlData parentData = uiControlData.getParentComponentData();
                if (parentData != null) {
                    PageGroupControl pageGroupControl = null;
                    PageGroupControl controlComposer = (PageGroupControl) guicmngr.getControlComposer(parentData.getName());

                    if (controlComposer != null) {
                        pageGroupControl = (PageGroupControl) controlComposer.buildControl(parentData);
                    }

                    if (pageGroupControl != null) {
                        screen = pageGroupControl.getPage(screenName);
                    }
                }

                if (screen == null) {
                    // Falls back to building the screen on its own from the composer registered
                    // under its control data name, such as "page".
                    AbstractMobileControl controlComposer = guicmngr.getControlComposer(uiControlData.getName());

                    if (controlComposer != null) {
                        screen = controlComposer.buildControl(uiControlData);
                    }
                }
            }
            return screen;
        } 
        else {
            return null;
        }
    }

    public MPanel showScreen(String screenName) throws MobileApplicationException {
        // Uses the current screen as the launcher and does not force a new page.
        return showScreen(screenName, getCurrentScreen(), false);
    }

    /**
     * Shows the named screen and hands it the event, returning false only when no screen could be
     * built or the user is not authorized for it.
     */
    public boolean sendEventToScreen(String screenName, UIEvent event) throws MobileApplicationException {
        AbstractMobileControl pg = getScreen(screenName);
        if (pg != null) {
            if (!pg.isAuthorizedToCompose()) {
                UIUtil.showFailureMessageBox(MobileMessageGenerator.generate("sendeventtopagenoauth",null));
                event.setEventErrored();
                return false;
            }
            AbstractMobileControl currentPage = getCurrentScreen();
            // A page without the stackpage flag replaces the current page instead of being stacked
            // on it.
            boolean remove = !pg.getBooleanValue("stackpage");
            // When the target is already on top it simply handles the event with no stack change.
            if (pg == currentPage) {
                pg.handleEvent(event);
                return true;
            }
            if (currentPage != null && currentPage instanceof PageControl) {
                // A refused save or a failed init below ends the call with true and the stack
                // unchanged.
                if (!((PageControl) currentPage).sendSaveEvent()) {
                    return true;
                }
            }

            if (pg instanceof PageControl) {
                ((PageControl) pg).setLaunchingControl((AbstractMobileControl)event.getCreatingObject());
                if (!((PageControl) pg).sendInitEvent()) {
                    return true;
                }
            }
            if (currentPage != null && remove) {
                // The current page is popped before the target is pushed, so it is replaced only
                // when remove is true.
                activeScreens.pop();
            }

            if (pg.getParentControl() != null) {
                PageGroupControl pageGroupControl = (PageGroupControl) pg.getParentControl();
                pageGroupControl.setCurrentPage(pg);
            }
            activeScreens.push(pg);
            if (pg.getComponents() == null) {
                pg.setComponents(pg.composeComponents());
            }

            pg.handleEvent(event);
            // On a handler error the target is popped, the previous page is put back if it had
            // been popped, and that page is refreshed.
            if (event.errorOccured()) {
                activeScreens.pop();
                if (currentPage != null) {
                    if (remove) {
                        activeScreens.push(currentPage);
                    }
                    currentPage.refresh(null);
                }
            }
            else {
                if (currentPage != null && remove) {
                    // Beans of the replaced page are released only after the event succeeded, and
                    // only those neither the stack nor the target still uses.
                    closePageBeans((PageControl) currentPage,(PageControl)pg);
                    if (currentPage.getParentControl() instanceof PageGroupControl) {
                        ((PageGroupControl) currentPage.getParentControl()).closePage(currentPage);
                    }
                    else {
                        currentPage.cleanup();
                    }

                }
                // The handler may have shown another screen, so the target is added to the frame
                // only if it is still on top.
                if( pg==getCurrentScreen()) {
                    addToFrame(pg);
                }
            }


        }
        return (pg != null);
    }

 

    public ProgressObserver showProgressScreen(AbstractMobileControl launchingControl, UIEvent progressEvent) throws MobileApplicationException {
        // The progress page is expected to be composed already, since its first component is read
        // directly.
        PageControl progresspage = (PageControl) UIControlManager.getInstance().getScreen("progress");
        MPanel pagepanel = (MPanel) progresspage.getComponents()[0];

        // The progress panel is shown in a popup tied to the progress event, and the returned
        // observer works through that window.
        PopUpWindow window = new PopUpWindow(pagepanel,progressEvent);
        window.show();

        return new DefaultProgressObserver(window);
    }

    public void showLoginScreen() throws MobileApplicationException {
        showScreen("login");
    }

    public void removeLoginScreen() throws MobileApplicationException {

        // Only pops the top page when its id is "login", compared ignoring case; any other top
        // page is left alone.
        AbstractMobileControl page = (AbstractMobileControl) activeScreens.peek();

        if (page.getId().equalsIgnoreCase("login")) {
            page.cleanup();
            activeScreens.pop();
        }
    }

    /**
     * Enumerates from the bottom of the stack to the top.
     */
    public Enumeration getActiveScreens() {
        return activeScreens.elements();
    }

    public AbstractMobileControl getCurrentScreen() {
        if (activeScreens.empty()) {
            return null;
        } 
        else {
            return (AbstractMobileControl) activeScreens.peek();
        }
    }

    /**
     * Pops before releasing beans so that closePageBeans checks only the pages that remain; a page
     * inside a page group is closed through its group, any other page is cleaned up.
     */
    protected void popPageFromStack(PageControl nextpage) throws MobileApplicationException {
        PageControl tbremoved = (PageControl) activeScreens.pop();
        closePageBeans(tbremoved,nextpage);
        if (tbremoved.getParentControl() instanceof PageGroupControl) {
            ((PageGroupControl) tbremoved.getParentControl()).closePage(tbremoved);
        } else {
            tbremoved.cleanup();
        }
    }

    /**
     * For each bean name of the removed page, a bean still used by a stacked page or by nextpage
     * stays cached; any other bean is reset and removed; for a removed page using WO and ASSET
     * with WO still used below, only ASSET goes.
     */
    protected void closePageBeans(PageControl tbremoved,PageControl nextpage) throws MobileApplicationException {
        AbstractList al = tbremoved.getPageBeans();
        boolean used = false;
        for (Iterator it = al.iterator(); it.hasNext();) {
            String beanname = (String) it.next();
            if (!activeScreens.isEmpty()) {
                Enumeration keys = activeScreens.elements();
                while (keys.hasMoreElements()) {
                    PageControl pg = (PageControl) keys.nextElement();
                    if (pg.usesBean(beanname)) {
                        used = true;
                        break;
                    }
                }
            }
            // A null nextpage means only the remaining stack is checked.
            if (!used && (nextpage==null || !nextpage.usesBean(beanname))) {
                MobileMboDataBean bean = DataBeanCache.findDataBean(beanname);
                if (bean!=null) {
                    bean.reset();
                }
                DataBeanCache.removeDataBean(beanname);
            }
            // Cleared for each bean so that one shared bean does not keep the next one alive.
            used = false;
        }
    }
   
    public void removeCurrentScreen() throws MobileApplicationException {
        removeCurrentScreen(false);

    }
	
    /**
     * With check true a refused save leaves everything as it was; with false the page is removed
     * without asking.
     */
    public void removeCurrentScreen(boolean check) throws MobileApplicationException {   
        
        PageControl tbremoved = (PageControl) activeScreens.peek();
        
        if (!check || tbremoved.sendSaveEvent()) {
                     
            popPageFromStack(null);
        
            // Removing the last page exits the frame.
            if (activeScreens.isEmpty()) {
               frame.exit();
            }         
            else  {
                AbstractMobileControl newcontrol = (AbstractMobileControl) activeScreens.peek();
                
                // Uncovering the home screen discards all cached beans even though the pages below
                // stay stacked.
                if (getStartupScreenId().equals(newcontrol.getId())) {
                    DataBeanCache.removeAllDataBeans();
                }
                
                // The uncovered page is composed if it never was, otherwise refreshed, and then
                // put back in the frame.
                if (newcontrol.getComponents() == null) {
                      newcontrol.setComponents(newcontrol.composeComponents());
                } else {
                      newcontrol.refresh(null);
                }
                addToFrame(newcontrol);
            }
        }
    }



    /**
     * The product name is prefixed when there is no title or showproductname is set; a null title
     * with the name gives just the name, "Orders" without the flag gives "Orders", and with the
     * flag gives the name, a space, then "Orders".
     */
    public void setTitle(String title) {
        String fulltitle = null;
        
        String appmessage = null;
        if ((title==null || MobileUIProperties.getBooleanValue("showproductname")) ) {
            appmessage = MobileMessageGenerator.generate("productname",null);
        }
        fulltitle = (appmessage==null?"":appmessage+" ")+(title==null?"":title);
        frame.setTitle(fulltitle);
    }


    /**
     * Registers the listener and starts scanning; reader errors are shown in a message box instead
     * of being thrown, and a null reader makes this a no-op.
     */
    public void activateBarCodeReader(MobileBarcodeReadListener listener) {

        MobileBarcodeReader reader = getBarcodeReader();

        if (reader != null) {
            try {
                reader.addBarcodeReadListener(listener);
                reader.startScan();
            }
            catch (MobileApplicationException e) {
                UIUtil.showFailureMessageBox(e.getCompleteMessage());
                e.printStackTrace();
            }

        }

    }
    
    public void removeBarCodeListener(MobileBarcodeReadListener listener) {
        MobileBarcodeReader reader = getBarcodeReader();

        if (reader != null) {
            // Only detaches the listener; scanning continues.
            reader.removeBarcodeReadListener(listener);
        }

    }   

    public void deactivateBarCodeReader(MobileBarcodeReadListener listener) {

        MobileBarcodeReader reader = getBarcodeReader();

        // Scanning stops before the listener is detached, and if stopScan throws, the listener
        // stays registered; a null listener only stops the scan.
        if (reader != null) {
            try {
                reader.stopScan();
                if (listener != null) {
                    reader.removeBarcodeReadListener(listener);
                }
            }
            catch (MobileApplicationException e) {

                UIUtil.showFailureMessageBox(e.getCompleteMessage());
                e.printStackTrace();
            }


        }

    }

    /**
     * Same pattern as the barcode reader: the listener is added, scanning starts, and errors go to
     * a message box.
     */
    public void activateRFIDReader(MobileRFIDReadListener listener) {

        MobileRFIDReader reader = getRFIDReader();

        if (reader != null) {
            try {
                reader.addRFIDReadListener(listener);
                reader.startScan();
            }
            catch (MobileApplicationException e) {
                UIUtil.showFailureMessageBox(e.getCompleteMessage());
                e.printStackTrace();
            }

        }

    }
    
    public void removeRFIDListener(MobileRFIDReadListener listener) {
        MobileRFIDReader reader = getRFIDReader();

        if (reader != null) {
            reader.removeRFIDReadListener(listener);
        }

    }   

    /**
     * Stops the RFID scan first, then detaches the listener when one is given; errors are shown
     * and not thrown.
     */
    public void deactivateRFIDReader(MobileRFIDReadListener listener) {

        MobileRFIDReader reader = getRFIDReader();

        if (reader != null) {
            try {
                reader.stopScan();
                if (listener != null) {
                    reader.removeRFIDReadListener(listener);
                }
            }
            catch (MobileApplicationException e) {

                UIUtil.showFailureMessageBox(e.getCompleteMessage());
                e.printStackTrace();
            }


        }

    }

    /**
     * Factory for the auto refresh thread used by the base application.
     */
    protected AutoRefreshWorkThread createAutoRefreshWorkThread() throws MobileApplicationException {
        return new CDCAutoRefreshWorkThread();
    }
    
    /**
     * Loads the shared ui file and then the file named after the app with the same extension, for
     * example /properties/ui.properties and then the app's own file; keys in the app file override
     * shared ones, and either file alone is returned if the other is missing.
     */
    public Hashtable loadUISettings(String ext) {

        Hashtable properties = loadPropertyFile(propertieslocation + "ui." + ext );

        Hashtable properties2 = loadPropertyFile(propertieslocation + getAppName() + "." + ext );

        if (properties2==null) {
            return properties;
        }
        
        if (properties==null) {
            return properties2;
        }

        properties.putAll(properties2);

        return properties;
    }    

    /**
     * Reads a classpath resource as key=value lines into a table, returning null when the resource
     * is missing or reading fails.
     */
    public Hashtable loadPropertyFile(String propertyfile) {

        Hashtable table = null;

        int bytesread = 0;

        char[] cbuf = new char[1024];

        String line = null;

        StringBuffer sbuf = new StringBuffer();

        int equals = -1;

        InputStream instr = this.getClass().getResourceAsStream(propertyfile);

        if (instr == null) {
            return null;
        }

        InputStreamReader reader = new InputStreamReader(instr);

        try {
            table = new Hashtable();

            while (true) {

                // Reads in blocks of up to 1024 characters; a line may span two blocks because the
                // partial text stays in sbuf.
                bytesread = reader.read(cbuf, 0, cbuf.length);

                if (bytesread == -1) {
                    break;
                }


                for (int i = 0; i < bytesread; i++) {
                    // A newline or carriage return ends a line, so a CRLF pair yields an empty
                    // line that the trim and length test then skip.
                    if ((cbuf[i] == '\n' || cbuf[i] == '\r')) {
                        line = sbuf.toString();
                        sbuf = new StringBuffer();

                        line = line.trim();

                        // Lines starting with "//" are comments.
                        if (line.length() > 0 && !line.startsWith("//")) {
                            equals = line.indexOf('=');

                            // The split is at the first '=', so "a=b=c" stores key "a" with value
                            // "b=c"; a line starting with '=' or with no '=' is skipped, and
                            // spaces around '=' stay in the key and value.
                            if (equals > 0) {

                                table.put(line.substring(0, equals), line.substring(equals + 1));
                            }

                        }

                    } else {
                        sbuf.append(cbuf[i]);
                    }
                }
            }
        } catch (IOException e) {

            // Any read error drops the partial table and the caller gets null.
            table = null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        return table;
    }

    /**
     * Shows the error message only while events are allowed.
     */
    public void barcodeReadError(MobileBarcodeEvent event) {
        if (allowEvents()) {
            Throwable e = event.getError();
            if (e != null) {
                UIUtil.showFailureMessageBox(e.getMessage());
            }
        }
    }

    public void barcodeReadSuccess(MobileBarcodeEvent event) {
        if (allowEvents()) {
            // The focused control gets the scan first when it accepts barcodes; otherwise the
            // current screen gets it if that screen accepts barcodes.
            LwComponent component = LwToolkit.getFocusManager().getFocusOwner();
            if (component instanceof UIComponent ) {
                AbstractMobileControl control = ((UIComponent) component).getController();
                if (control != null && control.barCodingEnabled()) {
                    control.handleEvent("barcoderead", null, event.getData());
                    return;
                }
            }

            AbstractMobileControl screen = getCurrentScreen();
            if (screen != null && screen.barCodingEnabled()) {
                screen.handleEvent("barcoderead", null, event.getData());
            }

        }
    }
    /**
     * Routes like barcodeReadSuccess, trying the focused control first and then the current
     * screen, but it runs whatever setStopEvents was given.
     */
    public void RFIDReadSuccess(MobileRFIDEvent event) {
        LwComponent component = LwToolkit.getFocusManager().getFocusOwner();
        if (component instanceof UIComponent ) {
            AbstractMobileControl control = ((UIComponent) component).getController();
            if (control != null) {
                System.out.println(control.rfidEnabled()+ " Inside CDC");
            }
            if (control != null && control.rfidEnabled()) {
                control.handleEvent("rfidread", null, event.getData());
                return;
            }
        }

        AbstractMobileControl screen = getCurrentScreen();
        if (screen != null && screen.rfidEnabled()) {
            screen.handleEvent("rfidread", null, event.getData());
        }
    }
    /**
     * Shows the error message when the event carries one.
     */
    public void RFIDReadFailure(MobileRFIDEvent event) {
        Throwable e = event.getError();
        if (e != null) {
            UIUtil.showFailureMessageBox(e.getMessage());
        }
    }

    public void setUserEvent(UIEvent event) {
        userEvent = event;
    }

    public UIEvent getUserEvent() {
        return userEvent;
    }

    public void removeUserEvent(UIEvent event) {
        // Compares by identity, so a different event leaves the stored one and the cursor alone.
        if (userEvent == event) {
            hidewait();
            userEvent = null;
        }
    }

    /**
     * Restores the default cursor on the frame's desktop; nothing happens when the frame has no
     * desktop.
     */
    public void hidewait() {
        LwDesktop desktop = LwToolkit.getDesktop(((LwFrame)getFrame()).getRoot());
        if (desktop != null) {
            desktop.setProperty(LwDesktop.CURSOR_PROPERTY, Cursor.getDefaultCursor());
        }
    }


    /**
     * Sets the wait cursor on the frame's desktop when it has one; hidewait undoes it.
     */
    public void showWait()
    {
        LwDesktop desktop = LwToolkit.getDesktop(((LwFrame)getFrame()).getRoot());
        if (desktop != null) {
            desktop.setProperty(LwDesktop.CURSOR_PROPERTY, new java.awt.Cursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Resets the app to an empty stack with no cached beans, like going home but without showing
     * any page.
     */
    public void clearPageStack() {
        DataBeanCache.removeAllDataBeans();

        while(activeScreens.size()> 0) {
             ((PageControl)activeScreens.pop()).cleanup();
        }

    }

    public boolean allowEvents() {
        return !stopevents;
    }

    /**
     * Only the barcode handlers check this flag through allowEvents.
     */
    public void setStopEvents(boolean value) {
        stopevents = value;
    }


}
