/*
 * Walks the work details pages as a user would, using the support's click, pick, type, raise and
 * lookup helpers, and checks which actions each page offers and what they do to device and server
 * data. Most tests start from this class's logIn, which logs in through the parent and opens the
 * work details menu. One test uses the parent's logIn directly and goes through the work list
 * instead. The private helpers find rows, refresh the current screen on the event thread, and
 * reach work orders, the child work order and the ticket through the tree page, so tests share one
 * route to each record.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.RDORuntime;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.LookupControl;
import com.branovia.mobile.ui.res.pp.controls.PopUpImageControl;
import com.branovia.mobile.ui.res.pp.controls.StateControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;

import org.junit.Test;

import psdi.server.MXServer;

/**
 * The work details pages: each job from the app's own screens, with the rules they rest on.
 */
public class WorkDetailsTest extends WorkOrderTestSupport {

    // Logs in and opens the work details menu from the work list.
    protected void logIn() throws Exception {
        super.logIn();
        click("worklistmore");
    }

    // The first row of the current page's list with that value.
    private int row(String attribute, String value) throws Exception {
        // Scans the current page's bean from row 0 with no upper bound, so callers pass a value
        // that is present; bean() is read again on each pass.
        for (int i = 0; ; i++)
            if (bean().getValue(i, attribute).equals(value))
                return i;
    }

