package com.branovia.mobile.sensor.rfid;

/**
 * RFID device event encapsulation.
 */
public class MobileRFIDEvent {

    private Object nativeEvent = null; // reference to native event object
    private String data = null; // data returned from RFID tag interpreted as a String.
    private Exception exception = null; // error encountered.

    /**
     * A read event carries the native event and tag data and leaves the error null.
     */
    public MobileRFIDEvent(Object event, String trustedLocationData) {
        nativeEvent = event;
        data = trustedLocationData;
    }

    /**
     * An error event leaves the native event and data null, so callers test getError() first.
     */
    public MobileRFIDEvent(Exception ex) {
        exception = ex;
    }

    /**
     * Get native event object
     * 
     * @return Object
     */
    public Object getNativeEvent() {
        return nativeEvent;
    }

    /**
     * Get the data returned from RFID sensor as a String.
     * 
     * @return Data as String.
     */
    public String getData() {
        return data;
    }

    /**
     * Get exception encountered by RFID reader. If present the return value will not be null.
     * 
     * @return Exception The exception object
     */
    public Exception getError() {
        return exception;
    }
}
