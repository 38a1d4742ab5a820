/*
 * The application calls initialize before startScan and stopScan, since the readers shown use the
 * device object it creates, and release to free that object.
 */
package com.branovia.mobile.sensor.barcode;

import com.branovia.mobile.MobileApplicationException;

/**
 * A barcode reader of the device, chosen by maximo.mobile.barcode.
 */
public interface MobileBarcodeReader {

    public void initialize() throws MobileApplicationException;

    public void release() throws MobileApplicationException;

    public void startScan() throws MobileApplicationException;

    public void stopScan() throws MobileApplicationException;

    public void addBarcodeReadListener(MobileBarcodeReadListener listener);

    public void removeBarcodeReadListener(MobileBarcodeReadListener listener);
}
