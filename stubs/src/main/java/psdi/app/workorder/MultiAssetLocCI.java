package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's multi asset, location and CI record (MULTIASSETLOCCI):
 * one asset, location or CI a work order (RECORDKEY, WORKSITEID) works on. Its attribute updates
 * (AUTOATTRUPDATE records: ATTRIBUTE, NEWVALUE) reach the asset, location or CI on request.
 */
public class MultiAssetLocCI extends Mbo implements MultiAssetLocCIRemote {

    /**
     * The set's relation name picks the updates and their target: ALLASSET the
     * ASSETAUTOATTRUPDATE records onto the ASSET, ALLLOCATION the LOCAUTOATTRUPDATE records onto
     * the LOCATIONS record, ALLCI the CIAUTOATTRUPDATE records onto the CI. The target changes in
     * this record's transaction; a missing target is left alone.
     */
    public void modifyAssetLocationAttributes() throws MXException, RemoteException {
        String relationName = ((MboSet) getThisMboSet()).getRelationName();
        String updates;
        String target;
        String key;
        if (relationName.equalsIgnoreCase("ALLASSET")) {
            updates = "ASSETAUTOATTRUPDATE";
            target = "ASSET";
            key = "ASSETNUM";
        } else if (relationName.equalsIgnoreCase("ALLLOCATION")) {
            updates = "LOCAUTOATTRUPDATE";
            target = "LOCATIONS";
            key = "LOCATION";
        } else if (relationName.equalsIgnoreCase("ALLCI")) {
            updates = "CIAUTOATTRUPDATE";
            target = "CI";
            key = "CINUM";
        } else {
            return;
        }
        if (isNull(key))
            return;
        MboSetRemote targets = MXServer.getMXServer().getMboSet(target, getUserInfo());
        targets.setMXTransaction(getMXTransaction());
        targets.setQbeExactMatch(true);
        targets.setQbe(key, getString(key));
        if (!key.equals("CINUM"))
            targets.setQbe("SITEID", getString("SITEID"));
        MboRemote targetMbo = targets.getMbo(0);
        if (targetMbo == null)
            return;
        MboSetRemote rows = getMboSet(updates);
        for (int i = 0; rows.getMbo(i) != null; i++) {
            MboRemote row = rows.getMbo(i);
            if (!row.toBeDeleted())
                targetMbo.setValue(row.getString("ATTRIBUTE"), row.getString("NEWVALUE"), NOACCESSCHECK);
        }
    }
}
