/*
 * A panel that records the control owning it and an id.
 */
package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import org.zaval.lw.LwPanel;

/**
 * A panel of a screen that holds other components.
 */
public class MPanel extends LwPanel implements UIComponent {

    private AbstractMobileControl controller = null;
    private String id = null;

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public String getId() {
        return id;
    }

    public void setId(String _id) {
        id = _id;
        // The id also becomes the component's name, so both always hold the same value.
        setName(_id);
    }
}
