package psdi.mbo;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's record: a copy of one stored record (or a new one) with
 * its changes until the set's transaction is saved. Record classes extend it and use the hooks
 * init (set field flags) and beforeSave (rules and history on save).
 */
public class Mbo implements MboRemote {

    /** Field flag: the attribute may not be changed. */
    public static final long READONLY = 7L;
    /** Field flag: the attribute must have a value when the record is saved. */
    public static final long REQUIRED = 128L;
    /** Access modifier: set the value even where the attribute or set is read-only. */
    public static final long NOACCESSCHECK = 2L;

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private MboSet thisMboSet;
    private Hashtable values;
    private Hashtable storedRecord;
    private Hashtable changed = new Hashtable();
    private Hashtable mboValues = new Hashtable();
    private Hashtable relatedSets = new Hashtable();
    private boolean added = false;
    private boolean deleted = false;
    private boolean selected = false;

    /**
     * Called by the set that made the record: the values, and the stored record they were copied
     * from (null for a new record).
     */
    void setUp(MboSet set, Hashtable _values, Hashtable _storedRecord) throws MXException, RemoteException {
        thisMboSet = set;
        values = _values;
        storedRecord = _storedRecord;
        added = _storedRecord == null;
        init();
    }

    /**
     * Hook for record classes, called once the record has its values.
     */
    protected void init() throws MXException, RemoteException {
    }

    /**
     * Hook for record classes, called when a changed record is about to be saved.
     */
    protected void beforeSave() throws MXException, RemoteException {
    }

    public String getName() {
        return thisMboSet.getName();
    }

    public String getTableName() throws MXException {
        return MXServer.getMXServer().getTableName(getName());
    }

    /**
     * The attributes that have a value or were set.
     */
    public String[] getAttributeNames() {
        String[] names = new String[values.size()];
        int i = 0;
        for (Enumeration e = values.keys(); e.hasMoreElements();)
            names[i++] = (String) e.nextElement();
        Arrays.sort(names);
        return names;
    }

    public String getString(String attributeName) {
        String value = (String) values.get(attributeName.toUpperCase());
        return value == null ? "" : value;
    }

    public boolean isNull(String attributeName) {
        return getString(attributeName).length() == 0;
    }

    public boolean getBoolean(String attributeName) {
        return SqlWhere.toBoolean(getString(attributeName));
    }

    public int getInt(String attributeName) throws MXException {
        return (int) getDouble(attributeName);
    }

