package com.branovia.mobileapp;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileDeviceUIApplication;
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
