/*
 * Drives work order uploads through a MobileServerHost and then reads the server's records to
 * check what MobileWOServiceBean made of them. The helpers build rows as Hashtables with the
 * "_ID", "_NEW", "_STATE" and "_DEPENDENTS" keys, nest dependents under their parent and wrap the
 * rows in an upload request for user WILSON. The host answers with one entry per row, and
 * applied() requires every entry to be null. Each test then queries the server objects as WILSON
 * and compares values, often joined into a space-separated string by values().
 */
package com.branovia.mobile.appservice.mobilewo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobileserver.MobileServerHost;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * Uploads of work orders through the mobile server host stand-in, which hands them to
 * MobileWOServiceBean as it does for the device; the server's records are checked afterwards.
 */
public class MobileWOServiceBeanTest {

    /**
     * failureUpload indexes this table with a failure list number given as text, so list "2" gives
     * LEAK and list "3" gives SEALWORN.
     */
    private static final String[] FAILURE_CODES = {"", "PUMPS", "LEAK", "SEALWORN", "REPLSEAL"};

    private MobileServerHost host;

    @Before
    public void startHost() throws Exception {
        // The host is rebuilt from its settings resource and loadSeed is called before every test,
        // so no host state is carried from one test to the next.
        Properties settings = new Properties();
        settings.load(MobileServerHost.class.getResourceAsStream(MobileServerHost.SETTINGS_RESOURCE));
        host = new MobileServerHost(settings);
        host.loadSeed();
    }

    // Rows as the host passes them.

    private static Hashtable put(Hashtable row, String[] values) {
        // Values alternate name and value; a later pair overwrites an earlier one of the same
        // name, and an odd count makes values[i + 1] run past the end.
        for (int i = 0; i < values.length; i += 2)
            row.put(values[i], values[i + 1]);
        return row;
    }

    /**
     * A row of the server record id, or of a record made on the device (negative id).
     */
    private static Hashtable row(String id, String[] values) {
        Hashtable row = new Hashtable();
        row.put("_ID", id);
        // A leading "-" marks a row made on the device, so "-1" gives _NEW "1" and "1" gives "0".
        // Every row is marked DONE, so the bean applies it rather than treating it as a carrier
        // (empty state) or leaving it (GIVEUP).
        row.put("_NEW", id.startsWith("-") ? "1" : "0");
        row.put("_STATE", "DONE");
        return put(row, values);
    }

    /**
     * A work order row with the attributes the device always sends, then the values given.
     */
    private static Hashtable wo(String id, String[] values) {
        // The given values are put after these defaults and so override them; for example, WOCLASS
        // CHANGE replaces WORKORDER. The empty NEWSTATUS and NEWOWNER values count as null, so
        // they change nothing.
        return put(row(id, new String[] {"SITEID", "BEDFORD", "WOCLASS", "WORKORDER", "NEWSTATUS", "",
                "NEWOWNER", "", "NEWOWNERGROUP", ""}), values);
    }

    private static Hashtable depend(Hashtable row, String name, Hashtable dependent) {
        // The "_DEPENDENTS" table and each named Vector are made on first use, so repeated calls
        // append in call order, which is the order getDependents hands them to the bean.
        Hashtable dependents = (Hashtable) row.get("_DEPENDENTS");
        if (dependents == null) {
            dependents = new Hashtable();
            row.put("_DEPENDENTS", dependents);
        }
        if (dependents.get(name) == null)
            dependents.put(name, new Vector());
        ((Vector) dependents.get(name)).addElement(dependent);
        return row;
    }

    private Vector upload(Hashtable[] rows) throws Exception {
        // The USER header names the server user the bean works as, and the name WORKORDER makes
        // the bean apply the rows through its WODataHandler.
        Hashtable properties = new Hashtable();
        properties.put("USER", "WILSON");
        properties.put("PASSWORD", "wilson");
        properties.put("APPNAME", "MOBILEWO");
        Hashtable request = new Hashtable();
        request.put("action", "upload");
        request.put("properties", properties);
        request.put("name", "WORKORDER");
        Vector list = new Vector();
        for (int i = 0; i < rows.length; i++)
            list.addElement(rows[i]);
        request.put("rows", list);
        return (Vector) host.perform(request);
    }

