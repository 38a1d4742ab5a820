package psdi.app.asset.virtual;

import psdi.mbo.Mbo;

/**
 * Stand-in for the business platform's downtime report (DOWNTIMEREPORT, not stored): the form a
 * work order fills to report its asset's downtime or status change. Its date, code and downtime
 * fields start read-only and the dates and downtime required, until the caller clears the flags.
 */
public class DowntimeReport extends Mbo {

    protected void init() {
        setFieldFlag(new String[] {"STARTDATE", "ENDDATE", "CODE", "DOWNTIME", "STARTDATESOURCE", "STATUSCHANGECODE",
                "STATUSCHANGEDATE"}, READONLY, true);
        setFieldFlag(new String[] {"STARTDATE", "ENDDATE", "DOWNTIME", "STATUSCHANGEDATE"}, REQUIRED, true);
    }
}
