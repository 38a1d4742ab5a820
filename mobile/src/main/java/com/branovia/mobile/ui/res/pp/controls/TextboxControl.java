package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MTextField;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.Component;
import java.util.ArrayList;

import org.zaval.lw.LwFlowLayout;

/**
 * A labelled text box over one attribute. A lookup page (lookup), such as a lookup list or the
 * calendar, opens from the button beside it; the controls inside the box follow it.
 */
public class TextboxControl extends InputControl {

    private MTextField field = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new TextboxControl();
    }

    /**
     * A subclass may return more rows for a taller box.
     */
    protected int getRows() {
        return 1;
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 4, 1, 2));
        field = new MTextField(isPassword(), getRows());
        field.setController(this);
        field.setEvent("textchanged");
        field.setName(getId());
        panel.add(field);
        if (getStringValue(ATTRIBUTE_LOOKUP) != null) {
            MLabel button = new MLabel("...");
            button.setButton(true);
            button.setController(this);
            button.setEvent("openlookup");
            panel.add(button);
        }
        // Controls inside the box, such as a pop-up menu of what can be done with its value,
        // follow it.
        ArrayList children = composeChildren();
        for (int i = 0; i < children.size(); i++) {
            UIComponent[] childComponents = (UIComponent[]) children.get(i);
            for (int j = 0; j < childComponents.length; j++)
                panel.add((Component) childComponents[j]);
        }
        // Fills the box from the record at once.
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    public MTextField getTextField() {
        return field;
    }

    /**
     * The text in the box now, entered or not.
     */
    public String getControlValue() {
        return field == null ? "" : field.getText();
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("textchanged")) {
            // The page gives the focus back to the box last used when it is shown again.
            AbstractMobileControl page = getParentControl();
            // Climbs to the nearest enclosing page; a box outside any page is not remembered.
            while (page != null && !(page instanceof PageControl))
                page = page.getParentControl();
            if (page != null)
                ((PageControl) page).setCurrentInput(this);
            // A refused value gives way to the value kept.
            if (!writeValue((String) event.getValue())) {
                event.setEventErrored();
                // The box shows the stored value again in place of the refused text.
                refreshControl(event);
            } else if (getStringValue(ATTRIBUTE_VALIDATEEVENT) != null) {
                // What the validate event set on the record beside the value shows at once.
                UIUtil.refreshCurrentScreen();
            }
            return true;
        }
        // Before composing there is no field, and the event goes on to the superclass.
        if ((event.getEventName().equals("barcoderead") || event.getEventName().equals("rfidread")) && field != null) {
            // Ignored when read-only or without a value, but still handled, so the event goes no
            // further.
            if (!isReadonly() && event.getValue() != null)
                field.enter(event.getValue().toString());
            return true;
        }
        if (event.getEventName().equals("openlookup")) {
            UIUtil.gotoPage(getStringValue(ATTRIBUTE_LOOKUP), this);
            return true;
        }
        return super.performEvent(event);
    }

    /**
     * A display event may make the box read-only once it shows.
     */
    public void setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        // Before composing there is no field; refreshControl sets editability when it is made.
        if (field != null)
            field.setEditable(!isReadonly());
    }

    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        // A box bound to no attribute keeps what was entered in it.
        if (field != null) {
            // A query box is filled even when it has no attribute.
            if (getDataAttribute() != null || isQuery())
                field.setText(readValue());
            // Read-only can change between refreshes, so editability is set each time.
            field.setEditable(!isReadonly());
        }
        return true;
    }
}
