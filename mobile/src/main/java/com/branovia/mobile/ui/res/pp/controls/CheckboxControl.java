/*
 * Shows a stored yes/no value as "[x]" or "[ ]" in a clickable label, with an optional second
 * label for the text. Both labels raise "togglecheck". performEvent handles it by writing the
 * opposite value through writeValue, then redraws through refreshControl. refreshControl is also
 * used at compose time and on refreshes.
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
 * A labelled check box over a yes/no attribute ("1" checked, "0" not). A click on the box or on
 * its label turns the value over, unless the control is read-only.
 */
public class CheckboxControl extends InputControl {

    private MLabel box = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new CheckboxControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        panel.setLwLayout(new LwFlowLayout(1, 4, 1, 2));
        // Placeholder text; refreshControl below sets the real mark.
        box = new MLabel("[ ]", getStyle("label"));
        box.setController(this);
        box.setEvent("togglecheck");
        box.setName(getId());
        panel.add(box);
        if (getLabel() != null) {
            MLabel label = new MLabel(getLabel(), getStyle("label"));
            label.setController(this);
            label.setEvent("togglecheck");
            panel.add(label);
        }
        // Must run after box is assigned, since refreshControl does nothing while box is null. The
        // event argument is not used there.
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    public boolean isChecked() throws MobileApplicationException {
        String value = readValue();
        // "TRUE" counts as checked; any other value, such as "0" or "false", counts as unchecked.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("togglecheck")) {
            if (!isReadonly()) {
                // For example, a stored "true" writes "0" and a stored "0" writes "1". A failed
                // write marks the event errored, so sendEvent reports false.
                if (!writeValue(isChecked() ? "0" : "1"))
                    event.setEventErrored();
                // Redraws even after a failed write, so the box shows the value actually stored.
                refreshControl(event);
            }
            // A read-only control still takes the click, so it never reaches the application's
            // handler.
            return true;
        }
        return super.performEvent(event);
    }

    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        if (box != null) {
            box.setText(isChecked() ? "[x]" : "[ ]");
            // isReadonly also counts a read-only parent, which disables the box too.
            box.setEnabled(!isReadonly());
        }
        return true;
    }
}
