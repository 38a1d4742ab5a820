package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;

/**
 * The left part of a page's tool bar: its buttons from the left.
 */
public class ToolBarLeftControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ToolBarLeftControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // Only the first layout argument differs from the right part's, which places its buttons
        // from the right instead.
        return new UIComponent[] {composePanel(new LwFlowLayout(1, 4, 1, 2))};
    }
}
