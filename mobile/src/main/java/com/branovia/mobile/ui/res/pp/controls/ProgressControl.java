/*
 * Shows a worker's progress as a message, a row of step marks and a stop button. The worker calls
 * start, then setMessage and step as it goes, and polls isStopped to learn that stop was pressed.
 * The labels exist only after composeComponents, so calls before then change nothing on screen.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import org.zaval.lw.LwFlowLayout;

/**
 * The progress of a worker thread: its message, a mark for each step and a stop button.
 */
public class ProgressControl extends AbstractMobileControl {

    private MLabel message = null;
    private MLabel steps = null;
    private boolean stopped = false;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ProgressControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = new MPanel();
        panel.setController(this);
        panel.setLwLayout(new LwFlowLayout(1, 1, 2, 4));
        message = new MLabel(getLabel());
        steps = new MLabel("");
        // The text attribute names the button; without it the button reads Stop.
        MLabel stop = new MLabel(getStringValue(ATTRIBUTE_TEXT) == null ? "Stop" : getStringValue(ATTRIBUTE_TEXT));
        stop.setButton(true);
        stop.setController(this);
        stop.setEvent("stopwork");
        panel.add(message);
        panel.add(steps);
        panel.add(stop);
        return new UIComponent[] {panel};
    }

    public void start() {
        stopped = false;
        if (steps != null)
            steps.setText("");
    }

    public void setMessage(String text) {
        if (message != null)
            message.setText(text);
    }

    public void step() {
        // Each step appends one mark, so after three steps since start the label reads ###.
        if (steps != null)
            steps.setText(steps.getText() + "#");
    }

    public boolean isStopped() {
        return stopped;
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("stopwork")) {
            // The stop button raises stopwork on this control; the flag stays set until the next
            // start.
            stopped = true;
            return true;
        }
        return false;
    }
}
