package com.branovia.mobile.ui.res;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The definition of one control on a screen: its tag, its attributes and the definitions of the
 * controls inside it.
 */
public class ControlData {

    private String name;
    /**
     * Hashtable: a null attribute name or value throws NullPointerException.
     */
    private Hashtable values = new Hashtable();
    private Vector children = new Vector();

    public ControlData(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

    /**
     * The attribute's value, or null when the definition does not give it.
     */
    public String getValue(String attributeName) {
        return (String) values.get(attributeName);
    }

    public void putValue(String attributeName, String value) {
        values.put(attributeName, value);
    }

    /**
     * The live vector, not a copy: adding to it changes this definition.
     */
    public Vector getChildren() {
        return children;
    }
}
