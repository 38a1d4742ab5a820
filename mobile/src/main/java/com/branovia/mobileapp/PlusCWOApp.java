package com.branovia.mobileapp;

import com.branovia.mobile.app.pluscmobwo.PlusCMobWOAppEventHandler;

/**
 * The calibration application: the work order application with calibration data sheets. Its
 * event handler adds the data sheet events to the work order ones, and its start center leads to
 * the work orders' data sheets as well as to the work list.
 */
public class PlusCWOApp extends WOApp {

    public PlusCWOApp() {
        super();
        // Set after super(), so this handler replaces the work order one the parent constructor
        // installs; the STOPTIMER save handling stays.
        setAppEventHandler(new PlusCMobWOAppEventHandler());
        setStartupScreenId("PLUSCSTARTCENTER");
    }

    public String getAppName() {
        return "PLUSCMOBWO";
    }

    public static void main(String[] args) throws Exception {
        run(new PlusCWOApp());
    }
}
