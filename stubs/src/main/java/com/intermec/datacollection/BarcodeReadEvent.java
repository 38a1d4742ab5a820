package com.intermec.datacollection;

import java.util.EventObject;

/**
 * Stand-in for the Intermec SDK's barcode read: the data as text.
 */
public class BarcodeReadEvent extends EventObject {

    private String data;

    public BarcodeReadEvent(Object source, String _data) {
        super(source);
        data = _data;
    }

    public String getStrDataBuffer() {
        return data;
    }
}
