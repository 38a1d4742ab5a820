/*
 * Returns one panel from composePanel holding the row's controls in a flow layout, with layout
 * arguments that differ from the column's, which stacks its controls.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;

/**
 * A row of a section: its controls side by side.
 */
public class SectionRowControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SectionRowControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        return new UIComponent[] {composePanel(new LwFlowLayout(1, 4, 1, 4))};
    }
}
