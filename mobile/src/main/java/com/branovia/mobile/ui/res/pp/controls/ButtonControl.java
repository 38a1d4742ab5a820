/*
 * Composes a button definition into a single label drawn as a button in the "button" style, with
 * the definition's label text, image and event name.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * A button with its label or image; pressing it raises the definition's event.
 */
public class ButtonControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ButtonControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MLabel button = new MLabel(getLabel(), getStyle("button"));
        // The label is named by the control's id, which is null when the definition gives none.
        button.setName(getId());
        button.setImage(getStringValue(ATTRIBUTE_IMAGE));
        button.setButton(true);
        button.setController(this);
        button.setEvent(getStringValue(ATTRIBUTE_EVENT));
        // Only one component, so a parent's composePanel adds just this label.
        return new UIComponent[] {button};
    }
}
