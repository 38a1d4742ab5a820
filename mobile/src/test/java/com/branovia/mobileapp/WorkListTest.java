/*
 * Drives the mobile work-management client through its screens, using the login, navigation,
 * typing, menu and lookup helpers it inherits, and checks both the local records and the server
 * rows that result. Each test starts from logIn and moves between the work list, record pages and
 * the start center, so the order of clicks and screen waits is part of what is tested. Background
 * work such as refreshes and timer flags is awaited with polling loops of at most 100 sleeps of 50
 * ms, about five seconds, before asserting. Two helpers read table rendering on the Swing thread
 * to check the colour of rows with running timers.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.res.pp.controls.LookupControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The work list and what is sent from the device: its record actions, timers, service and
 * material requests, SLAs.
 */
public class WorkListTest extends WorkOrderTestSupport {

    // Moves the work list's current record to the one named, with its Previous and Next buttons.
    private void current(String recordId) throws Exception {
        // Rewinds to the first record before stepping forward, so the search never depends on
        // where the list was left; Next is clicked at most 10 times, so the assert fails for a
        // record further down or not on the list.
        while (bean().getCurrentPosition() > 0)
            click("worklistprevious");
        for (int i = 0; i < 10 && !value("RECORDID").equals(recordId); i++)
            click("worklistnext");
        assertEquals(recordId, value("RECORDID"));
    }

