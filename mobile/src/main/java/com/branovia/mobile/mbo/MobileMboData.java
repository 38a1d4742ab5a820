package com.branovia.mobile.mbo;

/**
 * The records of one mobile object as they came from the server.
 */
public class MobileMboData {

    private MobileMbo[] mobileMbos;

    public MobileMboData(MobileMbo[] _mobileMbos) {
        // The array is kept as given, so later changes to it show here.
        mobileMbos = _mobileMbos;
    }

    public MobileMbo[] getMobileMbos() {
        return mobileMbos;
    }
}
