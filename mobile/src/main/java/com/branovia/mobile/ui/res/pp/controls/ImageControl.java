package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * An image (the resource /images/&lt;image&gt;), with its label beside it when it has one. With
 * an event it is clickable: a click raises the event.
 */
public class ImageControl extends AbstractMobileControl {

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new ImageControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        // The label is given with the image so it shows beside it.
        MLabel image = new MLabel(getLabel(), getStyle("image"));
        image.setName(getId());
        image.setImage(getStringValue(ATTRIBUTE_IMAGE));
        // Clicks on the image come back to this control, which raises the definition's event.
        image.setController(this);
        image.setEvent(getStringValue(ATTRIBUTE_EVENT));
        return new UIComponent[] {image};
    }
}
