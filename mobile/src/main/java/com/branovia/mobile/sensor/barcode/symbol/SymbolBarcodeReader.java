/*
 * Adapts the library's Scanner to MobileBarcodeReader: initialize creates it and registers this
 * object as its action listener, and each action event is turned into a read for the registered
 * listeners.
 */
package com.branovia.mobile.sensor.barcode.symbol;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.sensor.barcode.AbstractBarcodeReader;
import com.branovia.mobile.sensor.barcode.MobileBarcodeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import symbol.Scanner;
import symbol.ScannerException;

/**
 * Wraps the Symbol scanner: each scan's data goes to the listeners, a failed read as an error.
 */
public class SymbolBarcodeReader extends AbstractBarcodeReader implements ActionListener {

    private Scanner m_Scanner = null;

    public void initialize() throws MobileApplicationException {
        try {
            m_Scanner = new Scanner();
            m_Scanner.addActionListener(this);
        } catch (Exception ex) {
            // Disposes a scanner that was only partly set up and clears the field before reporting
            // barcodeerror.
            release();
            throw new MobileApplicationException("barcodeerror", ex);
        }
    }

    public void release() throws MobileApplicationException {
        if (m_Scanner != null)
            m_Scanner.dispose();
        m_Scanner = null;
    }

    public void startScan() throws MobileApplicationException {
        m_Scanner.enable();
    }

    public void stopScan() throws MobileApplicationException {
        m_Scanner.disable();
    }

    public void actionPerformed(ActionEvent action) {
        try {
            // The data is fetched in the callback; when getData throws ScannerException the
            // listeners get an error event instead, holding only that exception.
            fireBarcodeReadSuccessEvent(new MobileBarcodeEvent(action, m_Scanner.getData()));
        } catch (ScannerException ex) {
            fireBarcodeReadErrorEvent(new MobileBarcodeEvent(ex));
        }
    }
}
