/*
 * Holds one attribute's name and data type code; MobileMboInfo keeps these by name and makes a
 * STRING one for any attribute its metadata does not list.
 */
package com.branovia.mobile.mbo;

/**
 * One attribute of a mobile object, as its metadata gives it.
 */
public class MobileMboAttributeInfo {

    public static final int STRING = 0;
    public static final int INTEGER = 1;
    public static final int DECIMAL = 2;
    public static final int BOOLEAN = 3;
    public static final int DATE = 10;
    public static final int DATETIME = 11;

    private String name;
    /**
     * One of the codes above, which jump from 3 to 10; the constructor keeps any int as given.
     */
    private int dataType;

    public MobileMboAttributeInfo(String _name, int _dataType) {
        name = _name;
        dataType = _dataType;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }
}
