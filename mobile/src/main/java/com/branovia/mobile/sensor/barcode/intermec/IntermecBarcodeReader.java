/*
 * Adapts the library's BarcodeReader to MobileBarcodeReader. initialize creates it and registers
 * this object as its listener, and startScan and stopScan turn the scanner on and off. Each
 * barcodeRead callback becomes a success event for the registered listeners.
 */
package com.branovia.mobile.sensor.barcode.intermec;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.sensor.barcode.AbstractBarcodeReader;
import com.branovia.mobile.sensor.barcode.MobileBarcodeEvent;
import com.intermec.datacollection.BarcodeReadEvent;
import com.intermec.datacollection.BarcodeReadListener;
import com.intermec.datacollection.BarcodeReader;

/**
 * Wraps the Intermec barcode reader and reports each scan to the listeners.
 */
public class IntermecBarcodeReader extends AbstractBarcodeReader implements BarcodeReadListener {

    private BarcodeReader m_Reader = null;

    public void initialize() throws MobileApplicationException {
        try {
            m_Reader = new BarcodeReader();
            m_Reader.addBarcodeReadListener(this);
        } catch (Exception ex) {
            // Disposes a reader that was created but could not take the listener, and clears the
            // field, before reporting barcodeerror.
            release();
            throw new MobileApplicationException("barcodeerror", ex);
        }
    }

    public void release() throws MobileApplicationException {
        // A second call finds null and does nothing.
        if (m_Reader != null)
            m_Reader.dispose();
        m_Reader = null;
    }

    public void startScan() throws MobileApplicationException {
        m_Reader.setScannerEnable(true);
    }

    public void stopScan() throws MobileApplicationException {
        m_Reader.setScannerEnable(false);
    }

    public void barcodeRead(BarcodeReadEvent event) {
        fireBarcodeReadSuccessEvent(new MobileBarcodeEvent(event, event.getStrDataBuffer()));
    }
}
