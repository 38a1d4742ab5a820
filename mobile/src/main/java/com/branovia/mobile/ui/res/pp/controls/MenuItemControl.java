package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MMenuItem;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * An item of a menu: its label, its event and a separator before it (seperator). An item the user
 * may not use is hidden.
 */
public class MenuItemControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new MenuItemControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // The separator flag comes from the seperator attribute and is read once at compose time.
        MMenuItem item = new MMenuItem(getLabel(), getStringValue(ATTRIBUTE_EVENT), getBooleanValue(ATTRIBUTE_SEPERATOR));
        item.setController(this);
        // An item the user may not use still gives a component but is hidden, so the menu builders
        // skip it.
        if (!isAuthorizedToCompose())
            setVisibility(false);
        return new UIComponent[] {item};
    }
}
