package com.branovia.mobile.app;

import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.res.pp.UIUtil;

import javax.swing.SwingUtilities;

/**
 * The automatic refresh of a device application with screens: while events are stopped for the
 * refresh, then the cached beans and the current screen show the new records.
 */
public class CDCAutoRefreshWorkThread extends AutoRefreshWorkThread {

    protected void refresh(MobileDeviceApplication app) throws Exception {
        final CDCMobileDeviceUIApplication uiApp = (CDCMobileDeviceUIApplication) app;
        // Events are stopped only while the download runs. The finally block turns them back on
        // even if the download throws.
        uiApp.setStopEvents(true);
        try {
            super.refresh(app);
        } finally {
            uiApp.setStopEvents(false);
        }
        // The cache and screen are updated on the Swing event thread, not on this refresh thread.
        // This step is skipped when the refresh throws.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    DataBeanCache.rebuild();
                    UIUtil.refreshCurrentScreen();
                } catch (Exception e) {
                    UIUtil.showExceptionMessage(e, null, 0);
                }
            }
        });
    }
}
