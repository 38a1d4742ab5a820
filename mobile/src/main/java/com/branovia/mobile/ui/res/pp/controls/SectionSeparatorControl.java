/*
 * Draws a separator as an empty panel of fixed preferred size with a sunken border, and has no
 * children of its own.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.Dimension;

import org.zaval.lw.LwToolkit;

/**
 * A line between the sections of a page.
 */
public class SectionSeparatorControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SectionSeparatorControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel line = new MPanel();
        line.setController(this);
        // The size is fixed at 220 by 2 whatever the page width, and the panel holds nothing, so
        // only its border is drawn.
        line.setPreferredSize(new Dimension(220, 2));
        line.getViewMan(true).setBorder(LwToolkit.getView("br.sunken"));
        return new UIComponent[] {line};
    }
}
