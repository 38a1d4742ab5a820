package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's work order record, as its callers see it.
 */
public interface WORemote extends MboRemote {

    /**
     * Adds a failure report (FAILUREREPORT) for each selected failure list record of the set.
     */
    public void copyFailListToReportSet(MboSetRemote failureListSet) throws MXException, RemoteException;
}
