package com.intermec.datacollection.rfid;

/**
 * Stand-in for the Intermec SDK's BasicReaderException.
 */
public class BasicReaderException extends Exception {

    public BasicReaderException(String message) {
        super(message);
    }
}
