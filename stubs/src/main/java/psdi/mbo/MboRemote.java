package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's record: text values read as text, yes/no, numbers and
 * dates, its set, its owner and the sets related to it.
 */
public interface MboRemote {

    /**
     * Declares only some of the platform interface's methods, so code built against this stub can
     * call no others.
     */
    public String getString(String attributeName) throws MXException, RemoteException;

    public boolean getBoolean(String attributeName) throws MXException, RemoteException;

    public int getInt(String attributeName) throws MXException, RemoteException;

    public double getDouble(String attributeName) throws MXException, RemoteException;

    public Date getDate(String attributeName) throws MXException, RemoteException;

    public boolean isNull(String attributeName) throws MXException, RemoteException;

    public void setValue(String attributeName, String value) throws MXException, RemoteException;

    /**
     * Sets the value; accessModifier 2 (no access check) is set even where the attribute or the
     * set is read-only.
     */
    public void setValue(String attributeName, String value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String attributeName, boolean value) throws MXException, RemoteException;

    public void setValue(String attributeName, Date value) throws MXException, RemoteException;

    public MboValueData getMboValueData(String attributeName) throws MXException, RemoteException;

    /**
     * The set of the named relationship, made on first use and then kept with the record.
     */
    public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException;

    /**
     * A set of the object's records that meet the where clause, bound to this record; made on
     * first use of the name and then kept with the record.
     */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

    public MboSetRemote getThisMboSet() throws MXException, RemoteException;

    public MboRemote getOwner() throws MXException, RemoteException;

    public UserInfo getUserInfo() throws MXException, RemoteException;

    public MXTransaction getMXTransaction() throws MXException, RemoteException;

    public long getUniqueIDValue() throws MXException, RemoteException;

    public void delete() throws MXException, RemoteException;

    public void delete(long accessModifier) throws MXException, RemoteException;

    public void select() throws MXException, RemoteException;

    public boolean toBeAdded() throws MXException, RemoteException;

    public boolean toBeDeleted() throws MXException, RemoteException;
}
