package com.branovia.mobile.app.pluscmobwo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.mobilewo.WOStatusHandler;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobileapp.WOApp;

/**
 * Which status a work order of the calibration app may change to: the work order's changes,
 * except that it is completed or closed only once each of its data sheets has its As Found and
 * As Left calibration status.
 */
public class PlusCWOStatusHandler extends WOStatusHandler {

    public PlusCWOStatusHandler(WOApp _app, MobileMboDataBean _bean) {
        super(_app, _bean);
    }

    public boolean canChangeStatus(String from, String to) throws MobileApplicationException {
        if (!super.canChangeStatus(from, to))
            return false;
        // The target is compared by its internal value, so any status that maps to COMP or CLOSE
        // gets the same check.
        String internalTo = app.getInternalValue(bean, getDomain(), to);
        // Any other target status, or no current work order, needs no data sheet check.
        if (!internalTo.equals("COMP") && !internalTo.equals("CLOSE") || bean.getMobileMbo() == null)
            return true;
        MobileMboDataBean dataSheets = bean.getDataBean("PLUSCWODS");
        // A work order with no data sheets may be completed or closed.
        for (int i = 0; i < dataSheets.count(); i++)
            if (dataSheets.getMobileMbo(i).isNull("ASFOUNDCALSTATUS") || dataSheets.getMobileMbo(i).isNull("ASLEFTCALSTATUS"))
                return false;
        return true;
    }
}