    /**
     * The number; an empty value is 0, a yes/no value 1 or 0.
     */
    public double getDouble(String attributeName) throws MXException {
        String value = getString(attributeName).trim();
        if (value.length() == 0)
            return 0;
        if (SqlWhere.isBooleanWord(value))
            return SqlWhere.toBoolean(value) ? 1 : 0;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new MXApplicationException("system", "notanumber", new Object[] {attributeName, value});
        }
    }

    /**
     * The date (yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd); null when empty.
     */
    public Date getDate(String attributeName) throws MXException {
        // This stub keeps every value as text and parses the date on each read, so a stored text
        // that is not in either pattern throws here rather than when it was set.
        String value = getString(attributeName).trim();
        if (value.length() == 0)
            return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(value.length() > 10 ? DATE_PATTERN : "yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            throw new MXApplicationException("system", "notadate", new Object[] {attributeName, value});
        }
    }

    public void setValue(String attributeName, String value) throws MXException {
        setValue(attributeName, value, 0L);
    }

    public void setValue(String attributeName, String value, long accessModifier) throws MXException {
        String name = attributeName.toUpperCase();
        if ((accessModifier & NOACCESSCHECK) == 0) {
            if (thisMboSet.isReadOnly())
                throw new MXApplicationException("system", "setreadonly", new Object[] {getName()});
            if (getMboValue(name).isReadOnly())
                throw new MXApplicationException("system", "readonly", new Object[] {getName() + "." + name});
        }
        // Unlike the platform, this stub runs no field class, validation, action or domain check.
        // It only stores the text, with null kept as the empty string.
        String newValue = value == null ? "" : value;
        if (!newValue.equals(getString(name))) {
            values.put(name, newValue);
            changed.put(name, Boolean.TRUE);
        }
    }

    public void setValue(String attributeName, boolean value) throws MXException {
        setValue(attributeName, value ? "1" : "0");
    }

    public void setValue(String attributeName, Date value) throws MXException {
        setValue(attributeName, value == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(value));
    }

    public MboValue getMboValue(String attributeName) {
        String name = attributeName.toUpperCase();
        MboValue mboValue = (MboValue) mboValues.get(name);
        if (mboValue == null) {
            mboValue = new MboValue(this, name);
            mboValues.put(name, mboValue);
        }
        return mboValue;
    }

    public MboValueData getMboValueData(String attributeName) {
        return new MboValueData(getString(attributeName), getMboValue(attributeName).isReadOnly());
    }

    /**
     * Sets or clears a field flag (READONLY, REQUIRED) on each named attribute.
     */
    public void setFieldFlag(String[] attributeNames, long flag, boolean state) {
        for (int i = 0; i < attributeNames.length; i++)
            getMboValue(attributeNames[i]).setFlag(flag, state);
    }

    public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException {
        String name = relationName.toUpperCase();
        MboSet set = (MboSet) relatedSets.get(name);
        if (set == null) {
            String[] relationship = MXServer.getMXServer().getRelationship(getName(), name);
            if (relationship == null)
                throw new MXApplicationException("system", "norelationship", new Object[] {getName(), relationName});
            set = new MboSet(relationship[0], getUserInfo(), this, name, relationship[1]);
            relatedSets.put(name, set);
        }
        return set;
    }

    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException {
        MboSet set = (MboSet) relatedSets.get(name.toUpperCase());
        if (set == null) {
            set = new MboSet(objectName, getUserInfo(), this, name.toUpperCase(), where);
            relatedSets.put(name.toUpperCase(), set);
        }
        return set;
    }

    public MboSetRemote getThisMboSet() {
        return thisMboSet;
    }

    public MboRemote getOwner() {
        return thisMboSet.getOwner();
    }

    public UserInfo getUserInfo() {
        return thisMboSet.getUserInfo();
    }

    public MXTransaction getMXTransaction() {
        return thisMboSet.getMXTransaction();
    }

    public Translator getTranslator() throws MXException {
        return MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    public long getUniqueIDValue() throws MXException {
        String value = getString(MXServer.getMXServer().getUniqueIdName(getName()));
        return value.length() == 0 ? 0 : Long.parseLong(value);
    }

    public void delete() throws MXException {
        delete(0L);
    }

    public void delete(long accessModifier) throws MXException {
        if ((accessModifier & NOACCESSCHECK) == 0 && thisMboSet.isReadOnly())
            throw new MXApplicationException("system", "setreadonly", new Object[] {getName()});
        deleted = true;
    }

    public void select() {
        selected = true;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean toBeAdded() {
        return added;
    }

    public boolean toBeDeleted() {
        return deleted;
    }

    boolean isChanged() {
        return !deleted && (added || !changed.isEmpty());
    }

    Hashtable getValues() {
        return values;
    }

    Enumeration getRelatedSets() {
        return ((Hashtable) relatedSets.clone()).elements();
    }

    /**
     * Checks the record before a save: the record class's rules, then the required attributes.
     */
    void validate() throws MXException, RemoteException {
        if (!isChanged())
            return;
        beforeSave();
        for (Enumeration e = mboValues.elements(); e.hasMoreElements();) {
            MboValue mboValue = (MboValue) e.nextElement();
            if (mboValue.isRequired() && mboValue.isNull())
                throw new MXApplicationException("system", "required", new Object[] {getName() + "." + mboValue.getName()});
        }
    }

    /**
     * Writes the record's changes into the table's stored records (the caller holds the server).
     */
    void write(Vector records, boolean persistent) {
        if (deleted) {
            if (storedRecord != null) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.elementAt(i) == storedRecord) {
                        records.removeElementAt(i);
                        break;
                    }
                }
            }
            storedRecord = null;
            added = false;
        } else if (added) {
            if (persistent) {
                storedRecord = (Hashtable) values.clone();
                records.addElement(storedRecord);
                added = false;
            }
        } else if (storedRecord != null) {
            for (Enumeration e = changed.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                storedRecord.put(name, values.get(name));
            }
        }
        changed.clear();
    }
}
