package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;

import java.util.Hashtable;

/**
 * A control that edits one attribute (dataattribute) of its bean's current record, or, in query
 * mode, the bean's query by example for it. A value the user enters goes through the definition's
 * validate event, which sees it in the record and may refuse it; a barcode or RFID read is
 * entered as if typed.
 */
public abstract class InputControl extends AbstractMobileControl {

    public String getDataAttribute() {
        return getStringValue(ATTRIBUTE_DATAATTRIBUTE);
    }

    public String getInputMode() {
        String mode = getStringValue(ATTRIBUTE_INPUTMODE);
        // With no input mode set, every mode test compares against INPUTMODE_DEFAULT, never null.
        return mode == null ? INPUTMODE_DEFAULT : mode;
    }

    public boolean isQuery() {
        return getInputMode().equalsIgnoreCase(INPUTMODE_QUERY);
    }

    public boolean isRequired() {
        return getInputMode().equalsIgnoreCase(INPUTMODE_REQUIRED) || getInputMode().equalsIgnoreCase(INPUTMODE_SHOWREQUIRED)
                || getInputMode().equalsIgnoreCase(INPUTMODE_PASSWORDREQUIRED);
    }

    public boolean isPassword() {
        return getInputMode().equalsIgnoreCase(INPUTMODE_PASSWORD) || getInputMode().equalsIgnoreCase(INPUTMODE_PASSWORDREQUIRED);
    }

    /**
     * Read-only by its input mode, its containers, the record marked done or the attribute's flag.
     */
    public boolean isReadonly() {
        if (super.isReadonly() || getInputMode().equalsIgnoreCase(INPUTMODE_READONLY))
            return true;
        // A query value lives in the bean's QBE, not in a record, so the record checks below do
        // not apply.
        if (isQuery() || getDataAttribute() == null)
            return false;
        try {
            MobileMboDataBean bean = getDataBean();
            MobileMbo mbo = bean == null ? null : bean.getMobileMbo();
            // With no current record there is nothing to write to, so the control is read-only.
            return mbo == null || mbo.isReadOnly(getDataAttribute());
        } catch (MobileApplicationException e) {
            // A failure finding the bean makes the control read-only rather than editable.
            return true;
        }
    }

    /**
     * The value to show: the attribute of the current record, or its query value.
     */
    public String readValue() throws MobileApplicationException {
        String attribute = getDataAttribute();
        MobileMboDataBean bean = getDataBean();
        // Empty string rather than null, so callers can trim it or look it up in a list.
        if (attribute == null || bean == null)
            return "";
        if (isQuery()) {
            String qbe = bean.getQBE().getQBE(attribute);
            return qbe == null ? "" : qbe;
        }
        return bean.getMobileMbo() == null ? "" : bean.getMobileMbo().getValue(attribute);
    }

    /**
     * Takes a value the user entered: false, and the value before kept, when the validate event
     * refused it. The validate event sees the record with the value, as a change of the record.
     */
    public boolean writeValue(String value) throws MobileApplicationException {
        String attribute = getDataAttribute();
        MobileMboDataBean bean = getDataBean();
        // In query mode the record is never touched; the value goes to the QBE only after
        // validation passes.
        MobileMbo mbo = attribute == null || bean == null || isQuery() ? null : bean.getMobileMbo();
        // The value, flags and original values are saved first so a refusal puts the record back
        // exactly as it was.
        String before = mbo == null ? null : mbo.getValue(attribute);
        boolean modified = mbo != null && mbo.isModified();
        boolean dirty = mbo != null && mbo.isDirty();
        Hashtable original = mbo == null ? null : mbo.getOriginalValues();
        // The value is set before the validate event so its handler sees it in the record.
        if (mbo != null)
            mbo.setValue(attribute, value);
        if (!sendEvent(ATTRIBUTE_VALIDATEEVENT, value)) {
            if (mbo != null) {
                mbo.setValue(attribute, before);
                mbo.setModified(modified);
                mbo.setDirty(dirty);
                mbo.setOriginalValues(original);
            }
            return false;
        }
        if (attribute != null && bean != null && isQuery())
            bean.getQBE().setQBE(attribute, value);
        return true;
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        String name = event.getEventName();
        // A read without a value falls through and is not handled here.
        if ((name.equals("barcoderead") || name.equals("rfidread")) && event.getValue() != null) {
            if (!isReadonly() && writeValue(event.getValue().toString()))
                refresh(event);
            return true;
        }
        return false;
    }

    /**
     * A required control needs a value.
     */
    public boolean validateControl() throws MobileApplicationException {
        // A hidden control is never required; a value of only spaces counts as empty.
        if (isVisible() && isRequired() && readValue().trim().length() == 0) {
            UIUtil.showFailureMessageBox(MobileMessageGenerator.generate("required", new Object[] {getLabel()}));
            return false;
        }
        return super.validateControl();
    }
}
