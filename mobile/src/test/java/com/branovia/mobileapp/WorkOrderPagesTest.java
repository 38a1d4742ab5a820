/*
 * Drives the work order and ticket pages end to end through the helpers of WorkOrderTestSupport.
 * Each test logs in and moves between screens with clicks, menu items, table picks and lookups,
 * then checks three things: the current screen's data bean, the device's own records through find,
 * and the server's records through server. Several tests push their changes with done and
 * app.refresh, then log in on a new device to confirm the records come back down. Reader and
 * activity settings are passed as system properties, which clearSettings removes after each test.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.branovia.mobile.app.OperationContainer;
import com.branovia.mobile.app.OperationHandler;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.res.pp.components.MComboBox;
import com.branovia.mobile.ui.res.pp.components.MTextField;
import com.branovia.mobile.ui.res.pp.controls.DropDownControl;
import com.branovia.mobile.ui.res.pp.controls.FileDialogueControl;
import com.branovia.mobile.ui.res.pp.controls.SignatureCaptureControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboRemote;

import symbol.RFIDReader;
import symbol.RFIDTypeTag;
import psdi.mbo.MboRemote;
import symbol.Scanner;

/**
 * The work order and ticket pages: new records, tasks, activities, follow-ups, documents, status
 * changes, the calendar, reader input and the operation callbacks.
 */
public class WorkOrderPagesTest extends WorkOrderTestSupport {

    /**
     * Runs after every test, passing or failing, because system properties last for the whole JVM
     * and a reader or activity setting left behind could change how later tests' pages behave.
     */
    @After
    public void clearSettings() {
        System.clearProperty("maximo.mobile.barcode");
        System.clearProperty("maximo.mobile.rfid");
        System.clearProperty("maximo.mobile.mobilewo.activityalsowo");
        System.clearProperty("maximo.mobile.docextractfolder");
    }

    @Test
    public void newWorkOrdersAndTicketsOpenTheirMainPage() throws Exception {
        logIn();
        // Each row holds the menu label, the screen expected, the class attribute, the class
        // expected and the starting status. For example, row 3 picks Service Request and expects
        // ticketmain with CLASS SR and STATUS NEW.
        String[][] records = {{"Work Order", "womain", "WOCLASS", "WORKORDER", "WAPPR"}, {"Change", "womain", "WOCLASS", "CHANGE", "WAPPR"},
            {"Release", "womain", "WOCLASS", "RELEASE", "WAPPR"}, {"Service Request", "ticketmain", "CLASS", "SR", "NEW"},
            {"Incident", "ticketmain", "CLASS", "INCIDENT", "NEW"}, {"Problem", "ticketmain", "CLASS", "PROBLEM", "NEW"}};
        for (int i = 0; i < records.length; i++) {
            // The first pass starts on the work list right after logging in. Later passes start on
            // the previous record's main page, so they go back through its worklist button, whose
            // id is the screen id plus worklist, such as womainworklist.
            if (i > 0)
                click(app.getCurrentScreen().getId() + "worklist");
            waitForScreen("worklist");
            menu(records[i][0]);
            waitForScreen(records[i][1]);
            assertEquals(records[i][3], value(records[i][2]));
            assertEquals(records[i][4], value("STATUS"));
            assertTrue(bean().getMobileMbo().isNew());
            // A new record's key starts with L on the device; work orders hold it in WONUM and
            // tickets in TICKETID. The ticket test below shows the server giving its own number on
            // upload.
            assertTrue(value(records[i][1].equals("womain") ? "WONUM" : "TICKETID").startsWith("L"));
        }
    }

