package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's work order record (WORKORDER): status changes with a
 * status history (WOSTATUS), the initial status and class of a new one, editability of the
 * actuals, the move of its assets, failure reports from failure lists. The relationships it uses
 * (WOSTATUS, ALLASSET, FAILUREREPORT, LABTRANS, ...) are declared in the seed file. Statuses are
 * values of the WOSTATUS synonym domain.
 */
public class WO extends Mbo implements WORemote, StatefulMboRemote {

    private String internalStatus(String status) throws MXException {
        return getTranslator().toInternalString("WOSTATUS", status);
    }

    /**
     * Changes STATUS and STATUSDATE and adds a WOSTATUS history record. The new status must be a
     * value of WOSTATUS other than the current one; a closed or cancelled work order keeps its status.
     */
    public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException {
        MboSetRemote domain = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", getUserInfo());
        domain.setQbeExactMatch(true);
        domain.setQbe("DOMAINID", "WOSTATUS");
        domain.setQbe("VALUE", status);
        if (status == null || domain.count() == 0)
            throw new MXApplicationException("workorder", "invalidstatus", new Object[] {status});
        String current = internalStatus(getString("STATUS"));
        if (current.equals("CLOSE") || current.equals("CAN"))
            throw new MXApplicationException("workorder", "statusfinal", new Object[] {getString("WONUM"), getString("STATUS")});
        if (status.equals(getString("STATUS")))
            throw new MXApplicationException("workorder", "samestatus", new Object[] {getString("WONUM"), status});
        Date date = asOfDate == null ? new Date() : asOfDate;
        setValue("STATUS", status, NOACCESSCHECK);
        setValue("STATUSDATE", date);
        if (internalStatus(status).equals("CLOSE"))
            setValue("HISTORYFLAG", "1", NOACCESSCHECK);
        MboRemote history = getMboSet("WOSTATUS").add();
        history.setValue("STATUS", status);
        history.setValue("CHANGEDATE", date);
        history.setValue("MEMO", memo);
        history.setValue("CHANGEBY", getUserInfo() == null ? "" : getUserInfo().getUserName());
    }

    /**
     * A new work order the upload left without a status takes the initial status WAPPR, with its
     * status date and history record; one left without a class is of class WORKORDER (the views
     * of changes, releases and activities give theirs when the record is added).
     */
    protected void beforeSave() throws MXException, RemoteException {
        if (toBeAdded() && isNull("WOCLASS"))
            setValue("WOCLASS", "WORKORDER", NOACCESSCHECK);
        if (toBeAdded() && isNull("STATUS"))
            changeStatus("WAPPR", null, null);
    }

    /**
     * Makes the related actuals (LABTRANS, TOOLTRANS, MATUSETRANS) read-only while the work order
     * waits for approval or is closed or cancelled, editable otherwise.
     */
    public void setRelatedMboEditibility(String relationName) throws MXException, RemoteException {
        String status = internalStatus(getString("STATUS"));
        boolean editable = !(status.equals("WAPPR") || status.equals("CLOSE") || status.equals("CAN"));
        ((MboSet) getMboSet(relationName)).setReadOnly(!editable);
    }

    /**
     * Moves each asset of the work order (ALLASSET) that is marked PERFORMMOVETO to its
     * MOVETOLOCATION: the asset's LOCATION changes in this work order's transaction, the mark is
     * cleared, and the set gets the warning asset#AssetMoveWasSuccess. An asset already at that
     * location is left as it is, and the set gets the warning asset#AssetAlreadyAtLocation.
     */
    public void moveAllAssets() throws MXException, RemoteException {
        MboSetRemote multi = getMboSet("ALLASSET");
        for (int i = 0; multi.getMbo(i) != null; i++) {
            MboRemote row = multi.getMbo(i);
            if (row.toBeDeleted() || !row.getBoolean("PERFORMMOVETO") || row.isNull("MOVETOLOCATION"))
                continue;
            MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", getUserInfo());
            assets.setMXTransaction(getMXTransaction());
            assets.setQbeExactMatch(true);
            assets.setQbe("ASSETNUM", row.getString("ASSETNUM"));
            assets.setQbe("SITEID", row.getString("SITEID"));
            MboRemote asset = assets.getMbo(0);
            if (asset == null)
                throw new MXApplicationException("asset", "notfound", new Object[] {row.getString("ASSETNUM")});
            String location = row.getString("MOVETOLOCATION");
            if (asset.getString("LOCATION").equals(location)) {
                ((MboSet) getThisMboSet()).addWarning(new MXApplicationException("asset", "AssetAlreadyAtLocation",
                        new Object[] {row.getString("ASSETNUM"), location}));
                continue;
            }
            asset.setValue("LOCATION", location, NOACCESSCHECK);
            row.setValue("LOCATION", location, NOACCESSCHECK);
            row.setValue("MOVETOLOCATION", "", NOACCESSCHECK);
            row.setValue("PERFORMMOVETO", false);
            ((MboSet) getThisMboSet()).addWarning(new MXApplicationException("asset", "AssetMoveWasSuccess",
                    new Object[] {row.getString("ASSETNUM"), location}));
        }
    }

    /**
     * Adds a FAILUREREPORT record for each selected failure list record (FAILURECODE, TYPE, and
     * LINENUM = its FAILURELIST) unless the work order already has one with that LINENUM.
     */
    public void copyFailListToReportSet(MboSetRemote failureListSet) throws MXException, RemoteException {
        MboSetRemote reports = getMboSet("FAILUREREPORT");
        for (int i = 0; failureListSet.getMbo(i) != null; i++) {
            Mbo list = (Mbo) failureListSet.getMbo(i);
            if (!list.isSelected())
                continue;
            boolean present = false;
            for (int j = 0; reports.getMbo(j) != null && !present; j++) {
                MboRemote report = reports.getMbo(j);
                present = !report.toBeDeleted() && report.getString("LINENUM").equals(list.getString("FAILURELIST"));
            }
            if (present)
                continue;
            MboRemote report = reports.add();
            report.setValue("FAILURECODE", list.getString("FAILURECODE"));
            report.setValue("TYPE", list.getString("TYPE"));
            report.setValue("LINENUM", list.getString("FAILURELIST"));
        }
    }
}
