package com.branovia.mobile.app.pluscmobwo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.plusc.app.pluscds.pluscmobilecommon.PlusCMboRemote;

/**
 * Carries data sheet records between the device and the calibration common code: a mobile record
 * becomes the calculation's transfer object, and what the calculation changed on it goes back to
 * the record.
 */
public class PlusCToolKitTOMobile {

    /**
     * A new transfer object of the class (PlusCWODSTO, PlusCWODSInstrTO or PlusCWODSPointTO)
     * holding the record's values, none of them changed.
     */
    public static Object createTO(MobileMbo mbo, Class toClass) throws Exception {
        // toClass needs a public no-argument constructor and must implement PlusCMboRemote;
        // otherwise newInstance or the cast throws.
        PlusCMboRemote to = (PlusCMboRemote) toClass.newInstance();
        Hashtable values = mbo.getValues();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // Every key of the record is copied, _ID included, each as its string value.
            to.initValue(name, (String) values.get(name));
        }
        return to;
    }

    /**
     * Writes the values changed on the transfer object to the record.
     */
    public static void setMboValues(MobileMbo mbo, PlusCMboRemote to, boolean validate) throws MobileApplicationException {
        Vector changed = to.getChangedFieldsName();
        // Only names the transfer object reports as changed are written back. A value equal to the
        // record's is skipped by MobileMbo.setValue, so it leaves the record unmodified.
        for (int i = 0; i < changed.size(); i++) {
            String name = (String) changed.elementAt(i);
            mbo.setValue(name, to.getString(name), validate);
        }
    }
}
