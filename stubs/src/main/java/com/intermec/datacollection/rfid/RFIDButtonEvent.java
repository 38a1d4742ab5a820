package com.intermec.datacollection.rfid;

import java.util.EventObject;

/**
 * Stand-in for the Intermec SDK's button event.
 */
public class RFIDButtonEvent extends EventObject {

    private int buttonID;

    public RFIDButtonEvent(Object source, int _buttonID) {
        super(source);
        buttonID = _buttonID;
    }

    public int getButtonID() {
        return buttonID;
    }
}
