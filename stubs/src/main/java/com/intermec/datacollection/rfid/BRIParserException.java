package com.intermec.datacollection.rfid;

/**
 * Stand-in for the Intermec SDK's BRIParserException.
 */
public class BRIParserException extends Exception {

    public BRIParserException(String message) {
        super(message);
    }
}
