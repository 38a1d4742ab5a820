package com.branovia.mobile.appservice.mobilewo;

import com.branovia.mobile.service.AbstractDataTransactionHandler;
import com.branovia.mobile.service.MobileAppMasterMboInfo;
import com.branovia.mobile.service.MobileAppMbo;
import com.branovia.mobile.service.MobileAppMboOrder;
import com.branovia.mobile.service.MobileUserInfo;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The server bean of the mobile work order app: the mobile server host hands it each upload of
 * work orders (a new instance each time) and it applies them, one by one, through WODataHandler
 * onto the server's records, so that the next download shows the change.
 */
public class MobileWOServiceBean {

    public static final String WORKORDER = "WORKORDER";

    /**
     * Applies the uploaded rows of the mobile object (see MobileAppMbo for a row); the headers are
     * the request's (USER, APPNAME, ...). Gives, per row, null when it was applied (or given back)
     * and otherwise the error message. A row that fails leaves the rows after it to be applied.
     */
    public Vector applyUpload(String mboName, Vector rows, Hashtable userHeaders) throws MXException, RemoteException {
        WODataHandler handler = new WODataHandler(this);
        handler.setMobileUserInfo(new MobileUserInfo(userHeaders));
        MobileAppMasterMboInfo info = new MobileAppMasterMboInfo();
        for (int i = 0; i < rows.size(); i++)
            info.addRecord((Hashtable) rows.elementAt(i));
        Vector answers = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            try {
                if (!WORKORDER.equals(mboName))
                    throw new MXApplicationException("mobilewo", "notworkorders", new Object[] {mboName});
                applyMbo(handler, info, new MobileAppMbo(mboName, (Hashtable) rows.elementAt(i)));
                answers.addElement(null);
            } catch (Exception e) {
                answers.addElement(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }
        return answers;
    }

    /**
     * Applies one record: a given-back record is left as the server has it; otherwise the server
     * record is found by its unique id (or added for a new record), the attributes the handler
     * does not hold back are copied, the handler's changes are applied and the record is saved.
     */
    private void applyMbo(AbstractDataTransactionHandler handler, MobileAppMasterMboInfo info, MobileAppMbo mobileMbo)
            throws MXException, RemoteException {
        if (MobileAppMbo.GIVEUP.equals(mobileMbo.getState()))
            return;
        MboSetRemote set = handler.getMboSet(mobileMbo, info);
        if (set == null)
            set = MXServer.getMXServer().getMboSet(mobileMbo.getName(), handler.getMobileUserInfo().getUserInfo());
        MboRemote mbo;
        if (mobileMbo.isNew()) {
            mbo = set.add();
        } else {
            set.setQbeExactMatch(true);
            set.setQbe(MXServer.getMXServer().getUniqueIdName(((MboSet) set).getName()), "=" + mobileMbo.getId());
            mbo = set.getMbo(0);
            if (mbo == null)
                throw new MXApplicationException("mobilewo", "recordnotfound",
                        new Object[] {mobileMbo.getName(), String.valueOf(mobileMbo.getId())});
        }
        for (Enumeration e = mobileMbo.getAttributeNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (!isUniqueId(mbo, name) && !handler.canIgnoreMboAttribute(info, info.getAttributeInfo(name), mobileMbo, mbo))
                mbo.setValue(name, mobileMbo.getStringValue(name));
        }
        handler.applyMboChanges(mobileMbo, info, mbo);
        handler.applyChanges(mobileMbo, info, mbo);
        handler.applyChangesBeforeSave(mobileMbo, info, mbo);
        set.save();
        handler.applyChangesAfterSave(mobileMbo, info, mbo);
        set.save();
    }

    /**
     * The server keeps its own unique ids: they are never copied from a mobile record.
     */
    private static boolean isUniqueId(MboRemote mbo, String attributeName) throws MXException {
        return MXServer.getMXServer().getUniqueIdName(((Mbo) mbo).getName()).equalsIgnoreCase(attributeName);
    }

    /**
     * Copies every attribute the mobile record carries (but the unique id) onto the server record.
     */
    public void applyMboChanges(MobileAppMbo mobileMbo, MboRemote mbo) throws MXException, RemoteException {
        for (Enumeration e = mobileMbo.getAttributeNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (!isUniqueId(mbo, name))
                mbo.setValue(name, mobileMbo.getStringValue(name));
        }
    }

    /**
     * The record's dependents of the named object, in the order given.
     */
    public Enumeration getOrderedDependents(MobileAppMbo mobileMbo, String dependentName, MobileAppMboOrder order) {
        Vector dependents = new Vector();
        for (Enumeration e = mobileMbo.getDependents(dependentName); e.hasMoreElements();)
            dependents.addElement(e.nextElement());
        Collections.sort(dependents, order);
        return dependents.elements();
    }
}