    /**
     * Searches the component tree depth first and returns the first JTable met in component order,
     * or null when the container holds none.
     */
    private static JTable grid(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof JTable)
                return (JTable) c;
            if (c instanceof Container && grid((Container) c) != null)
                return grid((Container) c);
        }
        return null;
    }

    // The colour the table draws the row's text in.
    private Color rowColor(final String tableId, final int row) throws Exception {
        // Swing components are read through onEdt. The renderer is prepared for column 0 of the
        // row, so the foreground returned is the one the table applies to that row's cell.
        return (Color) onEdt(new Callable() {
            public Object call() throws Exception {
                // The control found by id is a container; the table sits somewhere inside it,
                // which is why grid searches for it.
                JTable table = grid((Container) find(app.getFrame(), tableId));
                return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getForeground();
            }
        });
    }

    private MobileMbo timer(String mboName, String attribute, String value) throws Exception {
        return find(mboName, attribute, value).getMobileMbo();
    }

    /**
     * A timer can run on one record only. Starting another asks first; No leaves things as they
     * were, and Yes goes through the stop-then-start page, which completes the old timer and
     * clears its flag.
     */
    @Test
    public void aRunningTimerAsksBeforeAnotherStarts() throws Exception {
        logIn();
        open("1001");
        waitForScreen("womain");
        // Work order 1001 waits for approval, so the timer control is not shown on it.
        assertFalse("no actuals while waiting for approval", shown("wotimer"));
        click("womainworklist");
        open("1002");
        assertTrue(shown("wostarttimer"));
        click("wostarttimer");
        MobileMbo first = timer("WOLABTRANS", "REFWO", "1002");
        assertEquals("ACTIVE", first.getValue("TIMERSTATUS"));
        assertEquals("the default craft", "ELECT", first.getValue("CRAFT"));
        assertEquals("1", value("ISTIMERRUNNING"));
        assertTrue(shown("wostoptimer"));

        click("womainworklist");
        open("1003");
        click("wostarttimer");
        assertEquals("Timer running on 1002: stop it, start here?", messageBox());
        answer("No");
        assertNull("no second timer", timer("WOLABTRANS", "REFWO", "1003"));
        click("wostarttimer");
        answer("Yes");
        waitForScreen("stopthenstarttimer");
        click("stopthenstarttimerstop");
        waitForScreen("womain");
        assertEquals("COMPLETE", timer("WOLABTRANS", "REFWO", "1002").getValue("TIMERSTATUS"));
        assertEquals("0", find("WORKORDER", "WONUM", "1002").getValue("ISTIMERRUNNING"));
        assertEquals("ACTIVE", timer("WOLABTRANS", "REFWO", "1003").getValue("TIMERSTATUS"));

        click("womainworklist");
        open("IN1002");
        waitForScreen("ticketmain");
        // An actual start set before the timer starts must survive the timer's start.
        bean().setValue("ACTUALSTART", "2024-01-01 08:00:00");
        click("tkstarttimer");
        answer("Yes");
        click("stopthenstarttimerstop");
        waitForScreen("ticketmain");
        assertEquals("COMPLETE", timer("WOLABTRANS", "REFWO", "1003").getValue("TIMERSTATUS"));
        assertEquals("INCIDENT", timer("TKLABTRANS", "TICKETID", "IN1002").getValue("TICKETCLASS"));
        assertEquals("an earlier actual start stays", "2024-01-01 08:00:00", value("ACTUALSTART"));
        click("tkstoptimer");
        waitForScreen("tkstoptimer");
        type("tkstoptimerfinish", "2030-01-01 08:00:00");
        click("tkstoptimerstop");
        waitForScreen("ticketmain");
        MobileMbo stopped = timer("TKLABTRANS", "TICKETID", "IN1002");
        assertEquals("COMPLETE", stopped.getValue("TIMERSTATUS"));
        assertEquals("2030-01-01 00:00:00", stopped.getValue("FINISHDATE"));
        assertTrue(shown("tkstarttimer"));
    }

    /**
     * List menu actions apply to the record made current with current(), and Mark All Done touches
     * only records that were changed.
     */
    @Test
    public void workListActsOnItsCurrentRecord() throws Exception {
        logIn();
        open("1002");
        click("wostarttimer");
        type("wodescription", "Inspect the compressor and its dryer");
        click("womainsave");
        click("womainworklist");
        click("worklistrefresh");
        waitForScreen("worklist");
        // The running-timer flag of row 1 arrives after the refresh, so the test waits up to 5 s
        // for it before reading the row colour.
        for (int i = 0; i < 100 && bean().getValue(1, "ISTIMERRUNNING").length() == 0; i++)
            Thread.sleep(50);
        assertEquals("the row of a running timer", new Color(0x0040C0), rowColor("worklisttable", 1));
        assertFalse(new Color(0x0040C0).equals(rowColor("worklisttable", 0)));

        // Undo Changes drops the saved description edit and brings back the downloaded text.
        current("1002");
        menu("Undo Changes");
        answer("OK");
        assertEquals("Inspect air compressor", find("WORKORDER", "WONUM", "1002").getValue("DESCRIPTION"));
        menu("Done");
        assertEquals(MobileMbo.DONE, find("WORKORDER", "WONUM", "1002").getMobileMbo().getState());
        // Send Back marks the ticket GIVEUP, where Done on the work order gave DONE.
        current("SR1001");
        menu("Send Back");
        assertEquals(MobileMbo.GIVEUP, find("TICKET", "TICKETID", "SR1001").getMobileMbo().getState());

        menu("Work Order");
        waitForScreen("womain");
        // The number of the new work order is only known once its page opens, so it is read from
        // the page.
        String added = value("WONUM");
        click("womainsave");
        click("womainworklist");
        click("worklistrefresh");
        // The new record's row appears on the list only after the refresh completes, so the test
        // waits for it before moving to it.
        for (int i = 0; i < 100 && find("WORKLIST", "RECORDID", added).count() == 0; i++)
            Thread.sleep(50);
        waitForScreen("worklist");
        current(added);
        menu("Delete New");
        answer("OK");
        assertEquals(0, find("WORKORDER", "WONUM", added).count());
        assertEquals("its row leaves the list", 0, find("WORKLIST", "RECORDID", added).count());

        open("1003");
        type("wodescription", "Repair all boiler room lighting");
        click("womainsave");
        click("womainworklist");
        menu("Mark All Done");
        answer("OK");
        // Mark All Done runs in the background; the test waits until 1003 has any state, then
        // expects DONE on it and an empty state on untouched 1004.
        for (int i = 0; i < 100 && find("WORKORDER", "WONUM", "1003").getMobileMbo().getState().length() == 0; i++)
            Thread.sleep(50);
        assertEquals(MobileMbo.DONE, find("WORKORDER", "WONUM", "1003").getMobileMbo().getState());
        assertEquals("an unchanged record stays", "", find("WORKORDER", "WONUM", "1004").getMobileMbo().getState());
    }

    /**
     * Refresh empties the attachment extract folder, and Remove Downloaded Records followed by a
     * refresh removes record 1900 while keeping changed records and new logs.
     */
    @Test
    public void refreshRebuildsTheWorkFromTheServer() throws Exception {
        File extract = folder.newFolder("attachments");
        new File(extract, "old.pdf").createNewFile();
        // The system property points the attachment extract folder at a temporary folder holding
        // one file, so the test can count what is left in it.
        System.setProperty("maximo.mobile.docextractfolder", extract.getPath());
        try {
            logIn();
            assertEquals("the login's download keeps the attachments", 1, extract.list().length);
            app.downloadAdHocMobileMbo(null, "WORKORDER", "5");
            MobileMboDataBean wo = find("WORKORDER", "WONUM", "1002");
            wo.setValue("DESCRIPTION", "Inspect the compressor and its dryer");
            wo.getDataBeanManager().save();
            MobileMboDataBean logs = find("WORKORDER", "WONUM", "1001").getDataBean("WORKLOG");
            logs.insert();
            logs.setValue("DESCRIPTION", "Seal ordered");
            logs.getDataBeanManager().save();
            click("worklistrefresh");
            // The refresh has finished once record 1900 is on the work list.
            for (int i = 0; i < 100 && find("WORKLIST", "RECORDID", "1900").count() == 0; i++)
                Thread.sleep(50);
            waitForScreen("worklist");
            assertEquals(0, extract.list().length);
            click("worklistback");
            waitForScreen("STARTCENTER");
            menu("Remove Downloaded Records");
            click("refreshbutton");
            // This time the wait is for 1900 to leave the list.
            for (int i = 0; i < 100 && find("WORKLIST", "RECORDID", "1900").count() > 0; i++)
                Thread.sleep(50);
            assertEquals(0, find("WORKORDER", "WONUM", "1900").count());
            assertEquals("a changed record stays", "Inspect the compressor and its dryer",
                    find("WORKORDER", "WONUM", "1002").getValue("DESCRIPTION"));
            assertEquals("a new log stays with its work order", 1, find("WORKLOG", "DESCRIPTION", "Seal ordered").count());
        } finally {
            // Clearing the property keeps the temporary folder from reaching later tests.
            System.clearProperty("maximo.mobile.docextractfolder");
        }
    }

    /**
     * A child work order is saved under 1002 so the asset list has a row whose timer can be
     * started.
     */
    @Test
    public void assetListRowsShowTheirTimers() throws Exception {
        logIn();
        open("1002");
        MobileMboDataBean children = bean().getDataBean("WOCHILDREN");
        children.insert();
        children.setValue("WONUM", "1002-1");
        children.setValue("ORGID", "EAGLENA");
        children.getDataBeanManager().save();
        click("woassetlistbutton");
        waitForScreen("assetlists");
        pick("assetliststable", 0);
        click("assetlistsstarttimer");
        assertEquals("ACTIVE", timer("WOLABTRANS", "REFWO", "1002-1").getValue("TIMERSTATUS"));
        // Row 0 of the asset list takes the same colour as a running timer's row on the work list.
        assertEquals(new Color(0x0040C0), rowColor("assetliststable", 0));
    }

    /**
     * On a record page, Delete New asks once and removes only the record created there; on a
     * downloaded record it asks nothing and deletes nothing.
     */
    @Test
    public void undoAndDeleteOnARecordPageTouchOnlyItsNewRecord() throws Exception {
        logIn();
        open("1004");
        type("wodescription", "Check every extinguisher");
        click("womainsave");
        click("womainworklist");
        menu("Incident");
        waitForScreen("ticketmain");
        String added = value("TICKETID");
        click("ticketmainsave");
        menu("Delete New");
        assertEquals("Delete this new record?", messageBox());
        answer("OK");
        assertNull("one question only", messageBox());
        assertEquals(0, find("TICKET", "TICKETID", added).count());
        // Deleting the new incident leaves two BEDFORD tickets and keeps the earlier saved edit to
        // 1004.
        assertEquals(2, find("TICKET", "SITEID", "BEDFORD").count());
        assertEquals("Check every extinguisher", find("WORKORDER", "WONUM", "1004").getValue("DESCRIPTION"));

        click("ticketmainworklist");
        open("1004");
        click("womainundo");
        answer("OK");
        assertEquals("Check stores fire extinguishers", value("DESCRIPTION"));
        menu("Delete New");
        // Delete New on a downloaded record gives no question at all, and the record is still
        // counted once.
        assertNull("nothing asked on a downloaded record", messageBox());
        assertEquals("a downloaded record is not deleted", 1, find("WORKORDER", "WONUM", "1004").count());
        click("womaindone");
        assertEquals(MobileMbo.DONE, find("WORKORDER", "WONUM", "1004").getMobileMbo().getState());
        menu("Send Back");
        assertEquals(MobileMbo.GIVEUP, find("WORKORDER", "WONUM", "1004").getMobileMbo().getState());
    }

    /**
     * From the list, Delete New on downloaded 1001 shows no message box and keeps the record.
     */
    @Test
    public void deleteNewFromTheListLeavesADownloadedRecord() throws Exception {
        logIn();
        current("1001");
        menu("Delete New");
        assertNull(messageBox());
        assertEquals(1, find("WORKORDER", "WONUM", "1001").count());
    }

    /**
     * Back goes from either record page to the work list, and from the list to the start center.
     */
    @Test
    public void recordPagesGoBackToTheListAndOnToTheStartCenter() throws Exception {
        logIn();
        open("1001");
        waitForScreen("womain");
        click("womainback");
        waitForScreen("worklist");
        open("SR1001");
        waitForScreen("ticketmain");
        click("ticketmainback");
        waitForScreen("worklist");
        click("worklistback");
        waitForScreen("STARTCENTER");
    }

    /**
     * A service request needs a description, is marked DONE once submitted, and is not created
     * when cancelled; a new work order shows neither request button.
     */
    @Test
    public void serviceRequestIsSubmittedWithItsDescription() throws Exception {
        logIn();
        open("1002");
        click("wosrbutton");
        waitForScreen("createsr");
        click("createsrsubmit");
        // Submitting with no description gives this message and creates nothing.
        assertEquals("Description needs a value.", messageBox());
        answer("OK");
        type("createsrdescription", "Oil under the compressor");
        click("createsrsubmit");
        waitForScreen("womain");
        MobileMboDataBean requests = bean().getDataBean("SR");
        assertEquals(1, requests.count());
        assertEquals(MobileMbo.DONE, requests.getMobileMbo().getState());
        click("wosrbutton");
        click("createsrcancel");
        waitForScreen("womain");
        assertEquals("a cancelled request is dropped", 1, bean().getDataBean("SR").count());
        menu("My Requests");
        waitForScreen("woresults");
        // After a service request the results page shows tab T5, while T6 stays hidden with no
        // material requests.
        assertTrue(shown("woresultsT5"));
        assertFalse("no material requests yet", shown("woresultsT6"));

        click("woresultsback");
        click("womainworklist");
        menu("Work Order");
        waitForScreen("womain");
        assertFalse("a new work order makes no requests", shown("wosrbutton"));
        assertFalse(shown("womrbutton"));
    }

    /**
     * Material requests are sent on refresh with the work order, but its own edits go up only once
     * it is marked Done. A request the server refuses stays on the device with its error and is
     * listed apart.
     */
    @Test
    public void materialRequestsAreSentAndTheRefusedOnesListed() throws Exception {
        logIn();
        open("1001");
        assertFalse("nothing is sent for work waiting for approval", shown("womrbutton"));
        click("womainworklist");
        open("1002");
        click("womrbutton");
        waitForScreen("womr");
        assertFalse(shown("womrok"));
        // The lookup is opened by sending the control its event on the Swing thread instead of
        // clicking.
        onEdt(new Callable() {
            public Object call() throws Exception {
                control("womritem").handleEvent("openlookup", null, null);
                return null;
            }
        });
        waitForScreen("itemlookup");
        // The item lookup lists two rows.
        assertEquals("items and spare parts, no tools", 2, bean().count());
        onEdt(new Callable() {
            public Object call() throws Exception {
                LookupControl lookup = (LookupControl) control("itemlookuplist");
                // Row 1 is put into editing before pickrow is sent, and the item expected
                // afterwards is 0-2204 with its description.
                lookup.getTable().startEditing(1, 0);
                lookup.handleEvent("pickrow", null, null);
                return null;
            }
        });
        waitForScreen("womr");
        assertEquals("0-2204", value("ITEMNUM"));
        assertEquals("Fluorescent tube, 4 ft", value("DESCRIPTION"));
        type("womrquantity", "6");
        click("womrsend");
        waitForScreen("womain");
        assertEquals(MobileMbo.DONE, bean().getDataBean("MR").getMobileMbo().getState());
        click("womrbutton");
        type("womritem", "NOSUCH-9");
        click("womrsend");
        type("wodescription", "Not sent yet");
        click("womainsave");
        click("womainworklist");
        refreshWork();
        // After refresh the server holds the request with quantity 6, no row for NOSUCH-9, and not
        // yet the edited description.
        assertEquals("6", server("MR", "wonum='1002' and itemnum='0-2204'").getString("QUANTITY"));
        assertEquals(null, server("MR", "itemnum='NOSUCH-9'"));
        assertFalse(server("WORKORDER", "wonum='1002'").getString("DESCRIPTION").equals("Not sent yet"));
        assertEquals("Not sent yet", find("WORKORDER", "WONUM", "1002").getValue("DESCRIPTION"));
        // The sent request comes back as one record that is no longer new; the refused one carries
        // an error naming its item.
        assertEquals("back down once, as the server has it", 1, find("MR", "ITEMNUM", "0-2204").count());
        assertFalse(find("MR", "ITEMNUM", "0-2204").getMobileMbo().isNew());
        assertTrue(find("MR", "ITEMNUM", "NOSUCH-9").getMobileMbo().getError().indexOf("NOSUCH-9") >= 0);
        open("1002");
        click("womaindone");
        click("womainworklist");
        refreshWork();
        // Once 1002 is marked Done the next refresh sends its description, and the refused request
        // still appears once.
        assertEquals("the refused request is not sent again", "Not sent yet",
                server("WORKORDER", "wonum='1002'").getString("DESCRIPTION"));
        assertEquals(1, find("MR", "ITEMNUM", "NOSUCH-9").count());

        open("1002");
        click("womrerrors");
        waitForScreen("woresults");
        // Opening the results from the error button lists the refused request only; two clicks of
        // the toggle list both requests and leave the flag at 0.
        assertEquals("the refused request only", 1, ((TableControl) control("woresultsmrtable")).getDataBean().count());
        click("woresultsmrerrors");
        click("woresultsmrerrors");
        assertEquals("both requests", 2, ((TableControl) control("woresultsmrtable")).getDataBean().count());
        assertEquals("0", WOApp.getWpAllFlags().getValue("SHOWMRERRORSONLY"));
    }

    /**
     * The SLA menu exists only for records with agreements: none on 1001, SLA-LIGHT on work order
     * 1003 and SLA-AIR on incident IN1002, each on its own page.
     */
    @Test
    public void slaPagesShowTheAgreementsOfTheCurrentRecord() throws Exception {
        logIn();
        current("1001");
        assertFalse(hasMenu("Service Level Agreements"));
        current("1003");
        menu("Service Level Agreements");
        waitForScreen("displayslainfo");
        assertEquals("SLA-LIGHT", bean().getDataBean("WOSLA").getValue("SLANUM"));
        click("displayslainfoback");
        waitForScreen("worklist");
        current("IN1002");
        menu("Service Level Agreements");
        waitForScreen("tkdisplayslainfo");
        assertEquals("SLA-AIR", bean().getDataBean("TKSLA").getValue("SLANUM"));
    }
}
