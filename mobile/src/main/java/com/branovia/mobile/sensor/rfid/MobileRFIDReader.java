package com.branovia.mobile.sensor.rfid;

import com.branovia.mobile.MobileApplicationException;

/**
 * Interface that RFID devices must implement.
 * 
 * Vendor supplied device driver MUST implement this interface.
 */
public interface MobileRFIDReader {

    /**
     * Initialize the RFID reader.
     * 
     * @throws MobileApplicationException
     */
    public void initialize() throws MobileApplicationException;

    /**
     * Release the RFID reader.
     * 
     * @throws MobileApplicationException
     */
    public void release() throws MobileApplicationException;

    /**
     * Start scanning.
     * 
     * @throws MobileApplicationException
     */
    public void startScan() throws MobileApplicationException;

    /**
     * Stop scanning.
     * 
     * @throws MobileApplicationException
     */
    public void stopScan() throws MobileApplicationException;

    /**
     * Add a MobileRFIDReadListener listener.
     * 
     * @param rfidreadlistener The listener.
     */
    public void addRFIDReadListener(MobileRFIDReadListener rfidreadlistener);

    /**
     * Remove a RFIDReadListener listener.
     * 
     * @param rfidreadlistener The listener.
     */
    public void removeRFIDReadListener(MobileRFIDReadListener rfidreadlistener);

}
