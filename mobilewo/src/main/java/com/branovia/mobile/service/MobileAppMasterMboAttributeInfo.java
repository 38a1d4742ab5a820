package com.branovia.mobile.service;

/**
 * One attribute of a mobile object, as the server side knows it.
 */
public class MobileAppMasterMboAttributeInfo {

    private String name;

    /**
     * The name is kept as given, so lookups by it are case-sensitive.
     */
    public MobileAppMasterMboAttributeInfo(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}
