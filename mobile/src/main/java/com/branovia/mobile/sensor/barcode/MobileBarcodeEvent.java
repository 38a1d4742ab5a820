/*
 * Carries either a successful read, with the device event and its text, or an error with only the
 * exception set; the unused fields stay null.
 */
package com.branovia.mobile.sensor.barcode;

/**
 * A barcode read, or the error of one.
 */
public class MobileBarcodeEvent {

    private Object nativeEvent = null;
    private String data = null;
    private Exception exception = null;

    public MobileBarcodeEvent(Object event, String _data) {
        nativeEvent = event;
        data = _data;
    }

    public MobileBarcodeEvent(Exception ex) {
        exception = ex;
    }

    public Object getNativeEvent() {
        return nativeEvent;
    }

    public String getData() {
        return data;
    }

    public Exception getError() {
        return exception;
    }
}
