package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * Stand-in for the business platform's record that has a status.
 */
public interface StatefulMboRemote extends MboRemote {

    /**
     * Changes the status (a value of the status domain) as of the date, with a memo.
     */
    public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException;
}
