package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

/**
 * A component drawn on a screen, owned by the control that composed it.
 */
public interface UIComponent {

    /**
     * The control that the component's events are raised on; null until set.
     */
    public AbstractMobileControl getController();

    public void setController(AbstractMobileControl controller);
}
