package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.zaval.lw.LwCanvas;

/**
 * An item of a menu: its label and event, and whether a separator goes before it. Choosing it
 * raises the event on its control.
 */
public class MMenuItem extends LwCanvas implements UIComponent, ActionListener {

    private AbstractMobileControl controller = null;
    private String label;
    private String event;
    private boolean seperator;

    public MMenuItem(String _label, String _event, boolean _seperator) {
        label = _label;
        event = _event;
        seperator = _seperator;
    }

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public String getLabel() {
        return label;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Despite its name, this adds nothing. It tells whether a separator goes before the item.
     */
    public boolean addSeperator() {
        return seperator;
    }

    /**
     * Any source may fire this; the same event is raised whichever one it is.
     */
    public void actionPerformed(ActionEvent e) {
        // Menu items carry no value, so the event is raised with null.
        ComponentSupport.raise(controller, event, null);
    }
}
