package com.branovia.mobile.sensor.barcode;

/**
 * Told of each barcode read and each reader error.
 */
public interface MobileBarcodeReadListener {

    public void barcodeReadSuccess(MobileBarcodeEvent event);

    /**
     * The event's getError() holds the exception of the failed read, and its data is null.
     */
    public void barcodeReadError(MobileBarcodeEvent event);
}