    private void applied(Hashtable[] rows) throws Exception {
        // The message names the index of the first row whose answer is not null.
        Vector answers = upload(rows);
        for (int i = 0; i < answers.size(); i++)
            assertNull("row " + i, answers.elementAt(i));
    }

    // The server's records.

    private static MboSetRemote records(String object, String where) throws Exception {
        // Records are read as the same user that uploads, WILSON.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, new UserInfo("WILSON"));
        set.setWhere(where);
        return set;
    }

    private static MboRemote record(String object, String where) throws Exception {
        // Gives the first matching record, or null when none matches.
        return records(object, where).getMbo(0);
    }

    private static String values(MboSetRemote set, String attribute) throws Exception {
        // Joins the attribute's values in set order, for example "2 3"; an empty set gives "".
        StringBuffer text = new StringBuffer();
        for (int i = 0; set.getMbo(i) != null; i++)
            text.append(i == 0 ? "" : " ").append(set.getMbo(i).getString(attribute));
        return text.toString();
    }

    @Test
    public void newRecordsAreNumberedByTheirAutoKeyInTheirOwnSetsWithParentsMapped() throws Exception {
        applied(new Hashtable[] {
            wo("-1", new String[] {"WONUM", "L1001", "WOCLASS", "CHANGE", "DESCRIPTION", "Swap pump",
                    "RELEASEPOLICIES", "not for a change"}),
            wo("-2", new String[] {"WONUM", "L1002", "WOCLASS", "ACTIVITY", "PARENT", "L1001"}),
            wo("-3", new String[] {"WONUM", "L1003", "WOCLASS", "RELEASE", "RELEASEPOLICIES", "Weekends only"})});
        // The local numbers are not kept: the change is expected as 2001, the activity as 1005
        // with its PARENT mapped from L1001 to 2001, and the release as 3001. RELEASEPOLICIES is
        // expected to be empty on the change and to survive only on the release.
        MboRemote change = record("WORKORDER", "wonum='2001'");
        assertEquals("CHANGE", change.getString("WOCLASS"));
        assertEquals("Swap pump", change.getString("DESCRIPTION"));
        assertEquals("", change.getString("RELEASEPOLICIES"));
        assertEquals("2001", record("WORKORDER", "wonum='1005'").getString("PARENT"));
        MboRemote release = record("WORKORDER", "wonum='3001'");
        assertEquals("RELEASE", release.getString("WOCLASS"));
        assertEquals("Weekends only", release.getString("RELEASEPOLICIES"));
        // WONUM has no autokey name, so the numbers checked above cannot come from a WONUM
        // autokey.
        assertNull(MXServer.getMXServer().getMaximoDD().getMboValueInfo("WORKORDER", "WONUM").getAutoKeyName());
    }

    @Test
    public void statusChangeKeepsTheMoveFlagsAndAGivenBackRecordIsLeft() throws Exception {
        // The first upload only sets the move flag on multi row 1, with no status change.
        applied(new Hashtable[] {depend(wo("1", new String[] {"WONUM", "1001"}), "WOMULTIASSETLOCCI",
                row("1", new String[] {"PERFORMMOVETO", "1", "MOVETOLOCATION", "BOILERRM"}))});
        // The status change to INPRG must keep that flag and leave asset 11430 at PUMPHOUSE.
        applied(new Hashtable[] {wo("1", new String[] {"WONUM", "1001", "NEWSTATUS", "INPRG",
                "NEWSTATUSASOFDATE", "2024-03-08 10:00:00", "NEWOWNER", "SMITH"})});
        MboRemote wo = record("WORKORDER", "wonum='1001'");
        assertEquals("INPRG", wo.getString("STATUS"));
        assertEquals("2024-03-08 10:00:00", wo.getString("STATUSDATE"));
        assertEquals("SMITH", wo.getString("OWNER"));
        assertEquals("INPRG", values(records("WOSTATUS", "wonum='1001'"), "STATUS"));
        assertTrue(record("MULTIASSETLOCCI", "multiid=1").getBoolean("PERFORMMOVETO"));
        assertEquals("PUMPHOUSE", record("ASSET", "assetnum='11430'").getString("LOCATION"));

        // A GIVEUP row still answers null but changes nothing, so the status stays INPRG despite
        // NEWSTATUS COMP.
        Hashtable givenBack = wo("1", new String[] {"WONUM", "1001", "NEWSTATUS", "COMP", "DESCRIPTION", "x"});
        givenBack.put("_STATE", "GIVEUP");
        applied(new Hashtable[] {givenBack});
        assertEquals("INPRG", record("WORKORDER", "wonum='1001'").getString("STATUS"));
    }

