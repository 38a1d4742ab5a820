package com.branovia.mobile.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * One uploaded record of a mobile object, as the mobile server host hands it over: a Hashtable of
 * text values keyed by attribute name, with "_ID" (the server's unique id, or a negative local id
 * for a record made on the device), "_NEW" ("1" for a record made on the device), "_STATE"
 * (DONE or GIVEUP) and "_DEPENDENTS" (dependent object name to a Vector of rows). Dates are
 * yyyy-MM-dd HH:mm:ss, yes/no values 1 and 0.
 */
public class MobileAppMbo {

    private static final String ID = "_ID";
    private static final String NEW = "_NEW";
    private static final String STATE = "_STATE";
    public static final String DEPENDENTS = "_DEPENDENTS";
    public static final String GIVEUP = "GIVEUP";

    private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private String name;
    private Hashtable row;

    public MobileAppMbo(String _name, Hashtable _row) {
        name = _name;
        row = _row;
    }

    public String getName() {
        return name;
    }

    /**
     * The record's id: the server's unique id, or a negative local id for a new record.
     */
    public long getId() throws MXException {
        String id = getValue(ID);
        try {
            // An empty or missing "_ID" gives 0. The length check comes before the trim, so "  "
            // reaches parseLong as "" and throws invalidid.
            return id.length() == 0 ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            throw new MXApplicationException("mobileservice", "invalidid", new Object[] {name, id});
        }
    }

    public boolean isNew() {
        // Only exactly "1" counts; "true" or " 1" is not new, unlike getBooleanValue.
        return getValue(NEW).equals("1");
    }

    public String getState() {
        return getValue(STATE);
    }

    private String getValue(String key) {
        Object value = row.get(key);
        // A missing key and a null value both read as ""; other objects go through toString.
        return value == null ? "" : value.toString();
    }

    /**
     * The attributes the record carries (its "_" keys left out).
     */
    public Enumeration getAttributeNames() {
        Vector names = new Vector();
        for (Enumeration e = row.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (!key.startsWith("_"))
                names.addElement(key);
        }
        return names.elements();
    }

    /**
     * The value, or an empty string when the record has none.
     */
    public String getStringValue(String attributeName) {
        return getValue(attributeName);
    }

    public boolean isNull(String attributeName) {
        return getValue(attributeName).length() == 0;
    }

    /**
     * "1" and "true" (any case) are true; anything else is false.
     */
    public boolean getBooleanValue(String attributeName) {
        String value = getValue(attributeName);
        // No trim here: " 1" is false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * The number; an empty value is 0.
     */
    public int getIntValue(String attributeName) throws MXException {
        String value = getValue(attributeName).trim();
        if (value.length() == 0)
            return 0;
        try {
            // Parsed as a double and cast: "2.9" gives 2, "-2.9" gives -2, "1e10" clamps to
            // Integer.MAX_VALUE and "NaN" gives 0.
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new MXApplicationException("mobileservice", "invalidnumber", new Object[] {attributeName, value});
        }
    }

    /**
     * The date (yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd); null when empty.
     */
    public Date getDateValue(String attributeName) throws MXException {
        String value = getValue(attributeName).trim();
        if (value.length() == 0)
            return null;
        try {
            // The length picks the pattern: "2024-03-08" (10 chars) takes the date form, anything
            // longer the date-time form. A new format per call, as SimpleDateFormat is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(value.length() > 10 ? DATETIME_PATTERN : "yyyy-MM-dd");
            // Non-lenient rejects out-of-range fields such as month 13. Text after a full match is
            // still accepted, and the value is read in the JVM's default time zone.
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            throw new MXApplicationException("mobileservice", "invaliddate", new Object[] {attributeName, value});
        }
    }

    /**
     * The dependent records of the named object, in upload order (none when the record has none).
     */
    public Enumeration getDependents(String dependentName) {
        Vector dependents = new Vector();
        Hashtable all = (Hashtable) row.get(DEPENDENTS);
        Vector rows = all == null ? null : (Vector) all.get(dependentName);
        // No "_DEPENDENTS", or none of that name, gives an empty enumeration, never null.
        for (int i = 0; rows != null && i < rows.size(); i++)
            dependents.addElement(new MobileAppMbo(dependentName, (Hashtable) rows.elementAt(i)));
        return dependents.elements();
    }
}