    @Test
    public void newWorkOrderTakesItsSiteAndComesBackWithTheServersStatusAndClass() throws Exception {
        logIn();
        menu("Work Order");
        waitForScreen("womain");
        type("wodescription", "Fix the dock door");
        raise("wositeid", "openlookup");
        // Picking the first row of the site lookup also fills the organization, as the ORGID check
        // shows.
        pickLookup("sitelist", new int[] {0});
        waitForScreen("womain");
        assertEquals("EAGLENA", value("ORGID"));
        // Done, back to the work list and a refresh that waits for the progress window to close:
        // this is what pushes the new record up before the server is queried.
        click("womaindone");
        click("womainworklist");
        refreshWork();
        MboRemote wo = server("WORKORDER", "description='Fix the dock door'");
        assertEquals("BEDFORD", wo.getString("SITEID"));
        assertEquals("WORKORDER", wo.getString("WOCLASS"));
        assertEquals("WAPPR", wo.getString("STATUS"));
        // A single status history row shows that the server recorded only the starting status.
        assertEquals(1, wo.getMboSet("WOSTATUS").count());
        // A fresh device proves the record came back down under the server's work order number as
        // its RECORDID.
        logInOnNewDevice();
        assertEquals("Fix the dock door", find("WORKLIST", "RECORDID", wo.getString("WONUM")).getValue("DESCRIPTION"));
    }

    @Test
    public void tasksAreNumberedBySeedAndInterval() throws Exception {
        logIn();
        open("1003");
        waitForScreen("womain");
        click("wotasksbutton");
        waitForScreen("wotasks");
        click("wotasksnew");
        // Work order 1003 already holds tasks 10 and 20, so the next new task is 30.
        assertEquals("after 10 and 20 comes 30", "30", value("TASKID"));
        assertEquals("WAPPR", value("STATUS"));
        // A new task has no measurement to record yet, so its measurement value is read only.
        assertTrue(bean().getMobileMbo().isReadOnly("MEASUREMENTVALUE"));
        pick("wotaskstable", 2);
        waitForScreen("wotask");
        assertTrue(shown("wotaskedit"));

        // Changing TASKSEED on the device and saving it through its own manager makes the next new
        // task number from seed 5.
        MobileMboDataBean vars = find("MAXVARS", "VARNAME", "TASKSEED");
        vars.setValue("VARVALUE", "5");
        vars.getDataBeanManager().save();
        click("wotaskback");
        click("wotasksnew");
        // With seed 5 and an interval of 10, the grid runs 5, 15, 25, 35. The next candidate, 30,
        // is off that grid, so it drops to 25 and adds one interval, giving 35.
        assertEquals("30 is off the grid of seed 5: down to 25, then one interval", "35", value("TASKID"));
        click("wotasksback");
        waitForScreen("womain");
        click("womainworklist");
        open("1001");
        waitForScreen("womain");
        click("wotasksbutton");
        click("wotasksnew");
        // 1001 has no tasks, so its first task takes the seed itself.
        assertEquals("the first task takes the seed", "5", value("TASKID"));

        click("wotasksback");
        // Setting HISTORYFLAG on the bean and refreshing the screen is enough to hide the tasks
        // button; no upload is involved.
        bean().setValue("HISTORYFLAG", "1");
        app.getCurrentScreen().refresh(null);
        assertFalse("a work order in history takes no more tasks", shown("wotasksbutton"));
    }

    @Test
    public void newTasksGoUpWithTheirWorkOrderAndComeBack() throws Exception {
        logIn();
        open("1003");
        waitForScreen("womain");
        click("wotasksbutton");
        click("wotasksnew");
        // The new task is row 2, after the two tasks 1003 already had.
        pick("wotaskstable", 2);
        waitForScreen("wotask");
        type("wotaskdescription", "Test the new fixtures");
        click("wotaskback");
        click("wotasksback");
        waitForScreen("womain");
        click("womaindone");
        click("womainworklist");
        // The new work order also gets one task, left without a description.
        menu("Work Order");
        waitForScreen("womain");
        click("wotasksbutton");
        click("wotasksnew");
        click("wotasksback");
        waitForScreen("womain");
        click("womaindone");
        // This refresh pushes both work orders before the server queries below.
        app.refresh(null, true, false);

        assertEquals("Test the new fixtures", server("WOTASK", "parent='1003' and taskid=30").getString("DESCRIPTION"));
        // The new work order is numbered 1005 by the server, and its first task is 10.
        assertEquals("the new work order's number", "10", server("WOTASK", "parent='1005'").getString("TASKID"));
        logInOnNewDevice();
        // On a new device, 1003 holds three tasks: the two it had plus the one added here.
        assertEquals(3, find("WORKORDER", "WONUM", "1003").getDataBean("WOTASKS").count());
    }