    @Test
    public void completionMovesTheAssetsUnlessAnotherWarningComes() throws Exception {
        // Completing with the move flag set is expected to move asset 11430 to BOILERRM and clear
        // the flag to "0".
        applied(new Hashtable[] {depend(wo("1", new String[] {"WONUM", "1001", "NEWSTATUS", "COMP"}),
                "WOMULTIASSETLOCCI", row("1", new String[] {"PERFORMMOVETO", "1", "MOVETOLOCATION", "BOILERRM"}))});
        assertEquals("COMP", record("WORKORDER", "wonum='1001'").getString("STATUS"));
        assertEquals("BOILERRM", record("ASSET", "assetnum='11430'").getString("LOCATION"));
        assertEquals("0", record("MULTIASSETLOCCI", "multiid=1").getString("PERFORMMOVETO"));

        Vector answers = upload(new Hashtable[] {depend(wo("2", new String[] {"WONUM", "1002", "NEWSTATUS", "FLDCOMP"}),
                "WOMULTIASSETLOCCI", row("2", new String[] {"PERFORMMOVETO", "1", "MOVETOLOCATION", "BOILERRM"}))});
        // Asset 12750 is expected to be at BOILERRM already, so the warning comes back as the
        // row's answer text in "group#key: arguments" form.
        assertEquals("asset#AssetAlreadyAtLocation: 12750, BOILERRM", answers.elementAt(0));
    }

    @Test
    public void duplicatePrimaryAssetRowsLeaveOne() throws Exception {
        applied(new Hashtable[] {wo("1", new String[] {"WONUM", "1001", "ASSETNUM", "12750", "LOCATION", "BOILERRM"})});
        // A single value with no space shows that exactly one primary row remains, the one for
        // 12750.
        assertEquals("12750", values(records("MULTIASSETLOCCI", "recordkey='1001' and isprimary=1"), "ASSETNUM"));
    }

    /**
     * Uploads work order 1001 with a changed failure report of the failure lists given (up to three
     * levels); the device last saw the server's report.
     */
    private Vector failureUpload(String[] lists, String origFailureCode) throws Exception {
        // The ORIG_ values carry what the device last saw, and the bean compares them with the
        // server's report to detect a conflicting change.
        Hashtable row = wo("1", new String[] {"WONUM", "1001", "FAILUREREPORTCHANGED", "1", "FAILURECODE", "PUMPS",
                "ORIG_FAILURECODE", origFailureCode});
        MboSetRemote reports = records("FAILUREREPORT", "wonum='1001'");
        reports.setOrderBy("linenum");
        // Levels 1 to 3 come from lists[0] to lists[2]; a missing or empty list leaves the level
        // empty. Each level's ORIG_ code is read from the server report line in the same linenum
        // position.
        for (int x = 1; x <= 3; x++) {
            String list = x <= lists.length ? lists[x - 1] : "";
            String code = list.length() == 0 ? "" : FAILURE_CODES[Integer.parseInt(list)];
            row.put("FAILURECODE" + x, code);
            row.put("FAILURECODE" + x + "_DISPLAY", code);
            row.put("FAILURECODE" + x + "_FAILURELIST", list);
            row.put("ORIG_FAILURECODE" + x, reports.getMbo(x - 1) == null ? "" : reports.getMbo(x - 1).getString("FAILURECODE"));
        }
        return upload(new Hashtable[] {row});
    }

    private static String reportLines() throws Exception {
        MboSetRemote reports = records("FAILUREREPORT", "wonum='1001'");
        reports.setOrderBy("linenum");
        return values(reports, "LINENUM");
    }

