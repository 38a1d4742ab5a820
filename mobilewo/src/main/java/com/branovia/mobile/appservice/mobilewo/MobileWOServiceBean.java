package com.branovia.mobile.appservice.mobilewo;

import com.branovia.mobile.service.AbstractDataTransactionHandler;
import com.branovia.mobile.service.MobileAppMasterMboInfo;
import com.branovia.mobile.service.MobileAppMbo;
import com.branovia.mobile.service.MobileAppMboOrder;
import com.branovia.mobile.service.MobileUserInfo;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The server bean of the mobile work order app: the mobile server host hands it each upload of
 * work orders, tickets or communications (a new instance each time) and it applies them, one by
 * one, with their dependents, onto the server's records, so that the next download shows the
 * change. Work orders (and activities) go through WODataHandler.
 */
public class MobileWOServiceBean {

    public static final String WORKORDER = "WORKORDER";

    /**
     * The dependents applied with their parent record: the mobile object, the server object and
     * the where that binds its records to the parent's (a new record takes the values of its "=").
     */
    private static final String[][] DEPENDENTS = {
        {"WORKLOG", "WORKLOG", "recordkey=:wonum and siteid=:siteid and class='WORKORDER'"},
        {"WOTASKS", "WOTASK", "parent=:wonum and siteid=:siteid"},
        {"WOLABTRANS", "LABTRANS", "refwo=:wonum and siteid=:siteid"},
        {"WOMATTRANS", "MATUSETRANS", "refwo=:wonum and siteid=:siteid"},
        {"MR", "MR", "wonum=:wonum and siteid=:siteid and orgid=:orgid"},
        {"SR", "TICKET", "origrecordid=:wonum and origrecordclass='WORKORDER' and class='SR' and siteid=:siteid and orgid=:orgid"},
        {"DOCLINKS", "DOCLINKS", "ownertable='WORKORDER' and ownerid=:workorderid"},
        {"WORELWOS", "RELATEDRECORD", "recordkey=:wonum and siteid=:siteid"},
        {"WORELTICKETS", "RELATEDRECORD", "recordkey=:wonum and siteid=:siteid"},
        {"WOMULTIASSETLOCCI", "MULTIASSETLOCCI", "recordkey=:wonum and worksiteid=:siteid"},
        {"WOACTIVITY", "WOACTIVITY", "origrecordid=:ticketid and origrecordclass=:class"},
        {"TKWORKLOG", "WORKLOG", "recordkey=:ticketid and siteid=:siteid and class=:class"},
        {"TICKETASSET", "MULTIASSETLOCCI", "recordkey=:ticketid and recordclass=:class"},
        {"TKLABTRANS", "LABTRANS", "ticketid=:ticketid and ticketclass=:class"},
        {"TKRELWOS", "RELATEDRECORD", "recordkey=:ticketid and class=:class"},
        {"TKRELTICKETS", "RELATEDRECORD", "recordkey=:ticketid and class=:class"}};

    /**
     * Values that only carry a change to the server: they are not kept on its record.
     */
    private static final String[] CHANGES = {"NEWSTATUS", "NEWSTATUSMEMO", "NEWSTATUSASOFDATE", "NEWOWNER", "NEWOWNERGROUP"};

    /**
     * Set again by each applyUpload. The activity dependents are applied through it, so they use
     * the same user info and headers as that upload's work orders.
     */
    private WODataHandler woHandler = null;

    /**
     * The handler of the records that are no work orders: a status change goes through the
     * record's changeStatus.
     */
    private AbstractDataTransactionHandler recordHandler = new AbstractDataTransactionHandler() {
        public void applyMboChanges(MobileAppMbo mobileMbo, MobileAppMasterMboInfo info, MboRemote mbo)
                throws MXException, RemoteException {
            if (!mobileMbo.isNull("NEWSTATUS"))
                ((StatefulMboRemote) mbo).changeStatus(mobileMbo.getStringValue("NEWSTATUS"),
                        mobileMbo.getDateValue("NEWSTATUSASOFDATE"), mobileMbo.getStringValue("NEWSTATUSMEMO"));
        }
    };

