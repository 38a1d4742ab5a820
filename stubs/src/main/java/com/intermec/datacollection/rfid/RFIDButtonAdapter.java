package com.intermec.datacollection.rfid;

/**
 * Stand-in for the Intermec SDK's button listener; override what is wanted.
 */
public class RFIDButtonAdapter {

    public void buttonPressed(RFIDButtonEvent evt) {}
}
