/*
 * Builds the tool bar as a single panel that composePanel returns, laid out with a grid layout.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwGridLayout;

/**
 * A page's tool bar, with its left and right parts.
 */
public class ToolBarContainerControl extends AbstractMobileControl {

    /**
     * Gives a fresh instance each time; the data argument is not read here.
     */
    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ToolBarContainerControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // Always exactly one component: the grid panel.
        return new UIComponent[] {composePanel(new LwGridLayout(1, 0, 0))};
    }
}
