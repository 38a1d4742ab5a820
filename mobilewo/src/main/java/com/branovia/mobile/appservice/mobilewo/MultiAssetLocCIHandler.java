package com.branovia.mobile.appservice.mobilewo;

import com.branovia.mobile.service.MobileAppMasterMboInfo;
import com.branovia.mobile.service.MobileAppMbo;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Applies an uploaded multi asset, location and CI record (WOMULTIASSETLOCCI) of a work order to
 * its server record (MULTIASSETLOCCI).
 */
public class MultiAssetLocCIHandler {

    /**
     * Copies the attributes the mobile record carries (but the unique id) onto the server record;
     * nothing when there is no server record (null).
     */
    public void copyAttributes(MobileAppMbo mobileMbo, MobileAppMasterMboInfo info, MboRemote mbo) throws MXException,
            RemoteException {
        // Without a server record the mobile row is skipped, and no error is raised.
        if (mbo == null)
            return;
        // The unique id name is looked up once for the record's object and compared without case
        // below.
        String uniqueIdName = MXServer.getMXServer().getUniqueIdName(((Mbo) mbo).getName());
        for (Enumeration e = mobileMbo.getAttributeNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (!name.equalsIgnoreCase(uniqueIdName))
                mbo.setValue(name, mobileMbo.getStringValue(name));
        }
    }
}
