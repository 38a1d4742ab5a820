package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MSpin;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.Component;

import org.zaval.lw.LwFlowLayout;

/**
 * A labelled spin box over a whole-number attribute, between minvalue (0 when not given) and
 * maxvalue (9999); a record without a value takes initvalue (minvalue), so the value shown is the
 * record's.
 */
public class SpinControl extends InputControl {

    private MSpin spin = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SpinControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 4, 1, 2));
        int min = getIntValue(SPIN_MINVALUE, 0);
        // The initial value defaults to the minimum, so both are 0 when minvalue and initvalue are
        // missing.
        spin = new MSpin(min, getIntValue(SPIN_MAXVALUE, 9999), getIntValue(SPIN_INITVALUE, min));
        spin.setController(this);
        spin.setEvent("spinchanged");
        spin.setName(getId());
        panel.add(spin);
        // Fills the spin from the record at once and writes the initial value to a record that has
        // none.
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("spinchanged")) {
            // A refused value, or a change on a read-only control, shows the stored one again.
            if (isReadonly() || !writeValue(String.valueOf(event.getValue())))
                event.setEventErrored();
            refreshControl(event);
            return true;
        }
        return super.performEvent(event);
    }

    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        if (spin == null)
            return true;
        int value = getIntValue(SPIN_INITVALUE, getIntValue(SPIN_MINVALUE, 0));
        try {
            if (readValue().trim().length() > 0)
                value = (int) Double.parseDouble(readValue().trim());
            else if (!isReadonly())
                writeValue(String.valueOf(value));
        } catch (NumberFormatException e) {
            // Not a number: the initial value is shown.
        }
        spin.setValue(value);
        Component[] parts = spin.getComponents();
        // Each part of the spin is switched on every refresh, because read-only can change between
        // refreshes.
        for (int i = 0; i < parts.length; i++)
            parts[i].setEnabled(!isReadonly());
        return true;
    }
}
