/*
 * Holds the listeners shared by the device readers; subclasses call the fire methods from their
 * device callbacks.
 */
package com.branovia.mobile.sensor.barcode;

import java.util.Vector;

/**
 * Base of the barcode readers: keeps the read listeners and passes each read or error to them.
 */
public abstract class AbstractBarcodeReader implements MobileBarcodeReader {

    private Vector listeners = new Vector();

    public void addBarcodeReadListener(MobileBarcodeReadListener listener) {
        // A listener already registered, by equals, is not added twice, so it gets each event
        // once.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeBarcodeReadListener(MobileBarcodeReadListener listener) {
        listeners.removeElement(listener);
    }

    protected void fireBarcodeReadSuccessEvent(MobileBarcodeEvent event) {
        // Dispatch walks a snapshot, so a listener may add or remove listeners during a callback
        // without changing who gets this event.
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((MobileBarcodeReadListener) copy.elementAt(i)).barcodeReadSuccess(event);
    }

    protected void fireBarcodeReadErrorEvent(MobileBarcodeEvent event) {
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((MobileBarcodeReadListener) copy.elementAt(i)).barcodeReadError(event);
    }
}