    @Test
    public void failureReportsAreAddedReconciledAndCleared() throws Exception {
        // Lists 2 and 3 add two lines and set PROBLEMCODE to LEAK. Then 3 is replaced by 4, the
        // report is cut to one line, and it is cleared.
        assertNull(failureUpload(new String[] {"2", "3"}, "PUMPS").elementAt(0));
        assertEquals("2 3", reportLines());
        assertEquals("LEAK", record("WORKORDER", "wonum='1001'").getString("PROBLEMCODE"));
        assertNull(failureUpload(new String[] {"2", "4"}, "PUMPS").elementAt(0));
        assertEquals("2 4", reportLines());
        assertNull(failureUpload(new String[] {"2"}, "PUMPS").elementAt(0));
        assertEquals("2", reportLines());
        // Clearing with ORIG_FAILURECODE LEAK, which differs from the server's PUMPS, is refused,
        // and the report is kept until an upload with the matching PUMPS clears it.
        assertEquals("mobilewox#failurereportexists", failureUpload(new String[] {}, "LEAK").elementAt(0));
        assertNull(failureUpload(new String[] {}, "PUMPS").elementAt(0));
        assertEquals("", reportLines());
    }

    @Test
    public void downtimeReportsReachTheAssetInDateOrder() throws Exception {
        Hashtable row = wo("1", new String[] {"WONUM", "1001"});
        // The reports are added out of date order (12:00, 09:00, then March 1), and the asset must
        // see them sorted by date.
        depend(row, "DOWNTIMEREPORT", row("-1", new String[] {"ISDOWNTIMEREPORT", "0", "OPERATIONAL", "1",
                "ASSETSTATUSDATE", "2024-03-08 12:00:00", "STATUSCHANGEDATE", "2024-03-08 12:00:00", "STATUSCHANGECODE", "FIXED"}));
        depend(row, "DOWNTIMEREPORT", row("-2", new String[] {"ISDOWNTIMEREPORT", "0", "OPERATIONAL", "0",
                "ASSETSTATUSDATE", "2024-03-08 09:00:00", "STATUSCHANGEDATE", "2024-03-08 09:00:00", "STATUSCHANGECODE", "LEAK"}));
        depend(row, "DOWNTIMEREPORT", row("-3", new String[] {"ISDOWNTIMEREPORT", "1", "OPERATIONAL", "0",
                "ASSETSTATUSDATE", "2024-03-01 08:00:00", "STARTDATE", "2024-03-01 08:00:00", "ENDDATE", "2024-03-01 10:00:00",
                "DOWNTIME", "2", "CODE", "LEAK"}));
        applied(new Hashtable[] {row});
        MboRemote asset = record("ASSET", "assetnum='11430'");
        assertTrue(asset.getBoolean("ISRUNNING"));
        // The total of 5.0 is the reported DOWNTIME of 2 plus the 3 hours from the 09:00 stop to
        // the 12:00 restart.
        assertEquals(5.0, asset.getDouble("TOTDOWNTIME"), 0.001);
        MboSetRemote history = records("ASSETSTATUS", "assetnum='11430'");
        history.setOrderBy("changedate");
        // The history is expected in change-date order: LEAK on March 1, LEAK at 09:00 and FIXED
        // at 12:00.
        assertEquals("LEAK LEAK FIXED", values(history, "CODE"));
    }

    @Test
    public void aReadingGoesToTheFirstActiveMeterOfThatName() throws Exception {
        // The RUNHOURS reading of 150 on work order 1002 and the PRESSURE reading of 50 on work
        // order 1001 go in one upload as two rows.
        applied(new Hashtable[] {
            depend(wo("2", new String[] {"WONUM", "1002"}), "ASSETMETERREADINGS", row("-1", new String[] {
                    "METERNAME", "RUNHOURS", "NEWREADING", "150", "NEWREADINGDATE", "2024-03-08 10:00:00",
                    "INSPECTOR", "WILSON", "DOROLLOVER", "0", "ISDELTA", "0"})),
            depend(wo("1", new String[] {"WONUM", "1001"}), "LOCMETERREADINGS", row("-2", new String[] {
                    "METERNAME", "PRESSURE", "NEWREADING", "50", "NEWREADINGDATE", "2024-03-08 10:00:00"}))});
        // Only the second of asset 12750's meters is expected to change to 150.0; the others keep
        // 4000 and 100.
        assertEquals("4000 150.0 100", values(records("ASSETMETER", "assetnum='12750'"), "LASTREADING"));
        assertEquals("50", record("LOCATIONMETER", "location='PUMPHOUSE'").getString("LASTREADING"));
        assertEquals("WILSON", record("METERREADING", "assetnum='12750'").getString("INSPECTOR"));
    }
}
