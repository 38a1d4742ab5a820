package com.intermec.datacollection;

/**
 * Stand-in for the Intermec SDK's barcode listener.
 */
public interface BarcodeReadListener {

    public void barcodeRead(BarcodeReadEvent event);
}
