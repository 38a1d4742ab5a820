package com.branovia.mobile.sensor.rfid;

/**
 * Listener interface for devices that are Reading based devices. This interface is
 * used for notification of reading events and errors
 */
public interface MobileRFIDReadListener {
    /**
     * Receives an event built from a tag read; its data may be null when the tag field held none.
     */
    public void RFIDReadSuccess(MobileRFIDEvent event);

    public void RFIDReadFailure(MobileRFIDEvent event);
}
