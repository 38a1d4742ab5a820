package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.Component;
import java.util.Iterator;

import org.zaval.lw.LwFlowLayout;

/**
 * A group of tabs: a header row with a label for each tab shown and, under it, the panel of the
 * current tab. A tab that its displayevent hides has no header and cannot become current.
 * Clicking a header, or the event gototab with a tab's id as its value (sent down from the
 * screen), makes that tab current.
 */
public class TabGroupControl extends AbstractMobileControl {

    private static final String SELECT_TAB = "selecttab";

    private MPanel header = null;
    private MPanel body = null;
    private TabControl currentTab = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TabGroupControl();
    }

    /**
     * The header and the current tab: the one asked for before the group was shown, else the
     * first tab shown.
     */
    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        panel.setLwLayout(new LwFlowLayout(1, 1, 2, 2));
        header = new MPanel();
        header.setController(this);
        header.setLwLayout(new LwFlowLayout(1, 4, 1, 2));
        body = new MPanel();
        body.setController(this);
        body.setLwLayout(new LwFlowLayout(1, 1, 2, 0));
        panel.add(header);
        panel.add(body);
        // The display events run before the current tab is picked, because a tab its displayevent
        // hides may not become current.
        sendTabDisplayEvents();
        // A tab chosen by gototab before composing is kept only if it still shows.
        setCurrentTab(currentTab != null && currentTab.isVisible() ? currentTab : getFirstVisibleTab());
        return new UIComponent[] {panel};
    }

    /**
     * The current tab, or the first tab shown when none is current yet.
     */
    public TabControl getCurrentTab() {
        return currentTab != null ? currentTab : getFirstVisibleTab();
    }

    /**
     * The tab of the group with that id, or null.
     */
    public TabControl getTab(String id) {
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof TabControl && id != null && id.equals(((TabControl) child).getId()))
                return (TabControl) child;
        }
        return null;
    }

    private TabControl getFirstVisibleTab() {
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof TabControl && ((TabControl) child).isVisible())
                return (TabControl) child;
        }
        return null;
    }

    /**
     * Lets each tab's displayevent decide whether the tab shows.
     */
    private void sendTabDisplayEvents() {
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof TabControl)
                ((TabControl) child).sendDisplayEvent();
        }
    }

    /**
     * Makes the tab current: its initevent, then its panel under the header.
     */
    private void setCurrentTab(TabControl tab) throws MobileApplicationException {
        currentTab = tab;
        if (tab != null) {
            tab.sendInitEvent();
            // Only a tab that was shown before is refreshed here; a tab never shown is composed in
            // showCurrentTab instead.
            if (tab.getComponents() != null)
                tab.refresh(null);
        }
        showCurrentTab();
    }

    /**
     * Draws the header (the current tab's label flat, the others as buttons) and the current
     * tab's panel, composing it the first time.
     */
    private void showCurrentTab() throws MobileApplicationException {
        // Before composing, or after cleanup, there is nothing to draw.
        if (header == null)
            return;
        header.removeAll();
        for (Iterator it = getChildren(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof TabControl && ((TabControl) child).isVisible()) {
                TabControl tab = (TabControl) child;
                MLabel label = new MLabel(tab.getLabel(), getStyle("tab"));
                label.setName(tab.getId());
                label.setImage(tab.getTabImage());
                label.setController(this);
                label.setEvent(SELECT_TAB);
                // The tab itself is the label's value; performEvent checks that it belongs to this
                // group.
                label.setValue(tab);
                // Only the other tabs are buttons, so the current tab's header raises nothing.
                label.setButton(tab != currentTab);
                header.add(label);
            }
        }
        body.removeAll();
        if (currentTab != null) {
            // A tab is composed once; later switches reuse the same components.
            if (currentTab.getComponents() == null)
                currentTab.setComponents(currentTab.composeComponents());
            UIComponent[] components = currentTab.getComponents();
            for (int i = 0; i < components.length; i++)
                body.add((Component) components[i]);
        }
        // Both panels were rebuilt, so they are laid out and painted again.
        header.revalidate();
        header.repaint();
        body.revalidate();
        body.repaint();
    }

    /**
     * The tabs' display events again; a current tab now hidden gives way to the first tab shown.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        if (header == null)
            return true;
        sendTabDisplayEvents();
        // A current tab that still shows is not made current again, so its initevent does not run
        // on every refresh.
        if (currentTab == null || !currentTab.isVisible())
            setCurrentTab(getFirstVisibleTab());
        else
            showCurrentTab();
        return true;
    }

    /**
     * A header click, or gototab with a tab's id: that tab becomes current if it shows. False
     * when no tab of the group has the id, so the event goes on to the controls inside.
     */
    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        String name = event.getEventName();
        if (name.equals(SELECT_TAB) && event.getValue() instanceof TabControl
                && ((TabControl) event.getValue()).getParentControl() == this) {
            // Clicking the current tab does not raise its initevent again.
            if (event.getValue() != currentTab)
                setCurrentTab((TabControl) event.getValue());
            return true;
        }
        if (name.equals("gototab")) {
            TabControl tab = getTab(event.getValue() == null ? null : event.getValue().toString());
            if (tab == null)
                return false;
            // The display event runs first, so the visibility checked below is up to date.
            tab.sendDisplayEvent();
            if (tab.isVisible() && tab != currentTab) {
                // Before the group is composed only the choice is kept; composeComponents makes
                // that tab current later.
                if (header == null)
                    currentTab = tab;
                else
                    setCurrentTab(tab);
            }
            // True even when a hidden tab was not shown, so the event stops here.
            return true;
        }
        return false;
    }

    /**
     * The group starts at its first tab when it is shown again.
     */
    public void cleanup() {
        super.cleanup();
        // Without a header, refreshControl and showCurrentTab do nothing until the group is
        // composed again.
        header = null;
        body = null;
        currentTab = null;
    }
}
