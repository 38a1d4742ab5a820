package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

/**
 * A text: its label, or the text of a message key (messagekey), with attributes of a record after
 * it (dataattribute of the current record, labelattribute of labeldatasrc's).
 */
public class LabelControl extends AbstractMobileControl {

    private MLabel label = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new LabelControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        label = new MLabel("", getStyle("label"));
        label.setController(this);
        label.setName(getId());
        refreshControl(null);
        return new UIComponent[] {label};
    }

    /**
     * Shows the label's text (its label, or the text of its message key) followed by the text given
     * and by the labelAttribute of the current record of labelDataSource (or of the control's bean).
     */
    public void generateLabel(String text, String labelAttribute, String labelDataSource) throws MobileApplicationException {
        // A message key takes precedence over the label.
        String base = getStringValue(MESSAGE_KEY) != null ? MobileMessageGenerator.generate(getStringValue(MESSAGE_KEY), null) : getLabel();
        StringBuffer full = new StringBuffer(base == null ? "" : base);
        if (text != null && text.length() > 0)
            full.append(full.length() > 0 ? " " : "").append(text);
        if (labelAttribute != null && labelAttribute.length() > 0) {
            MobileMboDataBean bean = labelDataSource != null && labelDataSource.length() > 0
                    ? DataBeanCache.findDataBean(labelDataSource) : getDataBean();
            if (bean != null)
                full.append(full.length() > 0 ? " " : "").append(bean.getValue(labelAttribute));
        }
        // The text is still built before the label exists, as composeComponents calls this only
        // after creating it.
        if (label != null)
            label.setText(full.toString());
    }

    /**
     * The label, then the dataattribute of the current record, then its labelattribute.
     */
    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        String attribute = getStringValue(ATTRIBUTE_DATAATTRIBUTE);
        // Without a dataattribute no record text is added, and the bean is not looked up.
        MobileMboDataBean bean = attribute == null ? null : getDataBean();
        generateLabel(bean == null ? null : bean.getValue(attribute), getStringValue(LABEL_ATTRIBUTE), getStringValue(LABEL_DATASRC));
        return true;
    }
}
