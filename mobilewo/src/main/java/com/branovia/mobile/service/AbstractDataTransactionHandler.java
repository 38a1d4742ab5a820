package com.branovia.mobile.service;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The base of the handlers a server bean applies uploaded records through. For each record the
 * bean finds the server record (or adds one) in the set getMboSet gives, copies each attribute
 * that canIgnoreMboAttribute does not hold back, calls applyMboChanges, applyChanges and
 * applyChangesBeforeSave, saves, calls applyChangesAfterSave and saves again. A handler overrides
 * the hooks it needs; by default nothing is held back or added.
 */
public abstract class AbstractDataTransactionHandler {

    /**
     * Null until setMobileUserInfo is called; the getter hands back whatever was set, null
     * included.
     */
    private MobileUserInfo mobileUserInfo = null;

    /**
     * The mobile user of the upload being applied.
     */
    public MobileUserInfo getMobileUserInfo() {
        return mobileUserInfo;
    }

    public void setMobileUserInfo(MobileUserInfo _mobileUserInfo) {
        mobileUserInfo = _mobileUserInfo;
    }

    /**
     * True for an attribute the bean is not to copy from the mobile record to the server record.
     */
    public boolean canIgnoreMboAttribute(MobileAppMasterMboInfo masterMboInfo, MobileAppMasterMboAttributeInfo attributeInfo,
            MobileAppMbo mobileAppMbo, MboRemote mbo) throws MXException, RemoteException {
        // False by default, so every attribute the row carries is copied; an override sees the
        // server record too.
        return false;
    }

    /**
     * The set the record belongs in, or null for the set of the server object named like the
     * mobile object.
     */
    public MboSetRemote getMboSet(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo masterMboInfo) throws MXException,
            RemoteException {
        // Null leaves the choice of set to the bean.
        return null;
    }

    /**
     * Changes of the server record beyond the copied attributes.
     */
    public void applyMboChanges(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo masterMboInfo, MboRemote mbo)
            throws MXException, RemoteException {
    }

    /**
     * Runs after applyMboChanges and before applyChangesBeforeSave; empty by default.
     */
    public void applyChanges(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo masterMboInfo, MboRemote mbo)
            throws MXException, RemoteException {
    }

    /**
     * The last hook before the first save; empty by default.
     */
    public void applyChangesBeforeSave(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo masterMboInfo, MboRemote mbo)
            throws MXException, RemoteException {
    }

    /**
     * Changes that need the saved record (its related records, other records); the bean saves
     * what they leave unsaved.
     */
    public void applyChangesAfterSave(MobileAppMbo mobileAppMbo, MobileAppMasterMboInfo masterMboInfo, MboRemote mbo)
            throws MXException, RemoteException {
    }
}
