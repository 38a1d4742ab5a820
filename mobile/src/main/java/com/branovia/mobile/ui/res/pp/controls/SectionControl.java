/*
 * Builds a section panel through composePanel, then puts a heading first and draws a frame when
 * asked.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;
import org.zaval.lw.LwToolkit;

/**
 * A section of a page: its label as a heading, then its rows, framed when border is set.
 */
public class SectionControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SectionControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composePanel(new LwFlowLayout(1, 1, 2, 2));
        // Inserting at index 0 places the heading ahead of whatever the panel already holds; with
        // no label there is no heading.
        if (getLabel() != null)
            panel.add(new MLabel(getLabel(), getStyle("section")), 0);
        // The frame is the toolkit's br.plain view set as the panel's border; without border none
        // is added here.
        if (getBooleanValue(ATTRIBUTE_BORDER))
            panel.getViewMan(true).setBorder(LwToolkit.getView("br.plain"));
        return new UIComponent[] {panel};
    }
}
