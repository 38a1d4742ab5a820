package com.intermec.datacollection;

import java.util.Vector;

/**
 * Stand-in for the Intermec barcode reader SDK (the device cannot be had). The static scan plays
 * the device: each open reader whose scanner is enabled reads the data.
 */
public class BarcodeReader {

    private static Vector open = new Vector();

    private Vector listeners = new Vector();
    private boolean enabled = false;

    public BarcodeReader() {
        open.addElement(this);
    }

    public static void scan(String data) {
        Vector readers = (Vector) open.clone();
        for (int i = 0; i < readers.size(); i++) {
            BarcodeReader reader = (BarcodeReader) readers.elementAt(i);
            if (reader.enabled)
                for (int j = 0; j < reader.listeners.size(); j++)
                    ((BarcodeReadListener) reader.listeners.elementAt(j)).barcodeRead(new BarcodeReadEvent(reader, data));
        }
    }

    public void addBarcodeReadListener(BarcodeReadListener listener) {
        listeners.addElement(listener);
    }

    public void setScannerEnable(boolean enable) {
        enabled = enable;
    }

    public void dispose() {
        enabled = false;
        open.removeElement(this);
    }
}
