/*
 * Builds a set by filtering the server's in-memory table rows on the object's view clause, the
 * owner relationship, the where clause and the qbe, then sorts them by the order-by text and
 * copies each match into a record. The platform's own MboSet runs these filters as SQL against its
 * database; nothing here reaches a database, and save only writes changes back into those
 * in-memory rows through the transaction.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's record set (see MboSetRemote). A set made by the server
 * has a transaction of its own; a set related to a record (its owner) is saved with the owner's
 * set, and a new record in it takes the values that relate it to the owner.
 */
public class MboSet implements MboSetRemote {

    private String objectName;
    private UserInfo userInfo;
    private Mbo owner;
    private String relationName;
    private String relationship;
    private MXTransaction transaction = null;

    private Hashtable qbe = new Hashtable();
    private boolean exactMatch = false;
    private String where = null;
    private String orderBy = null;

    private Vector mbos = new Vector();
    private boolean fetched = false;
    private Vector warnings = new Vector();
    private boolean readOnly = false;

    /**
     * A set of the object's records, for the user; owner and relationship (a where clause bound to
     * the owner) are null for a set made by the server.
     */
    public MboSet(String _objectName, UserInfo _userInfo, Mbo _owner, String _relationName, String _relationship) {
        objectName = _objectName.toUpperCase();
        userInfo = _userInfo;
        owner = _owner;
        relationName = _relationName == null ? objectName : _relationName;
        relationship = _relationship;
        if (owner == null) {
            transaction = new MXTransaction();
            transaction.add(this);
        }
    }

    public String getName() {
        return objectName;
    }

    public Mbo getOwner() {
        return owner;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String name) {
        relationName = name;
    }

