package com.branovia.mobile.mbo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The metadata of one mobile object: its attributes, the object it depends on, whether it is
 * downloaded as work (workset) or kept on the device only (local workset), and its description.
 */
public class MobileMboInfo {

    private String name;
    private String description;
    private String parent;
    private boolean workset;
    private boolean localWorkset;
    private boolean localWorksetUpload;
    /**
     * attributeNames keeps the metadata order. attributes gives lookup by name; a name added twice
     * appears twice in the list, and the table keeps the last info added.
     */
    private Vector attributeNames = new Vector();
    private Hashtable attributes = new Hashtable();
    private Vector dependents = new Vector();

    public MobileMboInfo(String _name, String _description, String _parent, boolean _workset,
            boolean _localWorkset, boolean _localWorksetUpload) {
        name = _name;
        description = _description;
        parent = _parent;
        workset = _workset;
        localWorkset = _localWorkset;
        localWorksetUpload = _localWorksetUpload;
    }

    /**
     * Package-private, so only MobileMboUtil fills it while loading.
     */
    void addAttributeInfo(MobileMboAttributeInfo info) {
        attributeNames.addElement(info.getName());
        attributes.put(info.getName(), info);
    }

    void addDependent(String dependentName) {
        dependents.addElement(dependentName);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The name of the object this one depends on, or null for a top-level object.
     */
    public String getParent() {
        return parent;
    }

    public boolean isWorkset() {
        return workset;
    }

    public boolean isLocalWorkset() {
        return localWorkset;
    }

    public boolean isLocalWorksetUpload() {
        return localWorksetUpload;
    }

    /**
     * The attribute's info; an attribute the metadata does not list is a string.
     */
    public MobileMboAttributeInfo getAttributeInfo(String attributeName) {
        MobileMboAttributeInfo info = (MobileMboAttributeInfo) attributes.get(attributeName);
        if (info == null)
            info = new MobileMboAttributeInfo(attributeName, MobileMboAttributeInfo.STRING);
        return info;
    }

    public String[] getAttributeNames() {
        // A copy, so callers cannot change the metadata through the array.
        String[] names = new String[attributeNames.size()];
        attributeNames.copyInto(names);
        return names;
    }

    /**
     * The names of the objects that depend on this one.
     */
    public String[] getDependents() {
        String[] names = new String[dependents.size()];
        dependents.copyInto(names);
        return names;
    }
}
