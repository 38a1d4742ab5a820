package com.branovia.mobile.ui;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.CurrentTimeProvider;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.mbo.MobileMboInfo;
import com.branovia.mobile.persist.DefaultQBE;
import com.branovia.mobile.persist.RDORuntime;
import com.branovia.mobile.ui.res.pp.UIUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A query over the records of one mobile object, with a current position. A bean of a dependent
 * object (from getDataBean) holds the records that belong to its parent bean's current record and
 * follows it when that record changes. The query runs when the records are first asked for and
 * again on reset; records changed and not yet saved by the manager keep their changes across it.
 */
public class MobileMboDataBean {

    private String name;
    private MobileMboInfo info;
    private MobileMboDataBeanManager manager;
    private MobileMboDataBean parentBean;
    private DefaultQBE qbe = new DefaultQBE();
    /**
     * Null until records() first runs the query.
     */
    private Vector mbos = null;
    /**
     * The owner the records were loaded for. A different owner object, compared by identity, makes
     * records() load again.
     */
    private MobileMbo loadedOwner = null;
    /**
     * Changed records by _ID, in the order they were first kept. New records come back after the
     * stored ones in this order.
     */
    private LinkedHashMap unsaved = new LinkedHashMap();
    /**
     * One child bean per object name, made on first request.
     */
    private Hashtable childBeans = new Hashtable();
    /**
     * An index into mbos. It stays 0 when there are no records.
     */
    private int currentPosition = 0;
    private boolean online = false;

    MobileMboDataBean(String _name, MobileMboDataBeanManager _manager, MobileMboDataBean _parentBean) throws MobileApplicationException {
        name = _name;
        manager = _manager;
        parentBean = _parentBean;
        info = RDORuntime.getInstance().getMobileMboInfo(name);
    }

    public String getName() {
        return name;
    }

    public MobileMboInfo getMobileMboInfo() {
        return info;
    }

    public MobileMboDataBeanManager getDataBeanManager() {
        return manager;
    }

    public MobileMboDataBean getParentBean() {
        return parentBean;
    }

    /**
     * The record this bean's records belong to: the parent bean's current record.
     */
    public MobileMbo getOwner() throws MobileApplicationException {
        // Null for a bean with no parent, and also when the parent bean has no current record.
        return parentBean == null ? null : parentBean.getMobileMbo();
    }

    public DefaultQBE getQBE() {
        return qbe;
    }

    /**
     * The bean of a dependent object, over the records of this bean's current record.
     */
    public MobileMboDataBean getDataBean(String childName) throws MobileApplicationException {
        MobileMboDataBean child = (MobileMboDataBean) childBeans.get(childName);
        if (child == null) {
            child = new MobileMboDataBean(childName, manager, this);
            childBeans.put(childName, child);
        }
        return child;
    }

    Enumeration getChildBeans() {
        return childBeans.elements();
    }

    private Vector records() throws MobileApplicationException {
        MobileMbo owner = getOwner();
        // Moving the parent bean to another record reloads this bean on its next read and puts its
        // position back to 0.
        if (mbos == null || owner != loadedOwner)
            load(owner);
        return mbos;
    }

    // Runs the query. The records the manager has not saved yet stand in for their stored copies,
    // and new ones of the same owner are added at the end.
    private void load(MobileMbo owner) throws MobileApplicationException {
        // Changes on the list being replaced are kept first, so loading again does not lose them.
        keepUnsaved();
        Vector loaded = new Vector();
        // A child bean whose parent has no current record gets an empty list without any query.
        if (parentBean == null || owner != null) {
            RDORuntime runtime = RDORuntime.getInstance();
            String ownerId = owner == null ? null : owner.getValue("_ID");
            Vector stored = online ? loadOnline() : runtime.load(name, ownerId);
            Hashtable storedIds = new Hashtable();
            for (int i = 0; i < stored.size(); i++) {
                MobileMbo mbo = (MobileMbo) stored.elementAt(i);
                String id = mbo.getValue("_ID");
                storedIds.put(id, id);
                if (unsaved.get(id) != null)
                    mbo = (MobileMbo) unsaved.get(id);
                // Every record loaded gets the current owner, including changed ones that stand in
                // for their stored copies.
                mbo.setOwner(owner);
                // Records marked to be deleted are dropped. With the errors-only filter, only
                // records with an error message go on to the query test.
                if (!mbo.isToBeDeleted() && (!qbe.isErrorsOnly() || mbo.getError().length() > 0) && qbe.matches(mbo, info, runtime))
                    loaded.addElement(mbo);
            }
            for (Iterator it = unsaved.values().iterator(); it.hasNext();) {
                MobileMbo mbo = (MobileMbo) it.next();
                // These unsaved records are not in the stored result, such as new records. They
                // are not tested against the query, and are kept only when their parent id matches
                // the owner. A bean with no owner takes those with no parent id.
                if (storedIds.get(mbo.getValue("_ID")) == null && !mbo.isToBeDeleted()
                        && (ownerId == null ? mbo.getParentId() == null : ownerId.equals(mbo.getParentId())))
                    loaded.addElement(mbo);
            }
        }
        mbos = loaded;
        loadedOwner = owner;
        // Every load puts the position back to the first record.
        currentPosition = 0;
    }

