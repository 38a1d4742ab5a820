package com.branovia.mobile.service;

import java.util.Comparator;
import java.util.Vector;

/**
 * An order of mobile records by one or more attributes, each ascending or descending. Numbers
 * compare by value, other values (dates too: yyyy-MM-dd HH:mm:ss) as text; empty values first.
 */
public class MobileAppMboOrder implements Comparator {

    private Vector attributes = new Vector();
    /**
     * Parallel to attributes: entry i is the direction of attribute i.
     */
    private Vector ascending = new Vector();

    /**
     * Adds an attribute to order by, after those set before.
     */
    public void setOrder(String attributeName, boolean isAscending) {
        attributes.addElement(attributeName);
        ascending.addElement(Boolean.valueOf(isAscending));
    }

    public int compare(Object a, Object b) {
        for (int i = 0; i < attributes.size(); i++) {
            String attribute = (String) attributes.elementAt(i);
            int result = compareValues(((MobileAppMbo) a).getStringValue(attribute),
                    ((MobileAppMbo) b).getStringValue(attribute));
            if (result != 0)
                return ((Boolean) ascending.elementAt(i)).booleanValue() ? result : -result;
        }
        // Equal on every attribute (or none set) gives 0, so a stable sort keeps the upload order.
        return 0;
    }

    private static int compareValues(String x, String y) {
        try {
            // Only when both parse do they compare by value ("9" before "10"). Otherwise both
            // compare as text, so "" sorts before any non-empty value.
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }
}
