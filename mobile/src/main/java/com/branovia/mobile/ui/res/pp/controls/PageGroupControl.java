/*
 * Holds a group of page controls and shows the one last set as current, composing that page's
 * components the first time it is shown and reusing them after. Building registers the group, and
 * each of its pages that has an id, in the control manager's built screens, so a later build with
 * the same id returns the cached group. Closing a page cleans it up and, if it was current, leaves
 * the group showing nothing until another page is set.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.UIControlManager;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.Iterator;

/**
 * A group of pages over one bean, such as the pages of a work order. It shows as its current page.
 */
public class PageGroupControl extends AbstractMobileControl {

    private AbstractMobileControl currentPage = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new PageGroupControl();
    }

    public AbstractMobileControl buildControl(ControlData data) throws MobileApplicationException {
        UIControlManager manager = UIControlManager.getInstance();
        AbstractMobileControl group = data.getValue(ATTRIBUTE_ID) == null ? null : manager.getBuiltScreen(data.getValue(ATTRIBUTE_ID));
        // Only a first build registers the pages; a cached group is returned as it stands.
        if (group == null) {
            group = super.buildControl(data);
            if (data.getValue(ATTRIBUTE_ID) != null)
                manager.putBuiltScreen(data.getValue(ATTRIBUTE_ID), group);
            for (Iterator it = group.getChildren(); it.hasNext();) {
                AbstractMobileControl page = (AbstractMobileControl) it.next();
                if (page.getId() != null)
                    manager.putBuiltScreen(page.getId(), page);
            }
        }
        return group;
    }

    /**
     * The page of the group with that id, or null.
     */
    public AbstractMobileControl getPage(String id) {
        for (Iterator it = getChildren(); it.hasNext();) {
            AbstractMobileControl page = (AbstractMobileControl) it.next();
            // Calling equals on the argument means a page with a null id never matches, and a null
            // id argument throws NullPointerException.
            if (id.equals(page.getId()))
                return page;
        }
        return null;
    }

    public void setCurrentPage(AbstractMobileControl page) {
        currentPage = page;
    }

    /**
     * Drops the page's components; the group forgets it as its current page.
     */
    public void closePage(AbstractMobileControl page) throws MobileApplicationException {
        page.cleanup();
        if (currentPage == page)
            currentPage = null;
    }

    public void closePage(PageControl page) throws MobileApplicationException {
        // The cast selects the other overload, so this call does not recurse into itself.
        closePage((AbstractMobileControl) page);
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        if (currentPage == null)
            return new UIComponent[0];
        if (currentPage.getComponents() == null)
            currentPage.setComponents(currentPage.composeComponents());
        return currentPage.getComponents();
    }
}
