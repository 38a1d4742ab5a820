package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's asset record (ASSET): whether it is running (ISRUNNING),
 * its total downtime in hours (TOTDOWNTIME) and its up/down history (ASSETSTATUS records, by the
 * relationship of that name: ISRUNNING, CHANGEDATE, CODE, DOWNTIME, OPERATIONAL, WONUM).
 */
public class Asset extends Mbo implements AssetRemote {

    /**
     * Adds a history record of the down period and its hours to TOTDOWNTIME; downtime 0 is
     * taken from the dates. The asset's running state does not change.
     */
    public void reportDowntime(MboRemote owner, Date startDate, Date endDate, double downtime, String code,
            boolean operational) throws MXException, RemoteException {
        if (startDate == null || endDate == null || endDate.before(startDate))
            throw new MXApplicationException("asset", "baddowntimedates", new Object[] {getString("ASSETNUM")});
        double hours = downtime > 0 ? downtime : (endDate.getTime() - startDate.getTime()) / 3600000.0;
        MboRemote history = getMboSet("ASSETSTATUS").add();
        history.setValue("ISRUNNING", false);
        history.setValue("CHANGEDATE", startDate);
        history.setValue("ENDDATE", endDate);
        history.setValue("CODE", code);
        history.setValue("DOWNTIME", String.valueOf(hours));
        history.setValue("OPERATIONAL", operational);
        history.setValue("WONUM", owner == null ? "" : owner.getString("WONUM"));
        setValue("TOTDOWNTIME", String.valueOf(getDouble("TOTDOWNTIME") + hours), NOACCESSCHECK);
    }

    /**
     * Sets ISRUNNING and adds a history record. An asset coming up adds the hours since it went
     * down to TOTDOWNTIME. The asset must not already be in that state, and the date must not be
     * before its last change.
     */
    public void recordAssetStatusChange(MboRemote owner, Date changeDate, String code, boolean running)
            throws MXException, RemoteException {
        Date date = changeDate == null ? new Date() : changeDate;
        if (getBoolean("ISRUNNING") == running)
            throw new MXApplicationException("asset", running ? "alreadyup" : "alreadydown", new Object[] {getString("ASSETNUM")});
        MboSetRemote history = getMboSet("ASSETSTATUS");
        Date lastDate = null;
        for (int i = 0; history.getMbo(i) != null; i++) {
            Date changed = history.getMbo(i).getDate("CHANGEDATE");
            if (!history.getMbo(i).toBeDeleted() && changed != null && (lastDate == null || changed.after(lastDate)))
                lastDate = changed;
        }
        if (lastDate != null && date.before(lastDate))
            throw new MXApplicationException("asset", "datebeforelastchange", new Object[] {getString("ASSETNUM")});
        double hours = 0;
        if (running && lastDate != null)
            hours = (date.getTime() - lastDate.getTime()) / 3600000.0;
        MboRemote record = history.add();
        record.setValue("ISRUNNING", running);
        record.setValue("CHANGEDATE", date);
        record.setValue("CODE", code);
        record.setValue("DOWNTIME", String.valueOf(hours));
        record.setValue("WONUM", owner == null ? "" : owner.getString("WONUM"));
        setValue("ISRUNNING", running ? "1" : "0", NOACCESSCHECK);
        if (hours > 0)
            setValue("TOTDOWNTIME", String.valueOf(getDouble("TOTDOWNTIME") + hours), NOACCESSCHECK);
    }
}
