package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.DataBeanCacheItem;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.UIControlManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.utils.ControlStyle;
import com.branovia.mobile.ui.res.pp.controls.utils.StyleManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.zaval.lw.LwComponent;
import org.zaval.lw.LwLayout;

/**
 * A control of a screen, built from its definition (ControlData) by the control registered for its
 * tag. It composes the components that draw it and handles the events raised on them: first its own
 * performEvent, then the application's event handler for the names its definition gives (event,
 * initevent, validateevent, displayevent, ...).
 */
public abstract class AbstractMobileControl implements AttributeNameConstants {

    private ControlData controlData = null;
    private AbstractMobileControl parentControl = null;
    private ArrayList children = new ArrayList();
    private UIComponent[] components = null;
    private boolean visible = true;
    /**
     * The control's own flag. isReadonly also looks at the parents.
     */
    private boolean readonly = false;

    /**
     * A new control of this kind for the definition; buildControl fills it in.
     */
    public abstract AbstractMobileControl createControl(ControlData data) throws MobileApplicationException;

    /**
     * May return null; then the control shows nothing, and composeChildren leaves it out.
     */
    public abstract UIComponent[] composeComponents() throws MobileApplicationException;

    /**
     * The control's own events; false passes the event on to the application's handler.
     */
    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        return false;
    }

    /**
     * True when the control dealt with the error of one of its events.
     */
    protected boolean handleException(UIEvent event, Exception exception) {
        return false;
    }

    /**
     * Shows the bean's current values again; the controls inside are refreshed after.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        // Its result is ignored by refresh.
        return true;
    }

    public boolean init() throws MobileApplicationException {
        return true;
    }

    /**
     * Builds the control of the definition, with the controls of the definitions inside it. A tag
     * that is not registered gives no control.
     */
    public AbstractMobileControl buildControl(ControlData data) throws MobileApplicationException {
        AbstractMobileControl control = createControl(data);
        // Set only after createControl returns, so getStringValue inside createControl gives null.
        control.controlData = data;
        for (int i = 0; i < data.getChildren().size(); i++) {
            ControlData childData = (ControlData) data.getChildren().elementAt(i);
            // Each child is built by the control registered for its own tag. An unregistered tag
            // is dropped together with everything inside it.
            AbstractMobileControl composer = UIControlManager.getInstance().getControlComposer(childData.getName());
            if (composer != null) {
                AbstractMobileControl child = composer.buildControl(childData);
                // Set after the child is built, so the child's buildControl sees no parent.
                child.parentControl = control;
                control.children.add(child);
            }
        }
        return control;
    }

    public ControlData getControlData() {
        return controlData;
    }

    public AbstractMobileControl getParentControl() {
        return parentControl;
    }

    public Iterator getChildren() {
        return children.iterator();
    }

    public String getId() {
        return getStringValue(ATTRIBUTE_ID);
    }

    /**
     * The attribute's value in the definition, or null.
     */
    public String getStringValue(String attributeName) {
        return controlData == null ? null : controlData.getValue(attributeName);
    }

    /**
     * True for "true" (any case) and "1".
     */
    public boolean getBooleanValue(String attributeName) throws MobileApplicationException {
        String value = getStringValue(attributeName);
        // "TRUE", "True" and "1" give true. "yes", "0" and a missing value give false.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public int getIntValue(String attributeName, int defaultValue) {
        try {
            // Trims the value first, so " 12 " gives 12. A missing value or one that is not a
            // number gives the default.
            return Integer.parseInt(getStringValue(attributeName).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getLabel() {
        return getStringValue(ATTRIBUTE_LABEL);
    }

    public String getTitle() throws MobileApplicationException {
        return getStringValue(ATTRIBUTE_TITLE);
    }

    public ControlStyle getStyle(String key) {
        return StyleManager.getStyle(key, this);
    }

    public UIComponent[] getComponents() {
        return components;
    }

    public void setComponents(UIComponent[] _components) {
        components = _components;
        // Applies the visibility set earlier to the new components.
        applyVisibility();
    }

    /**
     * The components of each child control, composing those not composed yet.
     */
    public ArrayList composeChildren() throws MobileApplicationException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            AbstractMobileControl child = (AbstractMobileControl) children.get(i);
            // Composes a child once; its components are kept until cleanup.
            if (child.getComponents() == null)
                child.setComponents(child.composeComponents());
            // A child that composed nothing is left out and gets no display event.
            if (child.getComponents() != null) {
                // Sent each time, after the components exist, so that its handler can hide them.
                child.sendDisplayEvent();
                list.add(child.getComponents());
            }
        }
        return list;
    }

    /**
     * A panel of the control laid out as given, with the control's label first when it has one.
     */
    protected MPanel composeLabelledPanel(LwLayout layout) {
        MPanel panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        panel.setLwLayout(layout);
        // The label goes in first, so it comes before the other components in the layout order.
        if (getLabel() != null)
            panel.add(new MLabel(getLabel(), getStyle("label")));
        return panel;
    }

    /**
     * A panel of the control holding the components of its children, laid out as given.
     */
    protected MPanel composePanel(LwLayout layout) throws MobileApplicationException {
        MPanel panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        panel.setLwLayout(layout);
        // Adds the children's components in the order the children are in.
        ArrayList composed = composeChildren();
        for (int i = 0; i < composed.size(); i++) {
            UIComponent[] childComponents = (UIComponent[]) composed.get(i);
            for (int j = 0; j < childComponents.length; j++)
                panel.add((Component) childComponents[j]);
        }
        return panel;
    }

    /**
     * The bean the control shows: the one its definition names (datasrcname, over the object
     * mobilembo, as a dependent of parentdatasrc when that is given), else its parent's.
     */
    public MobileMboDataBean getDataBean() throws MobileApplicationException {
        String dataSource = getStringValue(ATTRIBUTE_DATASRC);
        // Without datasrc, the bean comes from the nearest ancestor that names one; at the root it
        // is null.
        if (dataSource == null)
            return parentControl == null ? null : parentControl.getDataBean();
        String mboName = getStringValue(ATTRIBUTE_MOBILEMBONAME);
        if (mboName == null)
            mboName = dataSource;
        MobileMboDataBean bean = DataBeanCache.findDataBean(dataSource);
        if (bean == null) {
            String parentSource = getStringValue(ATTRIBUTE_PARENTDATASRC);
            if (parentSource != null && DataBeanCache.findDataBean(parentSource) != null) {
                bean = DataBeanCache.findDataBean(parentSource).getDataBean(mboName);
                // Caches the dependent bean under datasrc, so that the next call finds it
                // directly.
                DataBeanCache.cacheDataBean(dataSource, new DataBeanCacheItem(dataSource, mboName, bean));
            } else {
                // Otherwise DataBeanCache.getDataBean is asked for the bean by source and object
                // name.
                bean = DataBeanCache.getDataBean(dataSource, mboName);
            }
        }
        return bean;
    }

    /**
     * The page group the control's page belongs to, or null.
     */
    public PageGroupControl getPageGroup() {
        AbstractMobileControl control = this;
        // The walk starts at this control itself.
        while (control != null && !(control instanceof PageGroupControl))
            control = control.getParentControl();
        return (PageGroupControl) control;
    }

    /**
     * Whether the user may see the control: its sigoption, if it names one, must be among the
     * options the user may use.
     */
    public boolean isAuthorizedToCompose() throws MobileApplicationException {
        String option = getStringValue(ATTRIBUTE_SIGOPTION);
        // When a sigoption is given, the application must already be set.
        return option == null || UIUtil.getApplication().isAuthorized(option);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisibility(boolean _visible) {
        visible = _visible;
        applyVisibility();
    }

    private void applyVisibility() {
        // Only LwComponent entries are shown or hidden. Null components are allowed.
        for (int i = 0; components != null && i < components.length; i++)
            if (components[i] instanceof LwComponent)
                ((LwComponent) components[i]).setVisible(visible);
    }

    public boolean isReadonly() {
        // A control is read-only when it or any ancestor is. false on a child does not undo true
        // on its parent.
        return readonly || (parentControl != null && parentControl.isReadonly());
    }

    /**
     * Makes the control, and the controls inside it, read-only or editable.
     */
    public void setReadonly(boolean _readonly) {
        readonly = _readonly;
        // Overwrites the flag of every control below, including those set on their own.
        for (int i = 0; i < children.size(); i++)
            ((AbstractMobileControl) children.get(i)).setReadonly(_readonly);
    }

    public boolean barCodingEnabled() {
        String value = getStringValue(ATTRIBUTE_BARCODE);
        // Uses the same rule as getBooleanValue, without the throws clause.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public boolean rfidEnabled() {
        String value = getStringValue(ATTRIBUTE_RFID);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /**
     * The control's own events first, then the application's handler. An error is shown to the
     * user, unless the control deals with it, and marks the event errored.
     */
    public boolean handleEvent(UIEvent event) {
        try {
            if (performEvent(event))
                return true;
            AppEventHandler handler = UIUtil.getAppEventHandler();
            // With no handler, or when neither takes the event, the result is false.
            return handler != null && handler.performEvent(event);
        } catch (Exception e) {
            // Marks the error on the event so that sendEvent can report it.
            event.setEventErrored();
            event.setException(e);
            if (!handleException(event, e))
                UIUtil.showExceptionMessage(e, event, 0);
            // An errored event also gives false. Callers tell it apart from an event nobody took
            // by errorOccured.
            return false;
        }
    }

    public boolean handleEvent(String eventName, Object creatingObject, Object value) {
        // With no creating object, this control is the event's source.
        return handleEvent(new UIEvent(creatingObject == null ? this : creatingObject, eventName, null, value));
    }

    /**
     * Raises the event that the definition names under the attribute, if it names one; false when
     * the event errored.
     */
    public boolean sendEvent(String attributeName, Object value) {
        String eventName = getStringValue(attributeName);
        // A missing or empty event name raises nothing and counts as success.
        if (eventName == null || eventName.length() == 0)
            return true;
        UIEvent event = new UIEvent(this, eventName, null, value);
        handleEvent(event);
        // An event that nobody takes still gives true; only an error gives false.
        return !event.errorOccured();
    }

    /**
     * Lets the definition's display event decide whether the control shows.
     */
    public void sendDisplayEvent() {
        sendEvent(ATTRIBUTE_DISPLAYEVENT, null);
    }

    /**
     * Offers the event to this control and then to every control inside it, until one takes it.
     */
    public boolean sendEventDown(UIEvent event) throws MobileApplicationException {
        // Depth first: the control, then each child's whole subtree in order. Unlike handleEvent,
        // this skips the application's handler and lets errors through.
        if (performEvent(event))
            return true;
        for (int i = 0; i < children.size(); i++)
            if (((AbstractMobileControl) children.get(i)).sendEventDown(event))
                return true;
        return false;
    }

    public void refresh(UIEvent event) throws MobileApplicationException {
        // Refreshes the control, then sends its display event, then refreshes the children.
        // Children with no components yet are skipped, since they show current values when they
        // compose.
        refreshControl(event);
        sendDisplayEvent();
        for (int i = 0; i < children.size(); i++) {
            AbstractMobileControl child = (AbstractMobileControl) children.get(i);
            if (child.getComponents() != null)
                child.refresh(event);
        }
    }

    /**
     * Checks the values entered in the control and the controls inside it.
     */
    public boolean validateControl() throws MobileApplicationException {
        // Stops at the first child that fails. The base class checks nothing of its own.
        for (int i = 0; i < children.size(); i++)
            if (!((AbstractMobileControl) children.get(i)).validateControl())
                return false;
        return true;
    }

    /**
     * Checks a date picked for the control: its validate event, if the definition names one.
     */
    public boolean validateControl(UIEvent event, Date date) throws MobileApplicationException {
        // Gives true when no validate event is named. The date is the event's value.
        return sendEvent(ATTRIBUTE_VALIDATEEVENT, date);
    }

    /**
     * Drops the components, so the control composes again when it is shown next, shown until its
     * display event says otherwise.
     */
    public void cleanup() {
        // The old components stay wherever they were added; only the control lets go of them.
        components = null;
        visible = true;
        for (int i = 0; i < children.size(); i++)
            ((AbstractMobileControl) children.get(i)).cleanup();
    }

    /**
     * A panel showing the text of a tree node, with the image named (or none) before it. The
     * panel is named panelId, which also names the style of its text; it belongs to the owner.
     * The bean is the one the node's record is in.
     */
    public MPanel createDataPanel(AbstractMobileControl owner, String text, String image, String panelId, MobileMboDataBean bean) {
        MPanel panel = new MPanel();
        panel.setController(owner);
        panel.setId(panelId);
        MLabel label = new MLabel(text,
                owner == null ? null : owner.getStyle(panelId));
        // A null or missing image shows no icon.
        label.setImage(image);
        label.setController(owner);
        panel.add(label);
        return panel;
    }
}
