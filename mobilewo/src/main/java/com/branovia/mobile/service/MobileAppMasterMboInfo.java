package com.branovia.mobile.service;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The metadata of a mobile object on the server side: its attributes and its dependent objects.
 * It is read off the uploaded rows themselves: the attributes are the keys the rows carry (those
 * not starting with "_"), the dependents the objects named in their "_DEPENDENTS", each with the
 * metadata of its own rows.
 */
public class MobileAppMasterMboInfo {

    private Hashtable attributes = new Hashtable();
    private Hashtable dependents = new Hashtable();

    /**
     * Adds the attributes and the dependents of one uploaded row.
     */
    public void addRecord(Hashtable row) {
        for (Enumeration e = row.keys(); e.hasMoreElements();) {
            // Row keys must be Strings; any other key throws ClassCastException.
            String key = (String) e.nextElement();
            // Only the first row carrying a key creates its info; later rows keep that one.
            if (!key.startsWith("_") && !attributes.containsKey(key))
                attributes.put(key, new MobileAppMasterMboAttributeInfo(key));
        }
        // A row without "_DEPENDENTS" adds attributes only.
        Hashtable rowDependents = (Hashtable) row.get(MobileAppMbo.DEPENDENTS);
        if (rowDependents == null)
            return;
        for (Enumeration e = rowDependents.keys(); e.hasMoreElements();) {
            String dependentName = (String) e.nextElement();
            MobileAppMasterMboInfo info = (MobileAppMasterMboInfo) dependents.get(dependentName);
            // Dependents of one name across all rows merge into one info, so its attributes are
            // the union over their rows.
            if (info == null) {
                info = new MobileAppMasterMboInfo();
                dependents.put(dependentName, info);
            }
            // Each dependent entry must be a Vector of Hashtable rows; a null entry throws
            // NullPointerException at size().
            Vector rows = (Vector) rowDependents.get(dependentName);
            for (int i = 0; i < rows.size(); i++)
                info.addRecord((Hashtable) rows.elementAt(i));
        }
    }

    /**
     * The attribute, or null when the object has no attribute of that name.
     */
    public MobileAppMasterMboAttributeInfo getAttributeInfo(String attributeName) {
        return (MobileAppMasterMboAttributeInfo) attributes.get(attributeName);
    }

    /**
     * The dependent object, or null when the object has no dependent of that name.
     */
    public MobileAppMasterMboInfo getDependentInfo(String dependentName) {
        return (MobileAppMasterMboInfo) dependents.get(dependentName);
    }
}
