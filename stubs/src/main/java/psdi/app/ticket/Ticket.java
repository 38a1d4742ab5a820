package psdi.app.ticket;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's ticket record (TICKET: service requests, incidents and
 * problems): status changes with a status history (TKSTATUS, declared in the seed file). Statuses
 * are values of the status domain of the ticket's class (SRSTATUS, INCIDENTSTATUS, PROBLEMSTATUS).
 */
public class Ticket extends Mbo implements StatefulMboRemote {

    /**
     * Changes STATUS and STATUSDATE and adds a TKSTATUS history record. The new status must be a
     * value of the class's status domain other than the current one.
     */
    public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException {
        MboSetRemote domain = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", getUserInfo());
        domain.setQbeExactMatch(true);
        domain.setQbe("DOMAINID", getTranslator().toInternalString("TKCLASS", getString("CLASS")) + "STATUS");
        domain.setQbe("VALUE", status);
        if (status == null || domain.count() == 0)
            throw new MXApplicationException("ticket", "invalidstatus", new Object[] {status});
        if (status.equals(getString("STATUS")))
            throw new MXApplicationException("ticket", "samestatus", new Object[] {getString("TICKETID"), status});
        Date date = asOfDate == null ? new Date() : asOfDate;
        setValue("STATUS", status, NOACCESSCHECK);
        setValue("STATUSDATE", date);
        MboRemote history = getMboSet("TKSTATUS").add();
        history.setValue("STATUS", status);
        history.setValue("CHANGEDATE", date);
        history.setValue("MEMO", memo);
        history.setValue("CHANGEBY", getUserInfo() == null ? "" : getUserInfo().getUserName());
    }
}
