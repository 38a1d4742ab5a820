package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * A button that is on or off: it shows imageon or imageoff, and text (when given) in the on state
 * or its label in the off state. A click switches the state and raises the definition's event
 * with the new state, "true" or "false"; when the event fails the button switches back. The
 * definition's state attribute ("on", "true" or "1") starts it on.
 */
public class ButtonStateControl extends AbstractMobileControl {

    private static final String TOGGLE_EVENT = "togglebuttonstate";

    private MLabel button = null;
    private boolean on = false;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ButtonStateControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        String state = getStringValue(ATTRIBUTE_STATE);
        // Only "on" and "true" ignore case; "1" must match exactly. Any other value, or no value,
        // starts the button off.
        on = state != null && (state.equalsIgnoreCase("on") || state.equalsIgnoreCase("true") || state.equals("1"));
        button = new MLabel("", getStyle("button"));
        button.setName(getId());
        button.setButton(true);
        button.setController(this);
        button.setEvent(TOGGLE_EVENT);
        showState();
        return new UIComponent[] {button};
    }

    private void showState() {
        String text = on && getStringValue(ATTRIBUTE_TEXT) != null ? getStringValue(ATTRIBUTE_TEXT) : getLabel();
        button.setText(text);
        button.setImage(getStringValue(on ? ATTRIBUTE_IMAGE_ON : ATTRIBUTE_IMAGE_OFF));
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        // Every ButtonStateControl raises the same event name, so the creating-object check keeps
        // another button's toggle from flipping this one.
        if (event.getEventName().equals(TOGGLE_EVENT) && event.getCreatingObject() == this) {
            // The event is consumed without a change, so no other handler sees it.
            if (isReadonly())
                return true;
            // The state flips before the event is sent so the handler sees the new value. On
            // failure it is flipped back and redrawn.
            on = !on;
            showState();
            if (!sendEvent(ATTRIBUTE_EVENT, on ? "true" : "false")) {
                on = !on;
                showState();
            } else {
                // The page shows what the event changed, such as a list it filtered.
                UIUtil.refreshCurrentScreen();
            }
            return true;
        }
        return false;
    }
}
