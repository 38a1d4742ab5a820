package com.branovia.mobileapp;

/**
 * The calibration application: the work order application with calibration data sheets.
 */
public class PlusCWOApp extends WOApp {

    public String getAppName() {
        return "PLUSCMOBWO";
    }

    public static void main(String[] args) throws Exception {
        run(new PlusCWOApp());
    }
}
