package com.branovia.mobile.ui;

import com.branovia.mobile.ui.res.ControlData;

/**
 * A control definition read from an application's screen resource; it knows the definition it
 * stands in, such as the page group of a page.
 */
public class MobileUIControlData extends ControlData {

    /**
     * The definition this one stands in, kept as given.
     */
    private ControlData parent;

    public MobileUIControlData(String name, ControlData _parent) {
        super(name);
        parent = _parent;
    }

    public ControlData getParentComponentData() {
        return parent;
    }
}
