/*
 * Refreshes the application on a daemon thread named autorefresh. start stores the application and
 * the interval in milliseconds, then starts the thread. The thread sleeps one interval, refreshes,
 * and repeats until stop sets the flag.
 */
package com.branovia.mobile.app;

/**
 * Refreshes the application's records from the server at a fixed interval, in the background.
 */
public class AutoRefreshWorkThread implements Runnable {

    private MobileDeviceApplication application;
    private long interval;
    /**
     * Volatile so the loop sees a stop made from another thread; the stop takes effect only after
     * the current sleep or refresh.
     */
    private volatile boolean stopped = false;

    public void start(MobileDeviceApplication _application, long _interval) {
        application = _application;
        interval = _interval;
        Thread thread = new Thread(this, "autorefresh");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(interval);
                // Checked again after the sleep, so a stop made during the sleep skips that
                // refresh.
                if (!stopped)
                    refresh(application);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One refresh, keeping what the device holds.
     */
    protected void refresh(MobileDeviceApplication app) throws Exception {
        app.refresh(null, false, false);
    }
}
