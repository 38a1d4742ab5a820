package com.branovia.mobile.appservice.mobilewo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Keeps a record's multi asset, location and CI rows (MULTIASSETLOCCI) in step with the record.
 */
public class MultiAssetLocCICopyUtil {

    /**
     * Gives the record (a work order; keyAttribute and classAttribute name its key and class) a
     * primary row for its own asset, or for its location when it has no asset, when none of its
     * primary rows is for that asset or location. The row is added in the record's transaction,
     * which is saved. A primary row for an earlier asset stays: the caller removes duplicates.
     */
    public static void processMissingMultiEntriesCopy(MboRemote mbo, String keyAttribute, String classAttribute)
            throws MXException, RemoteException {
        // The asset is used when there is one; otherwise the location. When both are empty nothing
        // is added.
        String target = mbo.isNull("ASSETNUM") ? "LOCATION" : "ASSETNUM";
        if (mbo.isNull(target))
            return;
        MboSetRemote set = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", mbo.getUserInfo());
        // The query and the new row share the record's transaction, so rows that are added but not
        // yet saved are found too.
        set.setMXTransaction(mbo.getThisMboSet().getMXTransaction());
        set.setQbeExactMatch(true);
        set.setQbe("RECORDKEY", mbo.getString(keyAttribute));
        set.setQbe("RECORDCLASS", mbo.getString(classAttribute));
        set.setQbe("WORKSITEID", mbo.getString("SITEID"));
        set.setQbe("ISPRIMARY", "true");
        // Walks the primary rows until getMbo gives null. An empty set adds the row at once.
        for (int i = 0; set.getMbo(i) != null; i++) {
            MboRemote row = set.getMbo(i);
            // A location matches only on a row with no asset, so a primary row for the same
            // location with an asset still leads to a new row.
            if (row.getString(target).equals(mbo.getString(target)) && (target.equals("ASSETNUM") || row.isNull("ASSETNUM")))
                return;
        }
        MboRemote row = set.add();
        row.setValue("RECORDKEY", mbo.getString(keyAttribute));
        row.setValue("RECORDCLASS", mbo.getString(classAttribute));
        row.setValue("WORKSITEID", mbo.getString("SITEID"));
        row.setValue("SITEID", mbo.getString("SITEID"));
        row.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
        row.setValue("LOCATION", mbo.getString("LOCATION"));
        row.setValue("ISPRIMARY", true);
        row.setValue("PERFORMMOVETO", false);
        // Saves the whole transaction, the record's changes included, not only the new row.
        mbo.getThisMboSet().getMXTransaction().save();
    }
}
