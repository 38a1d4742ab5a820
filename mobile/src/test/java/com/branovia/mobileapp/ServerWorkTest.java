/*
 * Exercises the round trip between the device app and the in-process server: login, download of
 * work, ad hoc records, upload on refresh, automatic refresh, and the query definitions that
 * decide what is downloaded. Most tests call logIn, which starts the server and the app and
 * submits the login page, and then wait for the start center before touching data. The private
 * find builds an exact-match query on a new data bean and resets it, so each lookup reads what is
 * stored on the device at that moment. Server-side values are read through MXServer by row index
 * in the test data.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.app.DefaultMobileWebServiceProxy;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;

import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class ServerWorkTest extends AppTestSupport {

    /**
     * The server is started before the app so the login has something to answer it. The button is
     * clicked without waiting, so each caller waits for the screen it expects.
     */
    private void logIn(String user, String password) throws Exception {
        startServer();
        start(new WOApp());
        type("username", user);
        type("password", password);
        click("loginbutton");
    }

    /**
     * Exact matching is switched on before the value is set, and reset applies the query before
     * the bean is returned to the caller.
     */
    private MobileMboDataBean find(String mboName, String attribute, String value) throws Exception {
        MobileMboDataBean bean = new MobileMboDataBeanManager(mboName).getDataBean();
        bean.getQBE().setQbeExactMatch(true);
        bean.getQBE().setQBE(attribute, value);
        bean.reset();
        return bean;
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A wrong password keeps the app on the login page and shows a message that starts with
        // the server's refusal.
        logIn("WILSON", "nope");
        String message = messageBox();
        assertTrue(message, message.startsWith("The server refused"));
        assertEquals("login", app.getCurrentScreen().getId());
    }

    @Test
    public void loginDownloadsTheWorkAndTheWorkListShowsIt() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        // For this login the test data yields two work logs of class WORKORDER and seven work-list
        // rows, the first of them record 1001.
        assertEquals(2, find("WORKLOG", "CLASS", "WORKORDER").count());
        click("startworklist");
        waitForScreen("worklist");
        MobileMboDataBean workList = app.getCurrentScreen().getDataBean();
        assertEquals(7, workList.count());
        assertEquals("1001", workList.getValue(0, "RECORDID"));
        assertTrue(app.isAuthorized("REMOVEADHOC"));
    }

    @Test
    public void adHocRecordComesWithItsDependentsOnce() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        // The first download brings record 5 with one dependent work log. The second download,
        // made after a local edit is saved, is skipped because the record is already there, so the
        // device's description survives.
        app.downloadAdHocMobileMbo(null, "WORKORDER", "5");
        MobileMboDataBean adHoc = find("WORKORDER", "_ID", "5");
        assertEquals("1900", adHoc.getValue("WONUM"));
        assertEquals(1, adHoc.getDataBean("WORKLOG").count());
        assertTrue(app.isAdHocDataPresent());

        adHoc.setValue("DESCRIPTION", "changed on the device");
        adHoc.getDataBeanManager().save();
        app.downloadAdHocMobileMbo(null, "WORKORDER", "5");
        assertEquals("a record already present is not downloaded again", "changed on the device",
                find("WORKORDER", "_ID", "5").getValue("DESCRIPTION"));

        // Removing the ad hoc records only queues the request on the proxy. The next refresh sends
        // it, after which the proxy holds no ad hoc data and both settings read 0.
        app.removeAllAdHocMobileMbos(true);
        assertTrue("the request waits for the next refresh", app.getDefaultMobileWebServiceProxy().hasAdHocData());
        app.refresh(null, true, false);
        assertFalse(app.getDefaultMobileWebServiceProxy().hasAdHocData());
        assertEquals("0", app.getAppSetting("ADHOCRECORDSEXIST"));
        assertEquals("0", app.getAppSetting("REMOVEALLADHOC"));
    }

    @Test
    public void workMarkedDoneIsUploadedAndComesBackAsTheServerHasIt() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        MobileMboDataBean wo = find("WORKORDER", "WONUM", "1002");
        wo.setValue("DESCRIPTION", "Compressor inspected, filter replaced");
        // done marks the edited work order for upload. The refresh sends it and downloads it
        // again, so the device copy matches the server, is no longer modified, and the work-list
        // row shows the new description too.
        wo.done();
        app.refresh(null, true, false);
        // Row 1 of the server's work order set is work order 1002 in the test data.
        assertEquals("Compressor inspected, filter replaced", MXServer.getMXServer().getMboSet("WORKORDER", new UserInfo("WILSON"))
                .getMbo(1).getString("DESCRIPTION"));
        MobileMbo back = find("WORKORDER", "WONUM", "1002").getMobileMbo();
        assertEquals("Compressor inspected, filter replaced", back.getValue("DESCRIPTION"));
        assertFalse(back.isModified());
        assertEquals("Compressor inspected, filter replaced", find("WORKLIST", "RECORDID", "1002").getValue("DESCRIPTION"));

        MobileMboDataBean ticket = find("TICKET", "TICKETID", "SR1001");
        // A status the server refuses makes the upload fail, and the record stays on the device
        // holding the server's error text.
        ticket.setValue("NEWSTATUS", "NEW");
        ticket.done();
        app.refresh(null, true, false);
        assertTrue("a refused upload keeps the server's message", find("TICKET", "TICKETID", "SR1001").getMobileMbo().getError().length() > 0);
    }

    @Test
    public void autoRefreshUploadsWithoutTheUser() throws Exception {
        // The interval is set before logIn starts the app. In finally the timer is released and
        // the property cleared, so later tests run without auto refresh.
        System.setProperty("maximo.mobile.autorefreshinterval", "0.005");
        try {
            logIn("WILSON", "wilson");
            waitForScreen("STARTCENTER");
            MobileMboDataBean wo = find("WORKORDER", "WONUM", "1004");
            wo.setValue("DESCRIPTION", "Extinguishers checked");
            wo.done();
            // Polls up to 100 times at 50 ms, about five seconds, for the upload to reach row 3 on
            // the server. The assert after the loop still fails with the values if it never
            // arrives.
            for (int i = 0; i < 100 && !"Extinguishers checked".equals(MXServer.getMXServer()
                    .getMboSet("WORKORDER", new UserInfo("WILSON")).getMbo(3).getString("DESCRIPTION")); i++)
                Thread.sleep(50);
            assertEquals("Extinguishers checked", MXServer.getMXServer().getMboSet("WORKORDER", new UserInfo("WILSON")).getMbo(3).getString("DESCRIPTION"));
        } finally {
            app.releaseAutoRefresh();
            System.clearProperty("maximo.mobile.autorefreshinterval");
        }
    }

    @Test
    public void proxyCarriesLocaleTimeZoneAndDownloadLimits() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        DefaultMobileWebServiceProxy proxy = app.getDefaultMobileWebServiceProxy();
        // The proxy carries the JVM's default language and time-zone id, and the document download
        // size limit as the string 512.
        assertEquals(Locale.getDefault().getLanguage(), proxy.getProperty("LANGUAGE"));
        assertEquals(TimeZone.getDefault().getID(), proxy.getProperty("TIMEZONE"));
        assertEquals("512", proxy.getProperty("maximo.mobile.docdownloadsizelimitkb"));
    }

    @Test
    public void defaultQueriesComeFromTheDownloadedQueryDefinitions() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        // One work query is defined. The full list puts related queries first, so with one related
        // query the work query sits at index 1.
        String[] work = app.getDefaultQueries("WORKORDER");
        assertEquals(1, work.length);
        assertEquals(work[0], app.getDefaultWorkQueries()[0]);
        String[] all = app.getDefaultQueries();
        assertEquals("related queries first, then work queries", 2, all.length);
        assertEquals(work[0], all[1]);
    }

    @Test
    public void refreshDownloadsWhatTheDefaultQueriesSelect() throws Exception {
        logIn("WILSON", "wilson");
        waitForScreen("STARTCENTER");
        MboSetRemote queries = MXServer.getMXServer().getMboSet("MOBILEQUERY", new UserInfo("WILSON"));
        // Narrowing the first server query to work order 1002 and pressing refresh leaves only
        // that work order. Tickets, with no default query, keep both their records.
        queries.getMbo(0).setValue("WHERECLAUSE", "wonum='1002'");
        queries.save();
        click("refreshbutton");
        // The refresh is not awaited by the click, so the test polls up to about five seconds
        // until the work list holds a single work-order row.
        for (int i = 0; i < 100 && find("WORKLIST", "CLASS", "WORKORDER").count() != 1; i++)
            Thread.sleep(50);
        assertEquals(1, find("WORKORDER", "SITEID", "BEDFORD").count());
        assertEquals("1002", find("WORKLIST", "CLASS", "WORKORDER").getValue("RECORDID"));
        assertEquals("no default query, all as before", 2, find("TICKET", "SITEID", "BEDFORD").count());
    }
}
