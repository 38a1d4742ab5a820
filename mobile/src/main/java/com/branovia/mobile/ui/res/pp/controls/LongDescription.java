package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;

/**
 * The long description of the current record in a text of several lines (rows, 3 when not
 * given): its longdescattribute, else its dataattribute. It is read-only unless the definition
 * gives an input mode that lets the user write.
 */
public class LongDescription extends MultiLineTextboxControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new LongDescription();
    }

    public String getDataAttribute() {
        // longdescattribute takes precedence over dataattribute.
        String attribute = getStringValue(ATTRIBUTE_LDATTRIBUTE);
        return attribute == null ? super.getDataAttribute() : attribute;
    }

    public boolean isReadonly() {
        // Without an explicit input mode the control is read-only, although getInputMode would
        // report the default mode.
        return getStringValue(ATTRIBUTE_INPUTMODE) == null || super.isReadonly();
    }
}