    // The records of an online bean come from the server each time; they are never stored.
    private Vector loadOnline() throws MobileApplicationException {
        MobileMbo[] found = UIUtil.getApplication().getDefaultMobileWebServiceProxy().queryMobileMbos(name).getMobileMbos();
        Vector list = new Vector();
        for (int i = 0; i < found.length; i++)
            list.addElement(found[i]);
        return list;
    }

    private void keepUnsaved() {
        // An online bean never keeps changes, because its records come from the server each time.
        for (int i = 0; mbos != null && !online && i < mbos.size(); i++) {
            MobileMbo mbo = (MobileMbo) mbos.elementAt(i);
            // Keyed by _ID, so a record met again replaces its earlier entry.
            if (mbo.isDirty())
                unsaved.put(mbo.getValue("_ID"), mbo);
        }
    }

    /**
     * The records that changed since the last save, for the manager.
     */
    Vector getUnsaved() {
        keepUnsaved();
        Vector list = new Vector();
        for (Iterator it = unsaved.values().iterator(); it.hasNext();) {
            MobileMbo mbo = (MobileMbo) it.next();
            // Entries that are no longer dirty stay in the map but are not returned.
            if (mbo.isDirty())
                list.addElement(mbo);
        }
        return list;
    }

    void saved() {
        // Forgets every kept change, including deletions. After this, a load shows only what the
        // database holds.
        unsaved.clear();
    }

    /**
     * Runs the query again; the position goes back to the first record.
     */
    public void reset() throws MobileApplicationException {
        load(getOwner());
    }

    public int count() throws MobileApplicationException {
        return records().size();
    }

    public int getCurrentSize() throws MobileApplicationException {
        return count();
    }

    public boolean dataExists(int index) throws MobileApplicationException {
        return index >= 0 && index < count();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves to the record at index; false, and no move, when there is none.
     */
    public boolean setCurrentPosition(int index) throws MobileApplicationException {
        if (!dataExists(index))
            return false;
        currentPosition = index;
        return true;
    }

    public MobileMbo getMobileMbo() throws MobileApplicationException {
        // Null when the bean has no records.
        return getMobileMbo(currentPosition);
    }

    /**
     * The record at index, or null past the end.
     */
    public MobileMbo getMobileMbo(int index) throws MobileApplicationException {
        Vector list = records();
        return index >= 0 && index < list.size() ? (MobileMbo) list.elementAt(index) : null;
    }

    public String getValue(String attributeName) throws MobileApplicationException {
        return getValue(currentPosition, attributeName);
    }

    public String getValue(int index, String attributeName) throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo(index);
        // A missing record reads as an empty string rather than null.
        return mbo == null ? "" : mbo.getValue(attributeName);
    }

    public void setValue(String attributeName, String value) throws MobileApplicationException {
        setValue(currentPosition, attributeName, value);
    }

    public void setValue(String attributeName, String value, boolean validate) throws MobileApplicationException {
        // The validate flag has no effect. This does the same as the two-argument form.
        setValue(currentPosition, attributeName, value);
    }

