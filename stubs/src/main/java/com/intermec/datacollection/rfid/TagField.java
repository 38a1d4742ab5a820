package com.intermec.datacollection.rfid;

/**
 * Stand-in for the Intermec SDK's tag field: raw bytes shown as text.
 */
public class TagField {

    private byte[] data;

    public TagField(byte[] _data) {
        data = _data;
    }

    public String getDataString() {
        return new String(data);
    }
}