    @Test
    public void activitiesAreAddedDeletedWhileNewAndDownloadedAsWorkOrders() throws Exception {
        logIn();
        open("IN1002");
        waitForScreen("ticketmain");
        click("tkactivitiestab");
        assertTrue(shown("tkactivitiesbutton"));
        click("tkactivitiesbutton");
        waitForScreen("tkactivities");
        click("tkactivitiesnew");
        assertEquals("ACTIVITY", value("WOCLASS"));
        assertEquals("WAPPR", value("STATUS"));
        // Row 1 is the new activity; row 0 is the one the incident already had.
        pick("tkactivitiestable", 1);
        waitForScreen("tkactivity");
        assertTrue("a new activity may be deleted", shown("tkactivitydelete"));
        click("tkactivitydelete");
        waitForScreen("tkactivities");
        // Deleting the new activity leaves only the existing one.
        assertEquals(1, bean().count());
        pick("tkactivitiestable", 0);
        waitForScreen("tkactivity");
        // Removing the bean's record under the open page and refreshing leaves the delete button
        // showing with no record behind it. Pressing it must then do nothing and raise no message
        // box.
        bean().remove(0);
        refreshScreen();
        assertTrue("no record to keep", shown("tkactivitydelete"));
        click("tkactivitydelete");
        assertNull("nothing to delete", messageBox());
        // reset reloads the bean so the page has its record again before going back.
        bean().reset();
        click("tkactivityback");
        waitForScreen("tkactivities");

        // Once activities are also work orders, the existing activity can only be downloaded from
        // here; it can be neither deleted nor edited.
        System.setProperty("maximo.mobile.mobilewo.activityalsowo", "1");
        pick("tkactivitiestable", 0);
        waitForScreen("tkactivity");
        assertFalse(shown("tkactivitydelete"));
        assertFalse("activities that are work orders are not edited here", shown("tkactivityedit"));
        assertTrue(shown("tkactivitydownload"));
        // After the confirmation, the activity opens on womain as work order 1010 and gains its
        // own work list row.
        click("tkactivitydownload");
        answer("OK");
        waitForScreen("womain");
        assertEquals("1010", value("WONUM"));
        assertEquals(1, find("WORKLIST", "RECORDID", "1010").count());
    }

