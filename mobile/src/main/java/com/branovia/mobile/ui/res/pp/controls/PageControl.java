package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.UIControlManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.BorderLayout;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollPane;

import org.zaval.lw.LwFlowLayout;

/**
 * A page of the application: its controls one under the other, its tool bar at the bottom and its
 * menu bar in the window. One page control is built per page id. The page knows the control that
 * opened it, raises its initevent when opened, and saves its bean before it is left when it is an
 * autosave page.
 */
public class PageControl extends AbstractMobileControl {

    private AbstractMobileControl launchingControl = null;
    private boolean toBeRemoved = false;
    private InputControl currentInput = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new PageControl();
    }

    public AbstractMobileControl buildControl(ControlData data) throws MobileApplicationException {
        UIControlManager manager = UIControlManager.getInstance();
        // A page with an id is built once and then reused from UIControlManager. A page without an
        // id is built anew each time and never cached.
        AbstractMobileControl page = data.getValue(ATTRIBUTE_ID) == null ? null : manager.getBuiltScreen(data.getValue(ATTRIBUTE_ID));
        if (page == null) {
            page = super.buildControl(data);
            if (data.getValue(ATTRIBUTE_ID) != null)
                manager.putBuiltScreen(data.getValue(ATTRIBUTE_ID), page);
        }
        return page;
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel page = new MPanel();
        page.setController(this);
        page.setId(getId());
        page.setLayout(new BorderLayout());
        MPanel body = new MPanel();
        body.setController(this);
        body.setLwLayout(new LwFlowLayout(1, 1, 2, 2));
        ArrayList children = composeChildren();
        for (int i = 0; i < children.size(); i++) {
            UIComponent component = ((UIComponent[]) children.get(i))[0];
            // The tool bar goes at the bottom. Menu bars stay out of the body because showMenuBar
            // puts them in the window instead.
            if (component.getController() instanceof ToolBarContainerControl)
                page.add((java.awt.Component) component, BorderLayout.SOUTH);
            else if (!(component.getController() instanceof MenuBarControl))
                body.add((java.awt.Component) component);
        }
        // The body scrolls, so long pages stay reachable under a fixed tool bar.
        JScrollPane scroll = new JScrollPane(body);
        scroll.setBorder(null);
        page.add(scroll, BorderLayout.CENTER);
        // The page's display event, which a refresh raises too, once its controls are there.
        sendDisplayEvent();
        return new UIComponent[] {page};
    }

    public AbstractMobileControl getLaunchingControl() {
        return launchingControl;
    }

    public void setLaunchingControl(AbstractMobileControl control) {
        launchingControl = control;
    }

    public void setToBeRemoved(boolean remove) {
        toBeRemoved = remove;
    }

    /**
     * Raises the page's initevent; false when it refused the page.
     */
    public boolean sendInitEvent() {
        // Passes a null value with the event.
        return sendEvent(ATTRIBUTE_INITEVENT, null);
    }

    /**
     * Before the page is left: an autosave page checks and saves its bean. False keeps the page.
     */
    public boolean sendSaveEvent() throws MobileApplicationException {
        // A page that is not autosave, or that was never composed, is left without validation or
        // saving.
        if (!getBooleanValue(ATTRIBUTE_AUTOSAVE) || getComponents() == null)
            return true;
        MobileMboDataBean bean = getDataBean();
        if (bean == null)
            return true;
        // When validation fails, nothing is saved and the page stays.
        if (!validateControl())
            return false;
        bean.getDataBeanManager().save();
        return true;
    }

    /**
     * Puts the page's menu bar, or none, in the window.
     */
    public void showMenuBar() {
        // When there are several menu bar children, the last one wins. With none, the window's
        // menu bar is cleared.
        MenuBarControl menuBar = null;
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof MenuBarControl)
                menuBar = (MenuBarControl) child;
        }
        UIUtil.getApplication().getFrame().setMenuBar(menuBar == null ? null : menuBar.getMenuBar());
    }

    public ToolBarContainerControl getToolBar() {
        // The first tool bar child, or null.
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof ToolBarContainerControl)
                return (ToolBarContainerControl) child;
        }
        return null;
    }

    public InputControl getCurrentInput() {
        return currentInput;
    }

    public void setCurrentInput(InputControl input) {
        currentInput = input;
    }

    /**
     * Gives the focus back to the input last used on the page.
     */
    public void setPageFocus() {
        // Only a text box with a built field takes the focus; other inputs are left as they are.
        if (currentInput instanceof TextboxControl && ((TextboxControl) currentInput).getTextField() != null)
            ((TextboxControl) currentInput).getTextField().requestFieldFocus();
    }

    /**
     * The names of the beans the page's controls name (datasrcname).
     */
    public AbstractList getPageBeans() {
        ArrayList beans = new ArrayList();
        collectBeans(this, beans);
        return beans;
    }

    /**
     * Visits the tree depth first, the control before its children. Each name is kept once, at its
     * first place.
     */
    private static void collectBeans(AbstractMobileControl control, ArrayList beans) {
        String name = control.getStringValue(ATTRIBUTE_DATASRC);
        if (name != null && !beans.contains(name))
            beans.add(name);
        for (Iterator it = control.getChildren(); it.hasNext();)
            collectBeans((AbstractMobileControl) it.next(), beans);
    }

    public boolean usesBean(String name) {
        // Collects the whole list again on each call.
        return getPageBeans().contains(name);
    }

    /**
     * Moves the page's bean to its next record and shows it; false at the last record.
     */
    public boolean nextrec(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getDataBean();
        // No bean, or a failed move past the last record, leaves the page unrefreshed.
        if (bean == null || !bean.setCurrentPosition(bean.getCurrentPosition() + 1))
            return false;
        refresh(event);
        return true;
    }

    /**
     * A barcode or RFID read the focus did not take goes to the page's first input that takes
     * such reads.
     */
    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        String name = event.getEventName();
        // A read is consumed even when no input takes it, so it goes no further.
        if (name.equals("barcoderead") || name.equals("rfidread")) {
            InputControl input = findReader(this, name.equals("rfidread"));
            if (input != null)
                input.handleEvent(new UIEvent(input, name, event, event.getValue()));
            return true;
        }
        return false;
    }

    private static InputControl findReader(AbstractMobileControl control, boolean rfid) throws MobileApplicationException {
        // The page itself is checked first, then its children depth first. The first match wins.
        if (control instanceof InputControl && control.isVisible() && (rfid ? control.rfidEnabled() : control.barCodingEnabled()))
            return (InputControl) control;
        for (Iterator it = control.getChildren(); it.hasNext();) {
            InputControl found = findReader((AbstractMobileControl) it.next(), rfid);
            if (found != null)
                return found;
        }
        return null;
    }
}
