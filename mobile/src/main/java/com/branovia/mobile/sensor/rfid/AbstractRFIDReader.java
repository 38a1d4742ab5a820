package com.branovia.mobile.sensor.rfid;

import com.branovia.mobile.MobileApplicationException;

import java.util.Vector;

/**
 * Base of the RFID readers: keeps the read listeners and passes each read to them.
 * Reads are started by the device's trigger, so scanning needs no action of its own here.
 */
public abstract class AbstractRFIDReader implements MobileRFIDReader {

    private Vector listeners = new Vector();

    public void startScan() throws MobileApplicationException {}

    public void stopScan() throws MobileApplicationException {}

    public void addRFIDReadListener(MobileRFIDReadListener rfidreadlistener) {
        // A listener added twice is kept once, so it hears each read once.
        if (!listeners.contains(rfidreadlistener))
            listeners.addElement(rfidreadlistener);
    }

    public void removeRFIDReadListener(MobileRFIDReadListener rfidreadlistener) {
        listeners.removeElement(rfidreadlistener);
    }

    protected void fireRFIDReadSuccessEvent(MobileRFIDEvent event) {
        // Listeners are called over a copy, so one may add or remove listeners while it is being
        // told.
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((MobileRFIDReadListener) copy.elementAt(i)).RFIDReadSuccess(event);
    }

    protected void fireRFIDReadFailureEvent(MobileRFIDEvent event) {
        // Failures go to the same listeners as reads, over a copy in the same way.
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((MobileRFIDReadListener) copy.elementAt(i)).RFIDReadFailure(event);
    }
}