    @Test
    public void ticketsTheirActivitiesAndCommunicationsReachTheServer() throws Exception {
        logIn();
        menu("Service Request");
        waitForScreen("ticketmain");
        type("tkdescription", "Valve drips in the pump house");
        raise("tksiteid", "openlookup");
        pickLookup("sitelist", new int[] {0});
        waitForScreen("ticketmain");
        click("ticketmaindone");
        click("ticketmainworklist");
        open("IN1002");
        waitForScreen("ticketmain");
        click("tkchangestatusbutton");
        waitForScreen("incidentchangestatus");
        // The choice at index 2 is the one the server checks below expect as INPROG.
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MComboBox) find(app.getFrame(), "incidentchangestatusnew", MComboBox.class)).select(2);
                return null;
            }
        });
        click("incidentchangestatusok");
        waitForScreen("ticketmain");
        click("tkactivitiestab");
        click("tkactivitiesbutton");
        waitForScreen("tkactivities");
        click("tkactivitiesnew");
        pick("tkactivitiestable", 1);
        waitForScreen("tkactivity");
        type("tkactivitydescription", "Reset the overload relay");
        click("tkactivityback");
        click("tkactivitiesback");
        waitForScreen("ticketmain");
        click("ticketmaindone");
        click("ticketmainworklist");
        open("1001");
        waitForScreen("womain");
        menu("Details");
        waitForScreen("wodetails");
        click("wodetlogtab");
        click("wodetnewcomm");
        waitForScreen("wocomm");
        // A communication sent from the log of work order 1001 is owned by that work order.
        type("wocommto", "planner@example.com");
        type("wocommmessage", "The seal is on order.");
        click("wocommsend");
        waitForScreen("wodetails");
        // This refresh pushes the new ticket, the status change, the activity and the
        // communication in one go.
        app.refresh(null, true, false);

        // The server gives the new service request its own number, 1003, in place of the L key it
        // had on the device.
        assertEquals("numbered by the server", "1003", server("TICKET", "description='Valve drips in the pump house'").getString("TICKETID"));
        assertEquals("INPROG", server("TICKET", "ticketid='IN1002'").getString("STATUS"));
        assertEquals("INPROG", server("TKSTATUS", "ticketid='IN1002'").getString("STATUS"));
        // The activity added to IN1002 is stored on the server as work order 1005.
        assertEquals("1005", server("WOACTIVITY", "description='Reset the overload relay'").getString("WONUM"));
        MboRemote comm = server("COMMLOG", "sendto='planner@example.com'");
        // Owner table, owner id and creator are joined with spaces so that one assertion checks
        // all three.
        assertEquals("WORKORDER 1 WILSON", comm.getString("OWNERTABLE") + " " + comm.getString("OWNERID") + " " + comm.getString("CREATEBY"));
        logInOnNewDevice();
        MobileMboDataBean incident = find("TICKET", "TICKETID", "IN1002");
        assertEquals("INPROG", incident.getValue("STATUS"));
        // Two activities: the one the incident had and the one added above.
        assertEquals(2, incident.getDataBean("WOACTIVITY").count());
        assertEquals("NEW", find("TICKET", "TICKETID", "1003").getValue("STATUS"));
        assertEquals("1", find("COMMLOG", "SENDTO", "planner@example.com").getValue("OWNERID"));
    }

    @Test
    public void followUpsCopyTheRecordAndRelateBothWays() throws Exception {
        logIn();
        open("1001");
        waitForScreen("womain");
        // With 1001 open, the Work Order menu item makes a follow-up instead of a blank record.
        // The follow-up copies the description and work log and points back through ORIGRECORDID.
        menu("Work Order");
        assertEquals("1001", value("ORIGRECORDID"));
        assertEquals("Replace pump seal", value("DESCRIPTION"));
        String followUp = value("WONUM");
        assertEquals("the work log comes along", 1, bean().getDataBean("WORKLOG").count());
        // The relation is written on both sides: 1001's related records name the follow-up, and
        // the follow-up's related records name 1001.
        assertEquals(followUp, find("WORKORDER", "WONUM", "1001").getDataBean("WORELWOS").getValue("RELATEDRECWONUM"));
        assertEquals("1001", bean().getDataBean("WORELWOS").getValue("RELATEDRECWONUM"));

        click("womainworklist");
        open("1001");
        // A follow-up can be of another kind; this incident is made from a work order and is
        // related to it through TKRELWOS.
        menu("Incident");
        waitForScreen("ticketmain");
        assertEquals("INCIDENT", value("CLASS"));
        assertEquals("1001", value("ORIGRECORDID"));
        assertEquals(1, bean().getDataBean("TKWORKLOG").count());
        assertEquals("1001", bean().getDataBean("TKRELWOS").getValue("RELATEDRECWONUM"));
        // The menu of a new, unsaved incident offers no follow-up items.
        assertFalse("a new record makes no follow-ups", hasMenu("Change"));

        click("ticketmainworklist");
        open("IN1002");
        waitForScreen("ticketmain");
        // Ticket to ticket follow-ups relate through TKRELTICKETS, and the original also gains the
        // row.
        menu("Problem");
        assertEquals("PROBLEM", value("CLASS"));
        assertEquals("IN1002", bean().getDataBean("TKRELTICKETS").getValue("RELATEDRECKEY"));
        assertEquals(1, find("TICKET", "TICKETID", "IN1002").getDataBean("TKRELTICKETS").count());
    }

    @Test
    public void signaturesAndFilesAreAttachedToTheWorkOrder() throws Exception {
        // Extracted documents go to a new folder from folder, so signature files are written
        // there.
        System.setProperty("maximo.mobile.docextractfolder", folder.newFolder("docs").getPath());
        logIn();
        open("1002");
        waitForScreen("womain");
        click("wosignaturebutton");
        waitForScreen("wosignature");
        onEdt(new Callable() {
            public Object call() throws Exception {
                // One stroke from (10,10) to (80,40) gives the pad something to save. Saving adds
                // a document row flagged ISSIGNATURE whose URLNAME is a file on disk.
                SignatureCaptureControl pad = (SignatureCaptureControl) control("wosignaturepad");
                pad.getPad().startStroke(10, 10);
                pad.getPad().addPoint(80, 40);
                assertTrue(pad.saveSignature());
                return null;
            }
        });
        assertEquals("1", value("ISSIGNATURE"));
        assertTrue(new File(value("URLNAME")).isFile());
        click("wosignatureback");
        click("woattachbutton");
        waitForScreen("woattachments");
        final File file = folder.newFile("pump-curve.pdf");
        onEdt(new Callable() {
            public Object call() throws Exception {
                // fileChosen is called as the file dialog would call it once the user picks a
                // file. The new row is not a signature and keeps the file's absolute path.
                return new Boolean(((FileDialogueControl) control("woattachfile")).fileChosen(file));
            }
        });
        assertEquals("0", value("ISSIGNATURE"));
        assertEquals(file.getAbsolutePath(), value("URLNAME"));
        click("woattachmentsback");
        // Two documents: the signature and the chosen file.
        assertEquals(2, bean().getDataBean("DOCLINKS").count());

        // Setting CLOSE and pressing done without uploading leaves the record waiting. The
        // refreshed page then hides both document buttons.
        bean().setValue("STATUS", "CLOSE");
        bean().done();
        app.getCurrentScreen().refresh(null);
        assertFalse(shown("wosignaturebutton"));
        assertFalse("a record waiting for upload takes no documents", shown("woattachbutton"));
    }

    // The values the drop-down lists, after its filter.
    private Vector entries(final String id) throws Exception {
        return (Vector) onEdt(new Callable() {
            public Object call() throws Exception {
                // The control's list bean holds only the entries left after its filter. VALUE is
                // read row by row, so the Vector keeps the order the list shows.
                MobileMboDataBean list = ((DropDownControl) control(id)).getListDataBean();
                Vector entries = new Vector();
                for (int i = 0; i < list.count(); i++)
                    entries.add(list.getValue(i, "VALUE"));
                return entries;
            }
        });
    }

    @Test
    public void statusListsDropTheCurrentStatusAndTheChangesNotAllowed() throws Exception {
        logIn();
        open("1003");
        waitForScreen("womain");
        click("wochangestatusbutton");
        waitForScreen("wochangestatus");
        Vector statuses = entries("wochangestatusnew");
        // From in progress, only these four statuses are offered, in this order; the current
        // status and the disallowed ones are dropped.
        assertEquals("in progress: only to scheduling, material or completed", "[WMATL, COMP, FLDCOMP, WSCH]", statuses.toString());
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MComboBox) find(app.getFrame(), "wochangestatusnew", MComboBox.class)).select(2);
                return null;
            }
        });
        click("wochangestatusok");
        waitForScreen("womain");
        assertEquals("COMP", value("NEWSTATUS"));
        // Once STATUS itself is COMP, the refreshed page hides the status button.
        bean().setValue("STATUS", "COMP");
        app.getCurrentScreen().refresh(null);
        assertFalse("a completed work order changes status no more here", shown("wochangestatusbutton"));

        click("womainworklist");
        open("IN1002");
        waitForScreen("ticketmain");
        click("tkchangestatusbutton");
        waitForScreen("incidentchangestatus");
        // An incident is never offered NEW again.
        assertEquals("queued: never back to new", "[PENDING, INPROG, RESOLVED, CLOSED]", entries("incidentchangestatusnew").toString());
        click("incidentchangestatuscancel");

        click("tkactivitiestab");
        pick("tkactivitytable", 0);
        waitForScreen("tkactivity");
        click("tkactivitychangestatus");
        waitForScreen("actchangestatus");
        // An activity cannot be set back to WAPPR.
        assertFalse(entries("actchangestatusnew").contains("WAPPR"));
    }

    @Test
    public void aWorkOrderIsTakenAgainAfterItsStatusChange() throws Exception {
        logIn();
        open("1004");
        waitForScreen("womain");
        click("wochangestatusbutton");
        waitForScreen("wochangestatus");
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MComboBox) find(app.getFrame(), "wochangestatusnew", MComboBox.class)).select(1);
                return null;
            }
        });
        click("wochangestatusok");
        waitForScreen("womain");
        // On upload the pending NEWSTATUS becomes STATUS on the server, and the server then clears
        // NEWSTATUS.
        assertEquals("APPR", value("NEWSTATUS"));
        click("womaindone");
        app.refresh(null, true, false);
        assertEquals("APPR", server("WORKORDER", "wonum='1004'").getString("STATUS"));
        assertEquals("the change is not kept", "", server("WORKORDER", "wonum='1004'").getString("NEWSTATUS"));

        // A new device downloads 1004 with its new status and can still edit and upload it; the
        // empty error shows the upload was accepted.
        logInOnNewDevice();
        open("1004");
        waitForScreen("womain");
        type("wodescription", "Check and tag every extinguisher");
        click("womaindone");
        app.refresh(null, true, false);
        assertEquals("Check and tag every extinguisher", server("WORKORDER", "wonum='1004'").getString("DESCRIPTION"));
        assertEquals("", find("WORKORDER", "WONUM", "1004").getMobileMbo().getError());
    }

    // Opens the text box's lookup page from its button.
    private void lookup(final String id) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                control(id).handleEvent("openlookup", null, null);
                return null;
            }
        });
    }

    // Picks a date and time on the calendar page as the user does: year, month, day, hour,
    // minute, AM or PM.
    private void pickDate(final int year, final int month, final String day, final int hour, final int minute, final int pm) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                Vector spins = new Vector();
                Vector combos = new Vector();
                // Spinners and combos are gathered in component order. The first spinner is the
                // year, the second the hour and the third the minute; the first combo is the month
                // and the second is AM or PM.
                collect(app.getFrame(), spins, combos);
                ((JSpinner) spins.get(0)).setValue(new Integer(year));
                ((MComboBox) combos.get(0)).select(month);
                // Selecting a blank cell must still report the event as handled without choosing a
                // day; the real day is chosen next.
                assertTrue("a blank cell picks nothing", control("calendarcontrol").handleEvent("selectDate", null, ""));
                control("calendarcontrol").handleEvent("selectDate", null, day);
                ((JSpinner) spins.get(1)).setValue(new Integer(hour));
                ((JSpinner) spins.get(2)).setValue(new Integer(minute));
                ((MComboBox) combos.get(1)).select(pm);
                return null;
            }
        });
    }

    /**
     * Walks the component tree depth first and keeps the order of getComponent at each level.
     * Spinners and MComboBoxes are collected without searching inside them; any other container is
     * descended into.
     */
    private static void collect(Container container, Vector spins, Vector combos) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof JSpinner)
                spins.add(c);
            else if (c instanceof MComboBox)
                combos.add(c);
            else if (c instanceof Container)
                collect((Container) c, spins, combos);
        }
    }

    @Test
    public void calendarWritesTheDateIntoTheRecordOrTheQuery() throws Exception {
        logIn();
        open("1002");
        waitForScreen("womain");
        lookup("woactstart");
        waitForScreen("calendar");
        // Hour 9, minute 30 with PM lands in ACTSTART as 21:30 on the chosen day.
        pickDate(2024, 2, "15", 9, 30, 1);
        click("calendarok");
        waitForScreen("womain");
        assertEquals("2024-03-15 21:30:00", value("ACTSTART"));

        click("womainworklist");
        menu("Search");
        waitForScreen("worklistsearch");
        // From the search page, the same calendar writes into the query's REPORTDATE instead of
        // the record. Hour 10 with AM stays 10:00.
        lookup("worklistsearchreported");
        waitForScreen("calendar");
        pickDate(2024, 2, "5", 10, 0, 0);
        click("calendarok");
        waitForScreen("worklistsearch");
        assertEquals("2024-03-05 10:00:00", bean().getQBE().getQBE("REPORTDATE"));
        click("worklistsearchfind");
        waitForScreen("worklist");
        // Only work order 1002 matches the reported date.
        assertEquals(1, bean().count());
        assertEquals("1002", value("RECORDID"));
    }

    // Clicks into the text box, as the user does to give it the focus.
    private void focus(final String id) throws Exception {
        Point at = (Point) onEdt(new Callable() {
            public Object call() throws Exception {
                // The MTextField's first child is the inner text box. Its screen center is
                // computed inside onEdt because it reads the layout.
                Component field = ((Container) find(app.getFrame(), id, MTextField.class)).getComponent(0);
                Point p = field.getLocationOnScreen();
                p.translate(field.getWidth() / 2, field.getHeight() / 2);
                return p;
            }
        });
        // A real mouse click through Robot goes through the window system, so the focus handling
        // runs as it does for a user; this needs a display.
        Robot robot = new Robot();
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // Polls up to 40 times every 50 ms, about two seconds, until a JTextField owns the focus.
        // It continues either way, so a slow focus shows up as a failed value check later.
        for (int i = 0; i < 40 && !(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextField); i++)
            Thread.sleep(50);
    }

    @Test
    public void readsGoToTheFocusedReaderFieldElseToThePage() throws Exception {
        // Both settings select the symbol reader classes used below.
        System.setProperty("maximo.mobile.barcode", "SYMBOL");
        System.setProperty("maximo.mobile.rfid", "SYMBOL");
        logIn();
        open("1004");
        waitForScreen("womain");
        focus("wolocation");
        // With the location field focused, the scan goes into LOCATION.
        Scanner.scan("BOILERRM");
        assertEquals("BOILERRM", value("LOCATION"));
        focus("wodescription");
        // The description field is not a reader field, so the scan goes to the page's first reader
        // field, ASSETNUM, and the description is left alone.
        Scanner.scan("11430");
        assertEquals("the page gives it to its first reader field", "11430", value("ASSETNUM"));
        assertEquals("Check stores fire extinguishers", value("DESCRIPTION"));
        // An RFID read is a tag placed in the field, a trigger press and release, and then an
        // empty field so that nothing is read again.
        RFIDReader.setField(new RFIDTypeTag[] {new RFIDTypeTag("12750", 0)});
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        RFIDReader.setField(new RFIDTypeTag[0]);
        assertEquals("12750", value("ASSETNUM"));
    }

    @Test
    public void saveDoneAndUndoReachTheOperationHandlers() throws Exception {
        logIn();
        final Vector calls = new Vector();
        OperationHandler handler = new OperationHandler() {
            public void handleOperation(String operation, MobileMboDataBean dataBean, int id) {
                // Each call is recorded as one string of operation, bean name and id, so the whole
                // sequence can be compared at once.
                calls.add(operation + " " + dataBean.getName() + " " + id);
            }
        };
        // Save is registered for WORKORDER, done without a bean name, and undo for both TICKET and
        // WORKORDER.
        app.addOperationContainer(new OperationContainer(OperationHandler.OPERATION_SAVE, "WORKORDER", handler));
        app.addOperationContainer(new OperationContainer(OperationHandler.OPERATION_DONE, handler));
        app.addOperationContainer(new OperationContainer(OperationHandler.OPERATION_UNDO, "TICKET", handler));
        app.addOperationContainer(new OperationContainer(OperationHandler.OPERATION_UNDO, "WORKORDER", handler));
        open("1002");
        waitForScreen("womain");
        type("wodescription", "Filter replaced");
        click("womainsave");
        click("womaindone");
        click("womainworklist");
        menu("Work Order");
        String added = value("WONUM");
        click("womainundo");
        answer("OK");
        // Only the WORKORDER undo fires, because the undone record is a work order. The saved work
        // order reports id 2, and the undone new one -1.
        assertEquals("[save WORKORDER 2, done WORKORDER 2, undo WORKORDER -1]", calls.toString());
        // The undone new work order is no longer on the device.
        assertEquals(0, find("WORKORDER", "WONUM", added).count());
    }
}