    private void refresh() throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                // Rerunning the screen's display rules lets shown() reflect a field the test has
                // just changed.
                app.getCurrentScreen().refresh(null);
                return null;
            }
        });
    }

    /**
     * Searches the component tree depth-first for the first MLabel whose text starts with the
     * given prefix, and returns null when there is none.
     */
    private static MLabel label(Container container, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof MLabel && ((MLabel) c).getText().startsWith(text))
                return (MLabel) c;
            if (c instanceof Container && label((Container) c, text) != null)
                return label((Container) c, text);
        }
        return null;
    }

    // Clicks a node of the tree: its "+" or its text.
    private void tree(final String text, final boolean expand) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                // A node's expander is the first component of its label's grandparent, so
                // expanding clicks that component instead of the label.
                MLabel node = label(app.getFrame(), text);
                (expand ? (MLabel) node.getParent().getParent().getComponent(0) : node).click();
                return null;
            }
        });
    }

    // From the work details menu, the details of a work order of the tree.
    private void openWorkOrder(String text) throws Exception {
        click("wdmenutree");
        // Expands the node, then clicks its text, which opens the details page that waitForScreen
        // waits for.
        tree(text, true);
        tree(text, false);
        waitForScreen("wodetails");
    }

    // From the work details menu, the details of 1101, the child of 1001.
    private void openChild() throws Exception {
        click("wdmenutree");
        // Expanding 1001 is what makes its child 1101 visible; before that, 1101 has no label on
        // the page.
        tree("1001 ", true);
        tree("1101 ", false);
        waitForScreen("wodetails");
    }

    // From the work details menu, the details of the ticket last in the work list.
    private void openTicket() throws Exception {
        click("wdmenutree");
        // The tree page offers a work-order button only when the last work-list record is a work
        // order. Here it is a ticket, so only the ticket button is offered.
        assertFalse(shown("wotreewo"));
        click("wotreetk");
        waitForScreen("tkdetails");
    }

    @Test
    public void plannedAndActualTablesNameTheirLaborAndItems() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        assertEquals("WILSON", bean().getDataBean("WOPLANNEDLABOR").getValue(0, "PLAN"));
        assertEquals("ELECT FIRSTCLASS", bean().getDataBean("WOPLANNEDLABOR").getValue(1, "PLAN"));
        assertEquals("SEAL-100", bean().getDataBean("WOPLANNEDMATERIAL").getValue(0, "ITEMNUMDISPLAY"));
        assertEquals("an item not stocked shows its description", "Gasket set, bought for this job",
                bean().getDataBean("WOPLANNEDMATERIAL").getValue(1, "ITEMNUMDISPLAY"));
        // The back buttons return through the tree page to the details menu, where openChild
        // starts.
        click("wodetback");
        click("wotreeback");
        openChild();
        // Actuals are on their own tab; the first material transaction of 1101 is SHIM-05.
        click("wodetactualstab");
        assertEquals("SHIM-05", bean().getDataBean("WOMATTRANS").getValue(0, "ITEMNUMDISPLAY"));
    }

    @Test
    public void treeShowsParentsWithTheirTasksAndChildren() throws Exception {
        logIn();
        click("wdmenutree");
        // Root labels are present before any node is expanded, work order 1001 and IN1002 among
        // them.
        assertTrue(label(app.getFrame(), "1001 ") != null && label(app.getFrame(), "IN1002 ") != null);
        assertNull("a child work order is not a root", label(app.getFrame(), "1101 "));
        tree("1002 ", true);
        // The expander of a node with nothing beneath it reads a single space instead of a plus
        // sign.
        assertEquals("a work order without tasks or children has none to open", " ",
                ((MLabel) label(app.getFrame(), "1002 ").getParent().getParent().getComponent(0)).getText());
        tree("1001 ", true);
        tree("1101 ", false);
        waitForScreen("wodetails");
        assertEquals("1101", bean().getValue("WONUM"));
        click("wodetback");
        // Expanding 1101 lists its tasks by task id and description. Clicking task 20 opens 1101's
        // details with its task bean on task 20.
        tree("1101 ", true);
        assertTrue(label(app.getFrame(), "10 Isolate") != null && label(app.getFrame(), "20 Align") != null);
        tree("20 Align", false);
        waitForScreen("wodetails");
        assertEquals("1101", bean().getValue("WONUM"));
        assertEquals("20", bean().getDataBean("WOTASKS").getValue("TASKID"));
    }

    @Test
    public void actualsAreEnteredOnlyWhileChargesAreTakenAndDeletedOnlyWhileNew() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        click("wodetactualstab");
        // 1001 does not offer the new-material button, but its child 1101 does.
        assertFalse("not while waiting on approval", shown("wodetnewmat"));
        click("wodetback");
        click("wotreeback");
        openChild();
        click("wodetactualstab");
        assertTrue(shown("wodetnewmat"));
        click("wodetnewmat");
        waitForScreen("woactualmatnew");
        type("woactualmatnewitem", "FUSE-10");
        // Typing the item fills in a default quantity of 1. The new record can be deleted, and the
        // page goes back to details with only the downloaded SHIM-05 row.
        assertEquals("the quantity shown", 1.0, Double.parseDouble(bean().getValue("QUANTITY")), 0);
        assertTrue(shown("woactualmatnewdelete"));
        click("woactualmatnewdelete");
        waitForScreen("wodetails");
        assertEquals(1, bean().getDataBean("WOMATTRANS").count());
        pick("wodetactmat", 0);
        waitForScreen("woactualmat");
        // A downloaded actual has no delete button, and clicking the hidden button leaves the page
        // and the record as they were.
        assertFalse("a downloaded actual stays", shown("woactualmatdelete"));
        click("woactualmatdelete");
        assertEquals("woactualmat", app.getCurrentScreen().getId());
        assertEquals("SHIM-05", bean().getValue("ITEMNUM"));
        // With the record removed from the bean, the delete button shows; clicking it finds
        // nothing to delete and raises no message.
        bean().remove(0);
        refreshScreen();
        assertTrue("no record to keep", shown("woactualmatdelete"));
        click("woactualmatdelete");
        assertNull("nothing to delete", messageBox());
    }

    @Test
    public void failureClassChangeIsOfferedOnlyWhenAllowed() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        click("wodetfailtab");
        click("wodetfailmenu");
        // Clicking the menu builds its popup. At first both change and report are offered; once
        // all three report levels are filled, only change remains.
        assertTrue(((PopUpImageControl) control("wodetfailmenu")).getPopupMenu() != null);
        assertTrue(shown("wodetfailchange") && shown("wodetfailreport"));
        raise("wodetfailreport", "showpage");
        waitForScreen("wofailreport");
        for (int level = 1; level <= 3; level++) {
            // The array maps levels 1 to 3 onto the problem, cause and remedy fields. Each level's
            // lookup is opened and its first row picked, which gives LEAK as failure code 1.
            raise("wofailreport" + new String[] {"", "problem", "cause", "remedy"}[level], "openlookup");
            pickLookup("failurelistlist", new int[] {0});
        }
        assertEquals("LEAK", bean().getValue("FAILURECODE1"));
        click("wofailreportback");
        click("wodetfailmenu");
        assertTrue(shown("wodetfailchange"));
        assertFalse("the report is complete", shown("wodetfailreport"));
        // Setting HISTORYFLAG to 1 marks the record as history, and the menu then hides the class
        // change.
        bean().setValue("HISTORYFLAG", "1");
        click("wodetfailmenu");
        assertFalse("refused on history", shown("wodetfailchange"));
        click("wodetback");
        click("wotreeback");
        // 1003 has no failure class at first, so change appears only after a code is picked from
        // the failure code lookup.
        openWorkOrder("1003 ");
        click("wodetfailtab");
        click("wodetfailmenu");
        assertFalse("no failure class to change", shown("wodetfailchange"));
        raise("wodetfailcode", "openlookup");
        pickLookup("failurecodelist", new int[] {0});
        click("wodetfailmenu");
        assertTrue(shown("wodetfailchange"));

        click("wodetback");
        click("wotreeback");
        click("wdmenuassets");
        // The work of asset T-2001 is reached both from the asset list and from location TX-LINE1,
        // and both routes show the same failure report codes.
        pick("assetlisttable", row("ASSETNUM", "T-2001"));
        pick("assetmainwos", 0);
        click("assetwodetailfailtab");
        assertEquals("the asset's work shows its failure report", "LEAK", bean().getValue("FAILURECODE1"));
        assertEquals("SEALWORN", bean().getValue("FAILURECODE2"));
        click("assetwodetailback");
        click("assetmainback");
        click("assetlistback");
        click("wdmenulocs");
        pick("loclisttable", row("LOCATION", "TX-LINE1"));
        pick("locmainwos", 0);
        click("locwodetailfailtab");
        assertEquals("SEALWORN", bean().getValue("FAILURECODE2"));
    }

    @Test
    public void failureReportPickedOnTheDeviceReachesTheServer() throws Exception {
        // Uses the parent's logIn, which goes through the work list, then opens 1002's details
        // from its menu.
        super.logIn();
        open("1002");
        menu("Details");
        waitForScreen("wodetails");
        click("wodetfailtab");
        raise("wodetfailcode", "openlookup");
        pickLookup("failurecodelist", new int[] {0});
        raise("wodetfailreport", "showpage");
        waitForScreen("wofailreport");
        for (int level = 1; level <= 3; level++) {
            raise("wofailreport" + new String[] {"", "problem", "cause", "remedy"}[level], "openlookup");
            // Each level's lookup lists just one code, the one under the code picked at the level
            // above.
            assertEquals("the codes under the level above", 1, bean().count());
            pickLookup("failurelistlist", new int[] {0});
        }
        click("wofailreportback");
        click("wodetback");
        // Done and then refresh upload the failure code and the three report rows. Logging in on a
        // new device downloads them back into the ORIG_ fields.
        click("womaindone");
        click("womainworklist");
        refreshWork();
        assertEquals("PUMPS", server("WORKORDER", "wonum='1002'").getString("FAILURECODE"));
        assertEquals(3, server("WORKORDER", "wonum='1002'").getMboSet("FAILUREREPORT").count());
        logInOnNewDevice();
        MobileMboDataBean wo = find("WORKORDER", "WONUM", "1002");
        assertEquals("PUMPS", wo.getValue("ORIG_FAILURECODE"));
        assertEquals("LEAK", wo.getValue("ORIG_FAILURECODE1"));
        assertEquals("REPLSEAL", wo.getValue("ORIG_FAILURECODE3"));
    }

    @Test
    public void lookupFiltersNarrowTheWorkOrderSearch() throws Exception {
        logIn();
        click("wdmenusearch");
        // The search starts with five work orders, and each filter lookup applies the value of its
        // first row to the query.
        assertEquals(5, bean().count());
        String[][] filters = {{"wosearchworktype", "worktypefilterlist", "0"}, {"wosearchasset", "assetfilterlist", "0"},
            {"wosearchloc", "locationfilterlist", "0"}, {"wosearchfailure", "failurefilterlist", "0"}};
        for (int i = 0; i < filters.length; i++) {
            raise(filters[i][0], "openlookup");
            pickLookup(filters[i][1], new int[] {Integer.parseInt(filters[i][2])});
        }
        assertEquals("CM", bean().getQBE().getQBE("WORKTYPE"));
        assertEquals("11430", bean().getQBE().getQBE("ASSETNUM"));
        assertEquals("PUMPHOUSE", bean().getQBE().getQBE("LOCATION"));
        assertEquals("PUMPS", bean().getQBE().getQBE("FAILURECODE"));
        assertEquals("no work order is of them all", 0, bean().count());
        // Picking no rows in a filter lookup clears that filter. Picking several labor rows puts
        // their codes into one comma-joined QBE value.
        raise("wosearchfailure", "openlookup");
        pickLookup("failurefilterlist", new int[0]);
        raise("wosearchlabor", "openlookup");
        pickLookup("laborfilterlist", new int[] {row("LABORCODE", "SMITH"), row("LABORCODE", "WILSON")});
        assertEquals("WILSON,SMITH", bean().getQBE().getQBE("WOPLANNEDLABOR.LABORCODE"));
        assertEquals("wosearch", app.getCurrentScreen().getId());
        assertEquals(0, bean().count());
        // Once the work type is cleared too, the asset and location filters that remain leave 1001
        // as the only match.
        raise("wosearchworktype", "openlookup");
        pickLookup("worktypefilterlist", new int[0]);
        assertEquals(1, bean().count());
        assertEquals("1001", bean().getValue(0, "WONUM"));
    }

    @Test
    public void logsAreAddedToOpenRecordsAndDeletedOnlyWhileNew() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        click("wodetlogtab");
        click("wodetaddlogs");
        click("wologsnew");
        // wologsnew adds a client note keyed to 1001 next to the one downloaded log. The new note
        // at row 1 can be deleted and its client-viewable flag edited; the downloaded one at row 0
        // allows neither.
        assertEquals(2, bean().count());
        assertEquals("CLIENTNOTE", bean().getValue("LOGTYPE"));
        assertEquals("1001", bean().getValue("RECORDKEY"));
        pick("wologstable", 1);
        assertTrue(shown("wologdetaildelete"));
        assertFalse(bean().getMobileMbo().isReadOnly("CLIENTVIEWABLE"));
        click("wologdetaildelete");
        waitForScreen("wologs");
        assertEquals(1, bean().count());
        pick("wologstable", 0);
        assertFalse("a downloaded log stays", shown("wologdetaildelete"));
        assertTrue(bean().getMobileMbo().isReadOnly("CLIENTVIEWABLE"));
        click("wologdetaildelete");
        click("wologdetailback");
        assertEquals(1, bean().count());
        click("wologsback");
        // With the logs page closed, the current bean is the work order again, so HISTORYFLAG is
        // set on 1001 and the add-logs button goes away.
        bean().setValue("HISTORYFLAG", "1");
        refresh();
        assertFalse("no logs on history", shown("wodetaddlogs"));
        click("wodetback");
        click("wotreeback");
        openTicket();
        click("tkdetaddlogs");
        click("tklogsnew");
        // On a ticket, the new log's RECORDKEY is the id of its owning ticket.
        assertEquals(bean().getOwner().getValue("TICKETID"), bean().getValue("RECORDKEY"));
    }

    @Test
    public void communicationsAreSentUnlessTheWorkIsClosedAndRefusalsShow() throws Exception {
        logIn();
        openTicket();
        assertTrue(shown("tkdetnewcomm"));
        click("tkdetnewcomm");
        waitForScreen("wocomm");
        type("wocommto", "planner@example.com");
        // Sending without a message shows a value-required message. Once the text is entered,
        // sending returns to the ticket and the new communication is in the DONE state.
        click("wocommsend");
        assertTrue("a message is needed", messageBox().endsWith("needs a value."));
        answer("OK");
        type("wocommmessage", "The seal is on order.");
        click("wocommsend");
        waitForScreen("tkdetails");
        assertEquals("DONE", find("COMMLOG", "SENDTO", "planner@example.com").getMobileMbo().getState());
        // The refresh uploads the communication, and the server files it with TICKET as its owner
        // table.
        app.refresh(null, true, false);
        assertEquals("filed under the ticket", "TICKET", server("COMMLOG", "sendto='planner@example.com'").getString("OWNERTABLE"));
        MobileMbo refused = find("COMMLOG", "SENDTO", "planner@example.com").getMobileMbo();
        // An error is stored straight onto the local record through RDORuntime. Work order 1001
        // then shows its communications tab, which lists one row with an error.
        refused.setError("No such mailbox");
        RDORuntime.getInstance().store(refused);
        click("tkdetback");
        click("wotreeback");
        openWorkOrder("1001 ");
        assertTrue("a refused one shows", shown("wodetcommtab"));
        click("wodetcommtab");
        assertEquals(1, ((TableControl) control("wodetcommerrors")).getDataBean().count());
        click("wodetlogtab");
        assertTrue(shown("wodetnewcomm"));
        // Setting STATUS to CLOSE and refreshing removes the new-communication button.
        bean().setValue("STATUS", "CLOSE");
        refresh();
        assertFalse("not on closed work", shown("wodetnewcomm"));
    }

    @Test
    public void assetAndLocationPagesFollowTheWork() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        click("wodetasset");
        waitForScreen("woasset");
        assertEquals("11430", bean().getValue("ASSETNUM"));
        // The work order's asset page offers the move and work order actions. The same asset
        // opened through woassetwork lands on assetmain, which offers neither.
        assertTrue(shown("woassetmove") && shown("woassetwo"));
        click("woassetwork");
        assertEquals("assetmain", app.getCurrentScreen().getId());
        assertFalse("not in the asset pages", shown("assetmainmove") || shown("assetmainwo"));
        click("assetmainback");
        click("woassetback");
        click("wodetloc");
        assertEquals("PUMPHOUSE", bean().getValue("LOCATION"));
        click("wolocback");
        // ORIGSTATUS COMP hides the location move action, and a ticket's location page offers
        // neither move nor work order.
        bean().setValue("ORIGSTATUS", "COMP");
        click("wodetloc");
        assertFalse("not on completed work", shown("wolocmove"));
        click("wolocback");
        click("wodetback");
        click("wotreeback");
        openTicket();
        click("tkdetloc");
        assertFalse("not for a ticket", shown("wolocmove") || shown("wolocwo"));
    }

    @Test
    public void adHocDownloadIsAskedStartedInTheWorkerThreadAndOpensTheRecord() throws Exception {
        logIn();
        click("wdmenuassets");
        pick("assetlisttable", row("ASSETNUM", "11430"));
        pick("assetmainwos", 0);
        // The work of asset 11430 is already on the device, so no download is offered. Work order
        // 1901 of T-2001 is not on the device and can be downloaded.
        assertFalse("work already on the device", shown("assetwodetaildownload"));
        click("assetwodetailback");
        click("assetmainback");
        pick("assetlisttable", row("ASSETNUM", "T-2001"));
        pick("assetmainwos", 0);
        assertTrue(shown("assetwodetaildownload"));
        click("assetwodetaildownload");
        assertTrue(messageBox().startsWith("Download"));
        // Cancel on the confirmation downloads nothing.
        answer("Cancel");
        assertEquals(0, find("WORKORDER", "WONUM", "1901").count());
        click("assetwodetaildownload");
        // The test holds the MXServer monitor while answering OK. Inside the block it expects a
        // live thread named worker and record 1901 still absent.
        synchronized (MXServer.getMXServer()) {
            answer("OK");
            boolean working = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                working |= t.getName().equals("worker") && t.isAlive();
            assertTrue("the download runs beside the screens", working);
            assertEquals(0, find("WORKORDER", "WONUM", "1901").count());
        }
        // After the block ends, the test polls up to 200 times at 50 ms, about ten seconds, until
        // the cached WORKORDER bean is on 1901, which shows the record was opened.
        for (int i = 0; i < 200 && !"1901".equals(DataBeanCache.findDataBean("WORKORDER") == null ? null
                : DataBeanCache.findDataBean("WORKORDER").getValue("WONUM")); i++)
            Thread.sleep(50);
        assertEquals("the record is opened", "1901", DataBeanCache.findDataBean("WORKORDER").getValue("WONUM"));
        assertEquals(1, find("WORKLIST", "RECORDID", "1901").count());
    }

    @Test
    public void inventoryAvailabilityIsAskedOfTheServerAndPicksTheStoreroom() throws Exception {
        logIn();
        click("wdmenumrlines");
        pick("mrlinestable", 0);
        click("mrlinedetailavail");
        waitForScreen("invavailability");
        // The availability bean is online. Bins of one storeroom add up to a single row, CENTRAL
        // with 9, and no balances are kept in the device store.
        assertTrue(bean().isOnline());
        assertEquals("the bins of a storeroom are added up", 2, bean().count());
        assertEquals("CENTRAL", bean().getValue(0, "LOCATION"));
        assertEquals(9.0, Double.parseDouble(bean().getValue(0, "QTY")), 0);
        assertEquals("nothing kept on the device", 0, RDORuntime.getInstance().load("INVBALANCES", null).size());
        // Picking row 1 returns to the request line with that row's storeroom and site filled in.
        pick("invavailabilitytable", 1);
        waitForScreen("mrlinedetail");
        assertEquals("STORES", bean().getValue("STORELOC"));
        assertEquals("BEDFORD", bean().getValue("STORELOCSITE"));
        // A tool line with its item cleared can still ask for availability, now listing the tool
        // alone.
        bean().setValue("LINETYPE", "TOOL");
        bean().setValue("TOOL", "SEAL-100");
        bean().setValue("ITEM", "");
        click("mrlinedetailavail");
        waitForScreen("invavailability");
        assertEquals("a tool line lists its tool alone", 9.0, Double.parseDouble(bean().getValue(0, "QTY")), 0);
    }

    @Test
    public void recordClassChecksShowWhatFitsTheRecord() throws Exception {
        logIn();
        click("wdmenutree");
        assertTrue("the last record of the work list is a ticket", shown("wotreetk"));
        assertFalse(shown("wotreewo"));
        click("wotreeback");
        openWorkOrder("1001 ");
        // WOCLASS decides which class buttons show: the work order one for the downloaded class,
        // change plus the shared change-release one for CHANGE, and release plus the shared one
        // for RELEASE. Each change of WOCLASS needs a refresh before the buttons update.
        assertTrue(shown("wodetwoclass"));
        assertFalse(shown("wodetchange") || shown("wodetrelease") || shown("wodetchgrel"));
        bean().setValue("WOCLASS", "CHANGE");
        refresh();
        assertTrue(shown("wodetchange") && shown("wodetchgrel"));
        assertFalse(shown("wodetwoclass") || shown("wodetrelease"));
        bean().setValue("WOCLASS", "RELEASE");
        refresh();
        assertTrue(shown("wodetrelease") && shown("wodetchgrel"));
        click("wodetback");
        click("wotreeback");
        openTicket();
        assertTrue(shown("tkdetclass"));
    }

    @Test
    public void relatedRecordsAreAddedOpenedAndDeletedOnlyWhenAllowed() throws Exception {
        logIn();
        openChild();
        click("wodetreltab");
        assertTrue(shown("wodetrelatewo"));
        click("wodetrelatewo");
        // Relating 1101 to itself is refused with a message, and the lookup is then cancelled.
        pickLookup("relwolist", new int[] {row("WONUM", "1101")});
        assertTrue(messageBox().endsWith("cannot be related to itself."));
        answer("OK");
        click("relwolookupcancel");
        click("wodetrelatewo");
        pickLookup("relwolist", new int[] {row("WONUM", "1002")});
        assertEquals("wodetails", app.getCurrentScreen().getId());
        // A relation is written on both records, so 1101 lists 1002 and 1002 lists 1101. A second
        // attempt to relate them is refused as already related.
        assertEquals("1002", bean().getDataBean("WORELWOS").getValue(0, "RELATEDRECWONUM"));
        assertEquals("1101", find("WORKORDER", "WONUM", "1002").getDataBean("WORELWOS").getValue(0, "RELATEDRECWONUM"));
        click("wodetrelatewo");
        pickLookup("relwolist", new int[] {row("WONUM", "1002")});
        assertTrue(messageBox().endsWith("already related."));
        answer("OK");
        click("relwolookupcancel");
        click("wodetrelatetk");
        pickLookup("reltklist", new int[] {0});
        pick("wodetreltks", 0);
        assertEquals("SR1001", bean().getValue("RELATEDRECKEY"));
        assertFalse("the record this work came from stays related", shown("woreltkdetaildelete"));
        click("woreltkdetailback");
        pick("wodetrelwos", 0);
        // A related work order that is on the device opens with the state gotorelrecA and can be
        // deleted. Deleting it removes the relation from both records.
        assertEquals("gotorelrecA", ((StateControl) control("worelwodetailopen")).getState());
        assertTrue(shown("worelwodetaildelete"));
        click("worelwodetaildelete");
        waitForScreen("wodetails");
        assertEquals(0, bean().getDataBean("WORELWOS").count());
        assertEquals(0, find("WORKORDER", "WONUM", "1002").getDataBean("WORELWOS").count());
        click("wodetrelatewo");
        // Relating 1003 and using goto opens its main page. Back on the relation, setting
        // RELATEDRECKEYID to 102 and refreshing switches the open control to adhocrelrecA.
        pickLookup("relwolist", new int[] {row("WONUM", "1003")});
        pick("wodetrelwos", 0);
        click("worelwodetailgoto");
        waitForScreen("womain");
        assertEquals("1003", bean().getValue("WONUM"));
        click("womainback");
        MobileMboDataBean relation = bean();
        relation.setValue("RELATEDRECKEYID", "102");
        refresh();
        assertEquals("adhocrelrecA", ((StateControl) control("worelwodetailopen")).getState());
    }

    @Test
    public void newRelationsOfARecordRaisedFromNoneMayBeDeletedAndOpenTheirRecord() throws Exception {
        logIn();
        // On 1001, relations made on the device, whether to a work order or a ticket, can be
        // deleted. Goto on the ticket relation opens ticketmain on SR1001.
        openWorkOrder("1001 ");
        click("wodetreltab");
        click("wodetrelatewo");
        pickLookup("relwolist", new int[] {row("WONUM", "1002")});
        pick("wodetrelwos", 0);
        assertTrue(shown("worelwodetaildelete"));
        click("worelwodetailback");
        click("wodetrelatetk");
        pickLookup("reltklist", new int[] {0});
        pick("wodetreltks", 0);
        assertTrue(shown("woreltkdetaildelete"));
        click("woreltkdetailgoto");
        waitForScreen("ticketmain");
        assertEquals("SR1001", bean().getValue("TICKETID"));
    }

    @Test
    public void treeRootsOpenTheirOwnRecord() throws Exception {
        logIn();
        click("wdmenutree");
        // Clicking a root's text without expanding it opens that record: wodetails for a work
        // order, tkdetails for a ticket.
        tree("1003 ", false);
        waitForScreen("wodetails");
        assertEquals("1003", bean().getValue("WONUM"));
        click("wodetback");
        tree("SR1001 ", false);
        waitForScreen("tkdetails");
        assertEquals("SR1001", bean().getValue("TICKETID"));
    }

    @Test
    public void relatedAssetsAreValidatedBeforeTheyAreSaved() throws Exception {
        logIn();
        openWorkOrder("1001 ");
        click("wodetreltab");
        click("wodetrelassets");
        pick("worelassetstable", 0);
        // The downloaded related asset at row 0 has no delete button; a new one at row 1 does.
        // Saving the new one while it is empty is refused.
        assertFalse("a downloaded related asset stays", shown("worelassetdelete"));
        click("worelassetback");
        click("worelassetsnew");
        pick("worelassetstable", 1);
        assertTrue(shown("worelassetdelete"));
        click("worelassetsave");
        assertEquals("Enter an asset or a location.", messageBox());
        answer("OK");
        raise("worelassetsite", "openlookup");
        // Picking the site fills in its organization. The location lookup lists only operating
        // locations, two of them here, and is cancelled.
        pickLookup("sitelist", new int[] {0});
        assertEquals("EAGLENA", bean().getValue("ORGID"));
        raise("worelassetloc", "openlookup");
        assertEquals("operating locations only", 2, ((LookupControl) control("oplocationlist")).getDataBean().count());
        click("oplocationlookupcancel");
        // Typing an asset number fills in the asset's location, type and location description.
        type("worelassetnum", "13140");
        assertEquals("FEEDWATER", bean().getValue("LOCATION"));
        assertEquals("PUMP", bean().getValue("ASSETTYPE"));
        assertEquals("Boiler feed water line", bean().getValue("LOCATION_DESCRIPTION"));
        raise("worelassetmoveto", "openlookup");
        pickLookup("movetoloclist", new int[] {row("LOCATION", "STORES")});
        // After a move-to location is picked, saving leaves the record clean and stored under
        // WOMULTIASSETLOCCI, and delete then removes it.
        click("worelassetsave");
        assertFalse(bean().getMobileMbo().isDirty());
        assertEquals("13140", find("WOMULTIASSETLOCCI", "ASSETNUM", "13140").getValue("ASSETNUM"));
        click("worelassetdelete");
        waitForScreen("worelassets");
        assertEquals(0, find("WOMULTIASSETLOCCI", "ASSETNUM", "13140").count());
    }

    @Test
    public void serviceGroupAndServiceKeepEachOtherRight() throws Exception {
        logIn();
        openTicket();
        click("tkdetservicetab");
        raise("tkdetservicegroup", "openlookup");
        // The group lookup lists only groups. Picking the first sets FACILITIES, and the service
        // lookup then lists that group's two services.
        assertEquals("groups only", 2, bean().count());
        pickLookup("servicegrouplist", new int[] {0});
        assertEquals("FACILITIES", bean().getValue("COMMODITYGROUP"));
        raise("tkdetservice", "openlookup");
        assertEquals("the group's services", 2, bean().count());
        pickLookup("servicelist", new int[] {1});
        assertEquals("HVAC", bean().getValue("COMMODITY"));
        // Typing a service from another group switches the group to IT. Typing FACILITIES again
        // then empties the service field.
        type("tkdetservice", "PRINTERS");
        assertEquals("IT", bean().getValue("COMMODITYGROUP"));
        type("tkdetservicegroup", "FACILITIES");
        assertEquals("a new group clears the service", "", bean().getValue("COMMODITY"));
    }
}
