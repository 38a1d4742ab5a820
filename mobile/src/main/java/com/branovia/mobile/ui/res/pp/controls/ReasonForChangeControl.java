package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;

/**
 * Asks for the reason for a change: a text of several lines over its dataattribute that must be
 * filled in before the page is left.
 */
public class ReasonForChangeControl extends MultiLineTextboxControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ReasonForChangeControl();
    }

    public String getLabel() {
        // A default label when none is given.
        return super.getLabel() == null ? "Reason for change" : super.getLabel();
    }

    public boolean isRequired() {
        // Always required, whatever the attributes say.
        return true;
    }
}
