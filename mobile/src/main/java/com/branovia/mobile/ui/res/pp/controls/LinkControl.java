/*
 * The link is one label whose click event is the definition's event or else the control's own open
 * event, with the linkscreen as its value. Each refresh rebuilds the label's text from the label
 * and the current record. The control handles only its own open event, turning it into a page
 * change, and leaves every other event unhandled.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * A clickable text: its label, followed by the dataattribute of the current record when it names
 * one. A click raises the definition's event with its linkscreen as the value; a link without an
 * event opens its linkscreen (or targetid) page over the current one.
 */
public class LinkControl extends AbstractMobileControl {

    private static final String OPEN_EVENT = "openlink";

    private MLabel link = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new LinkControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        link = new MLabel("", getStyle("link"));
        link.setName(getId());
        link.setController(this);
        String event = getStringValue(ATTRIBUTE_EVENT);
        // An empty event string counts as none, so the click falls back to the open event that
        // performEvent handles.
        link.setEvent(event != null && event.length() > 0 ? event : OPEN_EVENT);
        link.setValue(getStringValue(ATTRIBUTE_LINKSCREEN));
        refreshControl(null);
        return new UIComponent[] {link};
    }

    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        String text = getLabel() == null ? "" : getLabel();
        String attribute = getStringValue(ATTRIBUTE_DATAATTRIBUTE);
        MobileMboDataBean bean = attribute == null ? null : getDataBean();
        // For example, label "Asset" with an attribute value "PUMP1" shows "Asset PUMP1"; with no
        // current record only the label is shown.
        if (bean != null && bean.getMobileMbo() != null)
            text = text.length() > 0 ? text + " " + bean.getValue(attribute) : bean.getValue(attribute);
        if (link != null)
            link.setText(text);
        return true;
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        // Only an open event whose creating object is this control is taken, so one link does not
        // act on another's click; true is returned even when no page is named.
        if (event.getEventName().equals(OPEN_EVENT) && event.getCreatingObject() == this) {
            String page = getStringValue(ATTRIBUTE_LINKSCREEN);
            if (page == null)
                page = getStringValue(ATTRIBUTE_TARGETID);
            if (page != null)
                UIUtil.gotoPage(page, this);
            return true;
        }
        return false;
    }
}
