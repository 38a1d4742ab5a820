package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's asset record, as its callers see it.
 */
public interface AssetRemote extends MboRemote {

    /**
     * Reports a past down period of the asset, for the owner record (a work order).
     */
    public void reportDowntime(MboRemote owner, Date startDate, Date endDate, double downtime, String code,
            boolean operational) throws MXException, RemoteException;

    /**
     * Records that the asset went up (running) or down at the date, for the owner record.
     */
    public void recordAssetStatusChange(MboRemote owner, Date changeDate, String code, boolean running)
            throws MXException, RemoteException;
}
