package com.branovia.mobile.mbo;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.CDCMobileMboDataFormatter;

import java.util.Date;
import java.util.Hashtable;

/**
 * One record of a mobile object. Its values are strings, keyed by attribute name, with _ID as the
 * record's key; typed values go through CDCMobileMboDataFormatter. The record knows whether it is
 * new, changed since it was downloaded (keeping the downloaded values for an undo), to be deleted,
 * marked done or given up for the next upload, and which attributes are read-only.
 */
public class MobileMbo {

    /**
     * DONE is the state isToBeSaved looks for.
     */
    public static final String DONE = "DONE";
    public static final String GIVEUP = "GIVEUP";

    private String name;
    /**
     * This is the table given to the constructor, not a copy.
     */
    private Hashtable values;
    /**
     * Stays null until the first change of a record that is not new.
     */
    private Hashtable originalValues = null;
    private Hashtable readOnlyAttributes = new Hashtable();
    private boolean isNew = false;
    private boolean modified = false;
    private boolean toBeDeleted = false;
    private boolean dirty = false;
    private boolean selected = false;
    private String state = "";
    private String error = "";
    private String parentId = null;
    private MobileMbo owner = null;

    public MobileMbo(String _name) {
        this(_name, new Hashtable());
    }

    /**
     * A record with the values it was stored or downloaded with; it counts as unchanged.
     */
    public MobileMbo(String _name, Hashtable _values) {
        name = _name;
        values = _values;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        // Throws NumberFormatException when _ID is empty or absent.
        return Long.parseLong(getValue("_ID"));
    }

    /**
     * The value, or an empty string when the attribute has none.
     */
    public String getValue(String attributeName) {
        String value = (String) values.get(attributeName);
        // An absent value and an empty one read alike, which isNull relies on.
        return value == null ? "" : value;
    }

    public void setValue(String attributeName, String value) throws MobileApplicationException {
        // A null value is stored as "", so it clears the attribute.
        if (value == null)
            value = "";
        // Writing the value already held marks nothing modified or dirty.
        if (value.equals(getValue(attributeName)))
            return;
        // The first change keeps the values as they were, for undoChanges.
        if (originalValues == null && !isNew)
            originalValues = (Hashtable) values.clone();
        values.put(attributeName, value);
        // modified is cleared by undoChanges; dirty is cleared only through setDirty.
        modified = true;
        dirty = true;
    }

    /**
     * Validation of a value belongs to the control that takes it; here the value is only stored.
     */
    public void setValue(String attributeName, String value, boolean validate) throws MobileApplicationException {
        setValue(attributeName, value);
    }

    public boolean isNull(String attributeName) {
        // True for an absent attribute as well as an empty one.
        return getValue(attributeName).length() == 0;
    }

    /**
     * "1" and "true" (any case) are true; anything else is false.
     */
    public boolean getBooleanValue(String attributeName) {
        String value = getValue(attributeName);
        // For example "TRUE" reads true, while "yes", "0" and "" read false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public void setBooleanValue(String attributeName, boolean value) throws MobileApplicationException {
        // Stored as "1" or "0", the form DefaultQBE compares booleans in.
        setValue(attributeName, value ? "1" : "0");
    }

    public void setBooleanValue(String attributeName, boolean value, boolean validate) throws MobileApplicationException {
        setBooleanValue(attributeName, value);
    }

    public Date getDateValue(String attributeName) throws MobileApplicationException {
        return CDCMobileMboDataFormatter.stringToDateTime(getValue(attributeName));
    }

    public void setDateValue(String attributeName, Date value) throws MobileApplicationException {
        // A null date clears the attribute.
        setValue(attributeName, value == null ? "" : CDCMobileMboDataFormatter.dateTimeToString(value));
    }

    public void setDateValue(String attributeName, Date value, boolean validate) throws MobileApplicationException {
        setDateValue(attributeName, value);
    }

    /**
     * The record's own table. Putting into it changes the record without marking it modified or
     * dirty and without saving original values.
     */
    public Hashtable getValues() {
        return values;
    }

    /**
     * The values as downloaded, when the record was changed since; null otherwise.
     */
    public Hashtable getOriginalValues() {
        return originalValues;
    }

    public void setOriginalValues(Hashtable _originalValues) {
        originalValues = _originalValues;
    }

    /**
     * Puts the downloaded values back and forgets the change.
     */
    public void undoChanges() {
        if (originalValues != null)
            values = originalValues;
        originalValues = null;
        modified = false;
        // Clearing the state also takes back a DONE mark, so the record can be edited again.
        state = "";
        error = "";
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean _isNew) {
        isNew = _isNew;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean _modified) {
        modified = _modified;
    }

    public boolean isToBeDeleted() {
        return toBeDeleted;
    }

    /**
     * Marks the record to be deleted when its bean's manager saves.
     */
    public void delete() {
        // The record stays in place until then; isToBeDeleted tells it apart.
        toBeDeleted = true;
        dirty = true;
    }

    /**
     * True when the record changed since it was last written to the device's database.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean _dirty) {
        dirty = _dirty;
    }

    public String getState() {
        return state;
    }

    public void setState(String _state) {
        // null becomes "", so the equals tests on state never meet null.
        state = _state == null ? "" : _state;
    }

    /**
     * True when the record, or the record it belongs to, is marked done for the next upload.
     */
    public boolean isToBeSaved() {
        // Follows the owner chain, so every record under a DONE record is read-only too.
        return state.equals(DONE) || (owner != null && owner.isToBeSaved());
    }

    /**
     * A record marked done waits for the upload and takes no more changes.
     */
    public boolean isReadOnly() {
        return isToBeSaved();
    }

    public boolean isReadOnly(String attributeName) {
        // A record-wide read-only state wins: setReadOnly(name, false) cannot make one attribute
        // of a DONE record writable.
        return isReadOnly() || readOnlyAttributes.containsKey(attributeName);
    }

    public void setReadOnly(String attributeName, boolean readOnly) {
        // Hashtable takes no null key, so a null attributeName throws NullPointerException.
        if (readOnly)
            readOnlyAttributes.put(attributeName, attributeName);
        else
            readOnlyAttributes.remove(attributeName);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean _selected) {
        selected = _selected;
    }

    /**
     * The message the server gave when it refused the record at the last upload; empty if none.
     */
    public String getError() {
        return error;
    }

    public void setError(String _error) {
        // null becomes "", so an empty error means none.
        error = _error == null ? "" : _error;
    }

    /**
     * The _ID of the record this one belongs to, or null for a top-level record.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String _parentId) {
        parentId = _parentId;
    }

    /**
     * The record this one belongs to, or null for a top-level record.
     */
    public MobileMbo getOwner() {
        return owner;
    }

    public void setOwner(MobileMbo _owner) {
        owner = _owner;
    }
}
