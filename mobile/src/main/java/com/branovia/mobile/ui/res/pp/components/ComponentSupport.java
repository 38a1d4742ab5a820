package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

/**
 * Raises the event a component was given on the control that owns it.
 */
class ComponentSupport {

    static void raise(AbstractMobileControl controller, String event, Object value) {
        // A component with no controller or no event name raises nothing; the new event has no
        // parent event.
        if (controller != null && event != null)
            controller.handleEvent(new UIEvent(controller, event, null, value));
    }
}
