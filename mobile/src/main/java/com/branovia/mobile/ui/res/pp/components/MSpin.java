package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import org.zaval.lw.LwSpin;

/**
 * A spin box. When the user changes its number it raises its event with the number on its
 * control.
 */
public class MSpin extends LwSpin implements UIComponent {

    private AbstractMobileControl controller = null;
    private String event = null;

    public MSpin(int min, int max, int value) {
        super(min, max, value);
    }

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public void setEvent(String _event) {
        event = _event;
    }

    /**
     * Every change raises the event with the new number. Nothing here tells changes made by code
     * from the user's, unlike MComboBox and MTextField.
     */
    protected void valueChanged(int value) {
        ComponentSupport.raise(controller, event, new Integer(value));
    }
}
