package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's multi asset, location and CI record of a work order.
 */
public interface MultiAssetLocCIRemote extends MboRemote {

    /**
     * Applies the record's attribute updates to its asset, location or CI, by the relation name
     * of its set (ALLASSET, ALLLOCATION, ALLCI).
     */
    public void modifyAssetLocationAttributes() throws MXException, RemoteException;
}
