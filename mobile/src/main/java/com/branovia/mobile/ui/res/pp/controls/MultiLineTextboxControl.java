package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;

/**
 * A text box of several lines (rows, 3 when not given).
 */
public class MultiLineTextboxControl extends TextboxControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new MultiLineTextboxControl();
    }

    protected int getRows() {
        // Three rows when the rows attribute is not given.
        return getIntValue(ATTRIBUTE_ROWS, 3);
    }
}
