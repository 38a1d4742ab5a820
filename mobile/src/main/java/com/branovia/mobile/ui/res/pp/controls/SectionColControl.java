/*
 * Lays out a column's controls with a flow layout through composePanel and returns that panel as
 * the column's only component; it differs from the row only in the layout arguments.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;

/**
 * A column of a section row: its controls one under the other.
 */
public class SectionColControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SectionColControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        return new UIComponent[] {composePanel(new LwFlowLayout(1, 1, 2, 1))};
    }
}
