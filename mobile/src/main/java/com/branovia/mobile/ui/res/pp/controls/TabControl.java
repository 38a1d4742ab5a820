package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;

/**
 * One tab of a tab group: its label (and tabimage) in the group's header, its controls one under
 * the other in its panel. Its initevent is raised each time it becomes the current tab.
 */
public class TabControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TabControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        return new UIComponent[] {composePanel(new LwFlowLayout(1, 1, 2, 2))};
    }

    public String getTabImage() {
        return getStringValue(ATTRIBUTE_TABIMAGE);
    }

    /**
     * Raises the tab's initevent; false when it errored.
     */
    public boolean sendInitEvent() {
        // Raised with no value. The group calls this every time the tab becomes current, including
        // on first showing, before the tab's panel is composed or refreshed.
        return sendEvent(ATTRIBUTE_INITEVENT, null);
    }
}