    public void setValue(int index, String attributeName, String value) throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo(index);
        // Writing with no record at that index is an error that names the object.
        if (mbo == null)
            throw new MobileApplicationException("norecord", new Object[] {name});
        mbo.setValue(attributeName, value);
    }

    public void insert() throws MobileApplicationException {
        insert(count());
    }

    /**
     * Adds a new record at index, belonging to the owner, and makes it current.
     */
    public void insert(int index) throws MobileApplicationException {
        Vector list = records();
        MobileMbo owner = getOwner();
        // A child bean can add a record only while its parent bean has a current record to own it.
        if (parentBean != null && owner == null)
            throw new MobileApplicationException("noowner", new Object[] {name});
        MobileMbo mbo = new MobileMbo(name);
        mbo.setNew(true);
        mbo.setValue("_ID", RDORuntime.getInstance().nextLocalId());
        mbo.setOwner(owner);
        // The parent id is what load() matches a new unsaved record against to keep it under this
        // owner.
        mbo.setParentId(owner == null ? null : owner.getValue("_ID"));
        // The index is clamped to the list. insert(-5) puts the record first, and insert(99) on 3
        // records puts it at index 3.
        index = Math.max(0, Math.min(index, list.size()));
        list.insertElementAt(mbo, index);
        currentPosition = index;
    }

    /**
     * Marks the current record to be deleted when the manager saves, and takes it off the list.
     */
    public void delete() throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo();
        if (mbo == null)
            return;
        mbo.delete();
        // Kept as unsaved, so the manager's save sees the deletion and load() leaves the record
        // out.
        unsaved.put(mbo.getValue("_ID"), mbo);
        records().removeElementAt(currentPosition);
        // Deleting the last record moves the position up one. With 3 records at position 2 it
        // becomes 1, and on an emptied list it stays 0.
        if (currentPosition > 0 && currentPosition >= mbos.size())
            currentPosition--;
    }

    /**
     * Deletes the record at index from the device's database now, with the records that belong to it.
     */
    public void deleteLocal(int index) throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo(index);
        if (mbo == null)
            return;
        // The database row goes first. The kept change is then forgotten so a later save cannot
        // write the record back.
        RDORuntime.getInstance().remove(name, mbo.getValue("_ID"));
        unsaved.remove(mbo.getValue("_ID"));
        remove(index);
    }

    /**
     * Takes the record at index off the list; the database keeps it.
     */
    public void remove(int index) throws MobileApplicationException {
        Vector list = records();
        if (index < 0 || index >= list.size())
            return;
        list.removeElementAt(index);
        if (currentPosition > 0 && currentPosition >= list.size())
            currentPosition--;
    }

    /**
     * Undoes the device's changes to the current record and the records that belong to it: a new
     * record is deleted, a changed one gets its downloaded values back.
     */
    public void undoChanges() throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo();
        if (mbo == null)
            return;
        RDORuntime runtime = RDORuntime.getInstance();
        String id = mbo.getValue("_ID");
        // The removal or restore and its dependents are done in one transaction. A
        // MobileApplicationException rolls it all back and is passed on.
        runtime.getRDOTransactionManager().begin();
        try {
            if (mbo.isNew()) {
                runtime.remove(name, id);
                // mbos is used directly because getMobileMbo() above has already loaded it.
                mbos.removeElementAt(currentPosition);
                if (currentPosition > 0 && currentPosition >= mbos.size())
                    currentPosition--;
            } else {
                runtime.undoDependents(name, id);
                mbo.undoChanges();
                runtime.store(mbo);
                // After the store the record holds its downloaded values, so it no longer counts
                // as changed.
                mbo.setDirty(false);
            }
            unsaved.remove(id);
            runtime.getRDOTransactionManager().commit();
        } catch (MobileApplicationException e) {
            runtime.getRDOTransactionManager().rollback();
            throw e;
        }
        // Reached only after the commit. Child beans are dropped so the records that belong to
        // this one are queried afresh when next asked for.
        childBeans.clear();
    }

    /**
     * Marks the current record done, to be sent at the next upload, and saves.
     */
    public void done() throws MobileApplicationException {
        mark(MobileMbo.DONE);
    }

    /**
     * Marks every changed record of the bean done and saves.
     */
    public void doneAll() throws MobileApplicationException {
        for (int i = 0; i < count(); i++) {
            MobileMbo mbo = getMobileMbo(i);
            // Records that are neither new nor modified keep their state.
            if (mbo.isNew() || mbo.isModified()) {
                mbo.setState(MobileMbo.DONE);
                mbo.setDirty(true);
            }
        }
        manager.save();
    }

    /**
     * Marks the current record given up, to be handed back at the next upload, and saves.
     */
    public void giveup() throws MobileApplicationException {
        mark(MobileMbo.GIVEUP);
    }

    private void mark(String state) throws MobileApplicationException {
        MobileMbo mbo = getMobileMbo();
        if (mbo == null)
            return;
        mbo.setState(state);
        // Marked dirty so the manager's save picks the record up through getUnsaved().
        mbo.setDirty(true);
        manager.save();
    }

    /**
     * The number of records of the bean that are new or changed.
     */
    public int getModifiedCount() throws MobileApplicationException {
        int modified = 0;
        for (int i = 0; i < count(); i++) {
            MobileMbo mbo = getMobileMbo(i);
            if (mbo.isNew() || mbo.isModified())
                modified++;
        }
        return modified;
    }

    /**
     * The number of stored records of the object that the server refused.
     */
    public int getErrorCount() throws MobileApplicationException {
        // Counted in the database, so this bean's query and list do not limit the number.
        return RDORuntime.getInstance().countErrors(name);
    }

    /**
     * From now on, until its query is reset, the bean holds only the records the server refused.
     */
    public void setErrorFilter() throws MobileApplicationException {
        // The flag stays set, so every later reset keeps only refused records too.
        qbe.setErrorsOnly(true);
        reset();
    }

    /**
     * The query of this bean is the only filter it has; a secondary filter needs nothing more.
     */
    public void setSecondaryFilter(boolean secondaryFilter) {
    }

    /**
     * True when the bean's query asks the server (set with setOnline) instead of the device.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean _online) {
        // Takes effect at the next load. Records already loaded stay until then, and changes on
        // them are not kept once the bean is online.
        online = _online;
    }

    public Date getCurrentTime() {
        return CurrentTimeProvider.getInstance().getCurrentTime();
    }
}
