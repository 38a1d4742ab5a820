package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's record set: a query over the records of one object. The
 * query (qbe, where, order) is read when the set first fetches and again after reset; add puts
 * a new record first; save writes the changes of the set's transaction to the store.
 */
public interface MboSetRemote {

    public int count() throws MXException, RemoteException;

    /**
     * The record at the index, or null past the end.
     */
    public MboRemote getMbo(int index) throws MXException, RemoteException;

    public MboRemote add() throws MXException, RemoteException;

    public void save() throws MXException, RemoteException;

    /**
     * Drops the fetched records (and their unsaved changes); the next use fetches again.
     */
    public void reset() throws MXException, RemoteException;

    /**
     * Matches the attribute: "=value" exactly; otherwise exactly when exact match is on, else any
     * value holding it, in any case. Yes/no words match yes/no values.
     */
    public void setQbe(String attributeName, String value) throws MXException, RemoteException;

    public void setQbeExactMatch(boolean exactMatch) throws MXException, RemoteException;

    public void resetQbe() throws MXException, RemoteException;

    public void setWhere(String where) throws MXException, RemoteException;

    /**
     * Attributes separated by commas, each optionally followed by asc or desc.
     */
    public void setOrderBy(String orderBy) throws MXException, RemoteException;

    public void setRelationName(String relationName) throws MXException, RemoteException;

    /**
     * The where clause that relates the set to its owner, or null.
     */
    public String getRelationship() throws MXException, RemoteException;

    public UserInfo getUserInfo() throws MXException, RemoteException;

    public MXTransaction getMXTransaction() throws MXException, RemoteException;

    public void setMXTransaction(MXTransaction transaction) throws MXException, RemoteException;

    public boolean hasWarnings() throws MXException, RemoteException;

    public MXException[] getWarnings() throws MXException, RemoteException;
}
