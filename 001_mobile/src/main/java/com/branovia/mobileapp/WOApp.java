package com.branovia.mobileapp;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileDeviceUIApplication;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.res.pp.UIUtil;

import javax.swing.SwingUtilities;

/**
 * The work order application of the device.
 */
public class WOApp extends CDCMobileDeviceUIApplication {

    public WOApp() {
        UIUtil.setApplication(this);
        setAppEventHandler(new AppEventHandler());
    }

    public String getAppName() {
        return "MOBILEWO";
    }

    /**
     * After each refresh the work list holds the work orders and tickets the device has.
     */
    protected void appPostRefreshMobileMbos(boolean complete, boolean rebuild) throws MobileApplicationException {
        super.appPostRefreshMobileMbos(complete, rebuild);
        MobileMboDataBean workList = new MobileMboDataBeanManager("WORKLIST").getDataBean();
        for (int i = workList.count() - 1; i >= 0; i--)
            workList.deleteLocal(i);
        String[] sources = {"WORKORDER", "TICKET"};
        for (int i = 0; i < sources.length; i++) {
            MobileMboDataBean source = new MobileMboDataBeanManager(sources[i]).getDataBean();
            for (int j = 0; j < source.count(); j++)
                copyMboToWorkList(workList, source, source.getMobileMbo(j));
        }
        workList.getDataBeanManager().save();
    }

    /**
     * Adds a work order or ticket to the work list, which keeps its _ID as _RECID; the caller saves.
     */
    public void copyMboToWorkList(MobileMboDataBean workList, MobileMboDataBean source, MobileMbo mbo) throws MobileApplicationException {
        boolean workOrder = source.getName().equals("WORKORDER");
        workList.insert();
        workList.setValue("_RECID", mbo.getValue("_ID"));
        workList.setValue("RECORDID", mbo.getValue(workOrder ? "WONUM" : "TICKETID"));
        workList.setValue("CLASS", mbo.getValue(workOrder ? "WOCLASS" : "CLASS"));
        workList.setValue("DESCRIPTION", mbo.getValue("DESCRIPTION"));
        workList.setValue("STATUS", mbo.getValue("STATUS"));
        workList.setValue("SITEID", mbo.getValue("SITEID"));
        workList.setValue("ORGID", mbo.getValue("ORGID"));
    }

    /**
     * Boots the application and starts it in the window.
     */
    public static void run(final CDCMobileDeviceUIApplication app) throws Exception {
        app.boot();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    app.start();
                } catch (MobileApplicationException e) {
                    UIUtil.showExceptionMessage(e, null, 0);
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        run(new WOApp());
    }
}