    public String getRelationship() {
        return relationship;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public MXTransaction getMXTransaction() {
        if (transaction == null)
            return owner.getMXTransaction();
        return transaction;
    }

    public void setMXTransaction(MXTransaction newTransaction) {
        if (transaction != null)
            transaction.remove(this);
        transaction = newTransaction;
        transaction.add(this);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * A read-only set refuses new records, deletes and changes (except with no access check).
     */
    public void setReadOnly(boolean state) {
        readOnly = state;
    }

    public void setQbe(String attributeName, String value) {
        if (value == null || value.length() == 0)
            qbe.remove(attributeName.toUpperCase());
        else
            qbe.put(attributeName.toUpperCase(), value);
    }

    public void setQbeExactMatch(boolean _exactMatch) {
        exactMatch = _exactMatch;
    }

    public void resetQbe() {
        qbe.clear();
        exactMatch = false;
    }

    public void setWhere(String _where) {
        where = _where;
    }

    public void setOrderBy(String _orderBy) {
        orderBy = _orderBy;
    }

    public void reset() {
        mbos.removeAllElements();
        fetched = false;
    }

    public int count() throws MXException, RemoteException {
        fetch();
        return mbos.size();
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException {
        fetch();
        if (index < 0 || index >= mbos.size())
            return null;
        return (MboRemote) mbos.elementAt(index);
    }

    /**
     * A new record, first in the set, with a new unique id, the values of the view or relationship
     * it belongs to and the attribute defaults (an "&AUTOKEY&" default takes its autokey's next value).
     */
    public MboRemote add() throws MXException, RemoteException {
        fetch();
        if (readOnly)
            throw new MXApplicationException("system", "setreadonly", new Object[] {objectName});
        MXServer server = MXServer.getMXServer();
        Hashtable values = new Hashtable();
        values.put(server.getUniqueIdName(objectName), String.valueOf(server.nextUniqueId(objectName)));
        Vector infos = server.getMaximoDD().getMboValueInfos(server.getTableName(objectName));
        for (int i = 0; i < infos.size(); i++) {
            MboValueInfo info = (MboValueInfo) infos.elementAt(i);
            String value = info.getDefaultValue();
            if ("&AUTOKEY&".equals(value) && info.getAutoKeyName() != null && info.getAutoKeyName().length() > 0)
                values.put(info.getAttributeName(), server.nextAutoKey(info.getAutoKeyName()));
            else if (value != null && !value.equals("&AUTOKEY&"))
                values.put(info.getAttributeName(), value);
        }
        if (server.getObjectWhere(objectName) != null)
            new SqlWhere(server.getObjectWhere(objectName)).applyDefaults(values, null);
        if (relationship != null)
            new SqlWhere(relationship).applyDefaults(values, owner.getValues());
        Mbo mbo = createMbo(values, null);
        mbos.insertElementAt(mbo, 0);
        return mbo;
    }

    public void save() throws MXException, RemoteException {
        getMXTransaction().save();
    }

    public void addWarning(MXException warning) {
        warnings.addElement(warning);
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    public MXException[] getWarnings() {
        MXException[] array = new MXException[warnings.size()];
        warnings.copyInto(array);
        return array;
    }

    private Mbo createMbo(Hashtable values, Hashtable storedRecord) throws MXException, RemoteException {
        String className = MXServer.getMXServer().getMboClassName(objectName, values);
        Mbo mbo;
        try {
            mbo = (Mbo) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new MXApplicationException("system", "noclass", new Object[] {className});
        }
        mbo.setUp(this, values, storedRecord);
        return mbo;
    }

    /**
     * Fetches the records that meet the view, the relationship, the where and the qbe, in order.
     */
    private void fetch() throws MXException, RemoteException {
        if (fetched)
            return;
        MXServer server = MXServer.getMXServer();
        Vector filters = new Vector();
        if (server.getObjectWhere(objectName) != null)
            filters.addElement(new SqlWhere(server.getObjectWhere(objectName)));
        if (where != null && where.trim().length() > 0)
            filters.addElement(new SqlWhere(where));
        SqlWhere related = relationship == null ? null : new SqlWhere(relationship);
        Vector found = new Vector();
        synchronized (server) {
            Vector records = server.getRecords(server.getTableName(objectName));
            for (int i = 0; i < records.size(); i++) {
                Hashtable record = (Hashtable) records.elementAt(i);
                boolean match = related == null || related.matches(record, owner.getValues());
                for (int j = 0; match && j < filters.size(); j++)
                    match = ((SqlWhere) filters.elementAt(j)).matches(record, null);
                if (match && matchesQbe(record))
                    found.addElement(record);
            }
        }
        sort(found);
        for (int i = 0; i < found.size(); i++) {
            Hashtable record = (Hashtable) found.elementAt(i);
            mbos.addElement(createMbo((Hashtable) record.clone(), record));
        }
        fetched = true;
    }

    private boolean matchesQbe(Hashtable record) {
        for (Enumeration e = qbe.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String wanted = (String) qbe.get(name);
            String value = record.get(name) == null ? "" : (String) record.get(name);
            boolean match;
            if (wanted.startsWith("="))
                match = SqlWhere.sameValue(value, wanted.substring(1));
            else if (exactMatch || SqlWhere.isBooleanWord(wanted))
                match = SqlWhere.sameValue(value, wanted);
            else
                match = value.toUpperCase().indexOf(wanted.toUpperCase()) >= 0;
            if (!match)
                return false;
        }
        return true;
    }

    private void sort(Vector records) {
        if (orderBy == null || orderBy.trim().length() == 0)
            return;
        final Vector names = new Vector();
        final Vector descending = new Vector();
        StringTokenizer parts = new StringTokenizer(orderBy, ",");
        while (parts.hasMoreTokens()) {
            StringTokenizer words = new StringTokenizer(parts.nextToken());
            if (!words.hasMoreTokens())
                continue;
            names.addElement(words.nextToken().toUpperCase());
            descending.addElement(Boolean.valueOf(words.hasMoreTokens() && words.nextToken().equalsIgnoreCase("desc")));
        }
        Collections.sort(records, new Comparator() {
            public int compare(Object a, Object b) {
                for (int i = 0; i < names.size(); i++) {
                    String name = (String) names.elementAt(i);
                    int result = compareValues((String) ((Hashtable) a).get(name), (String) ((Hashtable) b).get(name));
                    if (result != 0)
                        return ((Boolean) descending.elementAt(i)).booleanValue() ? -result : result;
                }
                return 0;
            }
        });
    }

    /**
     * Numbers by value, other text (dates too: yyyy-MM-dd HH:mm:ss) as text; empty first.
     */
    private static int compareValues(String a, String b) {
        String x = a == null ? "" : a;
        String y = b == null ? "" : b;
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    /**
     * Checks the changed records of this set and of the sets related to its records.
     */
    public void validateChanges(Vector seen) throws MXException, RemoteException {
        if (seen.contains(this))
            return;
        seen.addElement(this);
        Vector current = (Vector) mbos.clone();
        for (int i = 0; i < current.size(); i++) {
            Mbo mbo = (Mbo) current.elementAt(i);
            mbo.validate();
            for (Enumeration e = mbo.getRelatedSets(); e.hasMoreElements();)
                ((MboSet) e.nextElement()).validateChanges(seen);
        }
    }

    /**
     * Writes the changes of this set and of the sets related to its records to the store.
     */
    public void writeChanges(Vector seen) throws MXException {
        if (seen.contains(this))
            return;
        seen.addElement(this);
        MXServer server = MXServer.getMXServer();
        Vector current = (Vector) mbos.clone();
        synchronized (server) {
            Vector records = server.getRecords(server.getTableName(objectName));
            boolean persistent = server.isPersistent(objectName);
            for (int i = 0; i < current.size(); i++)
                ((Mbo) current.elementAt(i)).write(records, persistent);
        }
        for (int i = 0; i < current.size(); i++) {
            for (Enumeration e = ((Mbo) current.elementAt(i)).getRelatedSets(); e.hasMoreElements();)
                ((MboSet) e.nextElement()).writeChanges(seen);
        }
    }
}