    /**
     * Applies the uploaded rows of the mobile object (see MobileAppMbo for a row); the headers are
     * the request's (USER, APPNAME, ...). Gives, per row, null when it was applied (or given back),
     * the refusals of its dependents marked done (see applyMbo) when only they failed, and otherwise
     * the error message. A row that fails leaves the rows after it to be applied.
     */
    public Vector applyUpload(String mboName, Vector rows, Hashtable userHeaders) throws MXException, RemoteException {
        // A new handler for each upload, so its parent-number headers and its failure report level
        // count are never carried over from another upload.
        WODataHandler handler = new WODataHandler(this);
        handler.setMobileUserInfo(new MobileUserInfo(userHeaders));
        woHandler = handler;
        // The record handler shares the work order handler's user info, so both read the same
        // headers.
        recordHandler.setMobileUserInfo(handler.getMobileUserInfo());
        MobileAppMasterMboInfo info = new MobileAppMasterMboInfo();
        // Every row is added to info before the first one is applied.
        for (int i = 0; i < rows.size(); i++)
            info.addRecord((Hashtable) rows.elementAt(i));
        Vector answers = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            try {
                // Only the WORKORDER object goes through the work order handler. Tickets and
                // communications use recordHandler.
                Hashtable refused = applyMbo(WORKORDER.equals(mboName) ? handler : recordHandler, info,
                        new MobileAppMbo(mboName, (Hashtable) rows.elementAt(i)), null, null);
                answers.addElement(refused.isEmpty() ? null : refused);
            } catch (Exception e) {
                // Each row is caught on its own, so a failure is answered for that row alone.
                // Falls back to toString when the exception has no message.
                answers.addElement(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }
        return answers;
    }

    /**
     * Applies one record: a given-back record is left as the server has it; otherwise the server
     * record is found by its unique id (or added for a new record, which keeps the values the
     * server gives it), the attributes the handler does not hold back are copied, the handler's
     * changes are applied and the record is saved; its dependents follow, each in the set the
     * dependent (one of DEPENDENTS) names on the owner's record, before the handler's changes
     * after the save. A record of its own has no dependent and no owner (null); when it is not
     * marked it only carries its dependents marked done. A dependent marked done is taken or refused
     * on its own: gives the refusals, the dependent's name and id (NAME.ID) to the message.
     */
    private Hashtable applyMbo(AbstractDataTransactionHandler handler, MobileAppMasterMboInfo info, MobileAppMbo mobileMbo,
            String[] dependent, MboRemote owner) throws MXException, RemoteException {
        Hashtable refused = new Hashtable();
        if (MobileAppMbo.GIVEUP.equals(mobileMbo.getState()))
            return refused;
        // A top-level record with an empty state is only a carrier: its own values are not copied
        // or saved, but its dependents are still applied.
        boolean carrier = owner == null && mobileMbo.getState().length() == 0;
        // The set name joins the dependent's name and id, so each dependent gets its own set on
        // the owner. Its where is bound from the owner's values.
        MboSetRemote set = owner != null ? owner.getMboSet("$" + mobileMbo.getName() + mobileMbo.getId(), dependent[1],
                dependent[2]) : handler.getMboSet(mobileMbo, info);
        // Used when the handler gives no set, which WODataHandler does for work orders that are
        // neither CHANGE nor RELEASE.
        if (set == null)
            set = MXServer.getMXServer().getMboSet(mobileMbo.getName(), handler.getMobileUserInfo().getUserInfo());
        MboRemote mbo;
        Vector given = new Vector();
        if (mobileMbo.isNew()) {
            mbo = set.add();
            // Every attribute name of the new record goes into given, so the copy below skips them
            // all. Only the handler's changes set values on a new record.
            given.addAll(Arrays.asList(((Mbo) mbo).getAttributeNames()));
        } else {
            set.setQbeExactMatch(true);
            // Exact match on the server's unique id column. The "=" prefix makes the QBE an
            // equality.
            set.setQbe(MXServer.getMXServer().getUniqueIdName(((MboSet) set).getName()), "=" + mobileMbo.getId());
            mbo = set.getMbo(0);
            if (mbo == null)
                throw new MXApplicationException("mobilewo", "recordnotfound",
                        new Object[] {mobileMbo.getName(), String.valueOf(mobileMbo.getId())});
        }
        if (!carrier) {
            for (Enumeration e = mobileMbo.getAttributeNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                // An attribute is copied only when it is not the unique id, not already given by
                // the server, not one of CHANGES, and not held back by the handler.
                if (!isUniqueId(mbo, name) && !given.contains(name) && !Arrays.asList(CHANGES).contains(name)
                        && !handler.canIgnoreMboAttribute(info, info.getAttributeInfo(name), mobileMbo, mbo))
                    mbo.setValue(name, mobileMbo.getStringValue(name));
            }
            handler.applyMboChanges(mobileMbo, info, mbo);
            handler.applyChanges(mobileMbo, info, mbo);
            handler.applyChangesBeforeSave(mobileMbo, info, mbo);
            // Saved before the dependents, so their wheres bind to the saved parent's keys, such
            // as a new record's WONUM.
            set.save();
        }
        for (int i = 0; i < DEPENDENTS.length; i++) {
            for (Enumeration e = mobileMbo.getDependents(DEPENDENTS[i][0]); e.hasMoreElements();) {
                MobileAppMbo dependentMbo = (MobileAppMbo) e.nextElement();
                try {
                    // WOACTIVITY dependents go through the work order handler. Every other
                    // dependent, on a work order or a ticket, goes through recordHandler.
                    refused.putAll(applyMbo(DEPENDENTS[i][1].equals("WOACTIVITY") ? woHandler : recordHandler,
                            info.getDependentInfo(DEPENDENTS[i][0]), dependentMbo, DEPENDENTS[i], mbo));
                } catch (MXException x) {
                    // A dependent with an empty state is applied with its owner: its failure fails
                    // the whole record.
                    if (dependentMbo.getState().length() == 0)
                        throw x;
                    // Resetting the dependent's set drops its pending changes, so the owner's
                    // final save does not write the refused dependent.
                    mbo.getMboSet("$" + dependentMbo.getName() + dependentMbo.getId(), DEPENDENTS[i][1],
                            DEPENDENTS[i][2]).reset();
                    refused.put(dependentMbo.getName() + "." + dependentMbo.getId(), x.getMessage());
                }
            }
        }
        // Runs after all dependents are applied, so the handler's after-save work sees them.
        if (!carrier)
            handler.applyChangesAfterSave(mobileMbo, info, mbo);
        // Saves again, for the dependents and the after-save changes. A carrier is saved here too.
        set.save();
        return refused;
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
        // Collections.sort is stable, so dependents that compare equal keep the order the upload
        // gave.
        Collections.sort(dependents, order);
        return dependents.elements();
    }
}
