/*
 * Drives the calibration application end to end: each test logs in through the login screen
 * against a server on a free port, moves between screens by clicking named labels and picking
 * table rows, and checks values through the cached data beans and the text on screen. Components
 * are found two ways: AWT components by name anywhere in the frame, and mobile controls by id in
 * the current screen's control tree only, on which events are raised directly. Message boxes are
 * read and closed by popup, which lets a test check a message and go on. Each step that touches
 * Swing runs on the event thread through onEdt.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.app.pluscmobwo.PlusCMobWOAppEventHandler;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.components.MComboBox;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MTable;
import com.branovia.mobile.ui.res.pp.components.MTextField;
import com.branovia.mobile.ui.res.pp.components.PopUpWindow;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.InputControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;
import com.branovia.mobile.ui.res.pp.controls.utils.StyleManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The calibration app's jobs (P1 to P10) through its screens and PlusCMobWOAppEventHandler, on
 * work order 1002's data sheet CAL-PRESS: PT-1, an analog 0-150 PSI to 4-20 mA transmitter
 * (tolerance 1 0.5 % of span, OLIM; tolerance 2 0.1 mA + 1 % of the reading, FAIL) with points
 * at 0, 75 and 150 PSI, and PSH-1, a discrete switch tripping at 125 PSI within 2 PSI (FAIL).
 */
public class PlusCWOAppTest extends AppTestSupport {

    /**
     * The server starts before the application so the server URL property is set by the time it
     * runs; the wait for the start center confirms the login went through.
     */
    private void logIn() throws Exception {
        startServer();
        start(new PlusCWOApp());
        type("username", "WILSON");
        type("password", "wilson");
        click("loginbutton");
        waitForScreen("PLUSCSTARTCENTER");
    }

    /**
     * Depth first over the control tree, the control before its children; null when no control has
     * the id.
     */
    private static AbstractMobileControl find(AbstractMobileControl control, String id) {
        if (id.equals(control.getId()))
            return control;
        for (Iterator it = control.getChildren(); it.hasNext();) {
            AbstractMobileControl found = find((AbstractMobileControl) it.next(), id);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Only the current screen is searched, so the id must belong to the screen shown.
     */
    private AbstractMobileControl control(String id) {
        return find(app.getCurrentScreen(), id);
    }

    /** Raises the event on the control of the current screen, as its component does. */
    private void raise(final String id, final String event, final Object value) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                // The UIEvent carries the control as source, the event name and the value; the
                // control is looked up again for the handler.
                control(id).handleEvent(new UIEvent(control(id), event, null, value));
                return null;
            }
        });
    }

    /**
     * Picks the row through the table control, as a tap on it would.
     */
    private void pick(final String tableId, final int row) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((TableControl) control(tableId)).pickRow(row);
                return null;
            }
        });
    }

    /** Picks the row of a lookup list (single pick, or a mark with multiselect). */
    private void pickLookup(final String lookupId, final int row) throws Exception {
        // The row is put into editing on the lookup's grid in its own event-thread step, before
        // the pickrow event acts on it.
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MTable) find(app.getFrame(), lookupId, MTable.class)).startEditing(row, 0);
                return null;
            }
        });
        raise(lookupId, "pickrow", null);
    }

    /** Picks values in a query field's multiselect lookup and takes them with OK. */
    private void select(String fieldId, String lookupId, int[] rows) throws Exception {
        // Opening the lookup, marking each row and returning the selection must come in this
        // order; rows are indices in the lookup list.
        raise(fieldId, "openlookup", null);
        for (int i = 0; i < rows.length; i++)
            pickLookup(lookupId, rows[i]);
        raise(lookupId, "returnselected", null);
    }

    /** The lines of the message box shown, which is closed; null when none shows. */
    private String popup() throws Exception {
        return (String) onEdt(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof PopUpWindow && windows[i].isVisible()) {
                        Container panel = ((PopUpWindow) windows[i]).getPanel();
                        StringBuffer text = new StringBuffer();
                        // Labels are read from index 0 up to the first component that is not an
                        // MLabel and joined with newlines; closing the box lets the next call see
                        // the next one, or null.
                        for (int j = 0; panel.getComponent(j) instanceof MLabel; j++)
                            text.append(j == 0 ? "" : "\n").append(((MLabel) panel.getComponent(j)).getText());
                        ((PopUpWindow) windows[i]).close();
                        return text.toString();
                    }
                }
                return null;
            }
        });
    }

    private String text(final String name) throws Exception {
        return (String) onEdt(new Callable() {
            public Object call() {
                Component c = find(app.getFrame(), name, MTextField.class);
                // A text field of that name wins; otherwise the label of that name is read.
                return c != null ? ((MTextField) c).getText() : ((MLabel) find(app.getFrame(), name, MLabel.class)).getText();
            }
        });
    }

    private boolean shows(final String name) throws Exception {
        return ((Boolean) onEdt(new Callable() {
            public Object call() {
                Component c = find(app.getFrame(), name);
                // False both when no such component exists and when it is hidden.
                return Boolean.valueOf(c != null && c.isVisible());
            }
        })).booleanValue();
    }

    /** The colour a row of the table's grid is drawn in. */
    private Color rowColor(final String tableId, final int row) throws Exception {
        return (Color) onEdt(new Callable() {
            public Object call() {
                // The control's first component is searched for its grid, and the column 0
                // renderer is asked for the row unselected and unfocused, so the colour is the
                // row's own rather than a selection colour.
                JTable grid = (JTable) first((Container) control(tableId).getComponents()[0], JTable.class);
                return grid.getCellRenderer(row, 0).getTableCellRendererComponent(grid, grid.getValueAt(row, 0), false, false, row, 0)
                        .getForeground();
            }
        });
    }

    private static Component first(Container container, Class kind) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            // Checks each component before its children, depth first, and returns the first of
            // that kind.
            Component found = kind.isInstance(c) ? c : c instanceof Container ? first((Container) c, kind) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private MobileMbo current(String bean) throws Exception {
        // The current record of the bean cached under that name.
        return DataBeanCache.findDataBean(bean).getMobileMbo();
    }

    /**
     * From the start center: the work list, row woRow, its data sheets tab, then the wait for the
     * results screen.
     */
    private void openDataSheets(int woRow) throws Exception {
        click("pluscstartwork");
        pick("pluscworktable", woRow);
        click("pluscwodstab");
        waitForScreen("pluscdsresults");
    }

    /** The points tab of the asset function in row afRow of CAL-PRESS. */
    private void openPoints(int afRow) throws Exception {
        // Always on work order row 1, whose data sheet is CAL-PRESS; afRow 0 is PT-1 with three
        // points and afRow 1 is PSH-1 with one.
        openDataSheets(1);
        click("pluscdslistrowmenu3");
        waitForScreen("pluscdsassetfunctions");
        pick("pluscdsaftable", afRow);
        click("pluscdsafdetailmenu4");
    }

    /** Clicks the tree node whose text starts so. */
    private void clickLabel(final String prefix) throws Exception {
        onEdt(new Callable() {
            public Object call() {
                label(app.getFrame(), prefix).click();
                return null;
            }
        });
    }

    /** Expands the tree node whose text starts so with its "+". */
    private void expand(final String prefix) throws Exception {
        onEdt(new Callable() {
            // The "+" is taken as the first component of the grandparent of the node label whose
            // text starts with the prefix.
            public Object call() {
                ((MLabel) label(app.getFrame(), prefix).getParent().getParent().getComponent(0)).click();
                return null;
            }
        });
    }

    private static MLabel label(Container container, String prefix) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            // Matches on the start of the text, so a prefix shared by two nodes takes the first in
            // depth-first order.
            Component c = container.getComponent(i);
            if (c instanceof MLabel && ((MLabel) c).getText().startsWith(prefix))
                return (MLabel) c;
            MLabel found = c instanceof Container ? label((Container) c, prefix) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private boolean readonly(String id) {
        return ((InputControl) control(id)).isReadonly();
    }

    /**
     * Types the As Found input, then the output, into the current point's fields as a user would.
     */
    private void asFound(String input, String output) throws Exception {
        type("pluscafinput", input);
        type("pluscafoutput", output);
    }

    @Test
    public void dataSheetPlanIsCopiedOntoANewWorkOrder() throws Exception {
        logIn();
        click("pluscstartwork");
        click("pluscworknew");
        waitForScreen("womain");
        click("womainback");
        waitForScreen("pluscworklist");
        MobileMboDataBean work = control("pluscworktable").getDataBean();
        // The new work order need not be last in the list, so the search starts at the end and
        // steps back to the last record still new.
        int added = work.count() - 1;
        while (!work.getMobileMbo(added).isNew())
            added--;
        pick("pluscworktable", added);
        click("pluscwodstab");
        waitForScreen("pluscdsresults");
        assertTrue("a new work order takes data sheets", shows("pluscdsattach"));
        click("pluscdsattach");
        click("pluscdsdetailtab");
        // Picking row 0 of the plan lookup attaches plan CAL-TEMP and copies it onto the work
        // order: instrument TT-1 and, in its second point, input 200 in DEGF, with PLUSCISMOBILE 1
        // on the work order.
        raise("pluscdsplanpick", "openlookup", null);
        pickLookup("pluscdsplanlist", 0);
        waitForScreen("pluscdsresults");
        MobileMboDataBean sheet = DataBeanCache.findDataBean("PLUSCWODS");
        assertEquals("CAL-TEMP", sheet.getValue("DSPLANNUM"));
        assertEquals("1", sheet.getParentBean().getValue("PLUSCISMOBILE"));
        MobileMboDataBean instr = sheet.getDataBean("PLUSCWODSINSTR");
        assertEquals("TT-1", instr.getValue("ASSETFUNCTION"));
        assertEquals("200", instr.getDataBean("PLUSCWODSPOINT").getValue(1, "INPUTVALUE"));
        assertEquals("DEGF", instr.getDataBean("PLUSCWODSPOINT").getValue(1, "INSTRCALRANGEEUA"));
        // Back on the list, row 1 is a work order from the server, for which the attach label
        // stays hidden.
        click("pluscdsback");
        click("pluscwoback");
        pick("pluscworktable", 1);
        click("pluscwodstab");
        assertFalse("a downloaded work order keeps its data sheets", shows("pluscdsattach"));
    }

    @Test
    public void asFoundEntryRunsThroughThePointsToAsLeft() throws Exception {
        logIn();
        openPoints(0);
        pick("pluscdspointtable", 0);
        waitForScreen("pluscasfoundvaluespage");
        // The dialog bar counts points from 1 while the index label counts from 0.
        assertEquals("1 of 3", text("pluscdialogbar_label1"));
        assertEquals("Index 0", text("pluscafindex"));
        assertTrue("an analog point has no setpoint to enter", readonly("pluscafsetpoint"));
        String[][] readings = {{"0", "4.02"}, {"75", "12"}, {"150", "19.95"}};
        // Each reading sits at its point's input, 0, 75 and 150 PSI, with the output inside
        // tolerance 1, so ASFOUNDERROR1 stays 0.00; Next after the third point moves on to the As
        // Left page.
        for (int i = 0; i < readings.length; i++) {
            asFound(readings[i][0], readings[i][1]);
            assertEquals("0.00", current("PLUSCWODSPOINT").getValue("ASFOUNDERROR1"));
            click("pluscafnext");
        }
        waitForScreen("pluscasleftvaluespage");
        assertEquals("1 of 3", text("pluscdialogbar_label1"));
        // Closing As Left shows no message, since no point exceeded a tolerance.
        click("pluscalclose");
        waitForScreen("pluscdsassetfunctions");
        assertEquals(null, popup());
        // No adjustment made: every point within the no adjustment limit, As Found becomes As Left.
        click("pluscdsafdetailtab");
        // The no-adjustment action copies As Found to As Left after its message: input 75 is
        // stored as 75.0, output 19.95 as typed, error 0.00.
        click("pluscdsafnoadj");
        assertTrue(popup().startsWith("The 'As Found' values will be copied"));
        MobileMboDataBean points = DataBeanCache.findDataBean("PLUSCWODSPOINT");
        assertEquals("75.0", points.getValue(1, "ASLEFTINPUT"));
        assertEquals("19.95", points.getValue(2, "ASLEFTOUTPUT"));
        assertEquals("0.00", points.getValue(2, "ASLEFTERROR1"));
        // The next calibration date is picked in the calendar.
        click("pluscdsafback");
        click("pluscdsdetailtab");
        // OK in the calendar without choosing a day still sets the next date, and its _NP field
        // gets the same value.
        raise("pluscdsnextdate", "openlookup", null);
        click("plusccalendarok");
        waitForScreen("pluscdsresults");
        assertFalse(current("PLUSCWODS").isNull("PLUSCNEXTDATE"));
        assertEquals(current("PLUSCWODS").getValue("PLUSCNEXTDATE"), current("PLUSCWODS").getValue("PLUSCNEXTDATE_NP"));
    }

    @Test
    public void toleranceOfAnAssetFunctionIsShown() throws Exception {
        logIn();
        openDataSheets(1);
        click("pluscdslistrowmenu3");
        click("pluscdsafdetailtab");
        // Tolerance 1 is a single band of 0.5 % of span each way with status OLIM; tolerance 2
        // sums 0.1 with 1 % of the reading, applied both ways.
        click("pluscdsaftol1");
        String tolerance = popup();
        assertTrue(tolerance, tolerance.startsWith("Tolerance 1\nSingle -0.5 to 0.5 %SPAN\n"));
        assertTrue(tolerance, tolerance.endsWith("\nStatus when Exceeded OLIM"));
        click("pluscdsaftol2");
        tolerance = popup();
        assertTrue(tolerance, tolerance.indexOf("\nSummed 0.1\n") > 0 && tolerance.indexOf("\n%Reading 1\nApplied as +/-\n") > 0);
    }

    @Test
    public void dataSheetStatusesAreReadOnlyWhenTheWorkOrderStatusSaysSo() throws Exception {
        logIn();
        click("pluscstartwork");
        pick("pluscworktable", 1);
        // Combo item 5 gives WSCH and item 4 gives CAN in this list; the event handler reports As
        // Found and As Left editable under WSCH.
        changeStatus(5);
        assertEquals("WSCH", current("WORKORDER").getValue("STATUS"));
        assertTrue("a status without a setting allows editing",
                ((PlusCMobWOAppEventHandler) UIUtil.getAppEventHandler()).plusccaneditasfoundasleftfields());
        changeStatus(4);
        assertEquals("CAN", current("WORKORDER").getValue("STATUS"));
        // Under CAN the status tab shows the As Found and As Left comments read only.
        click("pluscwodstab");
        click("pluscdsstatustab");
        assertTrue(readonly("pluscdsafcomments"));
        assertTrue(readonly("pluscdsalcomments"));
    }

    private void changeStatus(final int item) throws Exception {
        // Selects by index in the status combo, so the item numbers follow the list's order.
        onEdt(new Callable() {
            public Object call() {
                ((MComboBox) find(app.getFrame(), "pluscwonewstatus", MComboBox.class)).select(item);
                return null;
            }
        });
    }

    @Test
    public void statusAndUnitSelectionsFilterTheSearches() throws Exception {
        logIn();
        click("pluscstartdssearch");
        // Row 1 of the to-unit list writes MA into the field and leaves one data sheet; adding the
        // from-unit filter of row 2 leaves none.
        select("pluscdsfindto", "pluscdstoeulist", new int[] {1});
        assertEquals("MA", text("pluscdsfindto"));
        assertEquals(1, control("pluscdsfoundtable").getDataBean().count());
        select("pluscdsfindfrom", "pluscdsfromeulist", new int[] {2});
        assertEquals("no data sheet measures DEGF", 0, control("pluscdsfoundtable").getDataBean().count());
        click("pluscdssearchback");
        click("pluscstartafsearch");
        // The asset function search narrows to PSH-1 alone.
        select("pluscaffindnum", "pluscafnumlist", new int[] {1});
        assertEquals("PSH-1", control("pluscaffoundtable").getDataBean().getValue(0, "ASSETFUNCTION"));
        assertEquals(1, control("pluscaffoundtable").getDataBean().count());
        click("pluscafsearchback");
        click("pluscstartplans");
        select("pluscplanfindhistory", "pluscplanhistorylist", new int[] {0});
        assertEquals("both plans were drafts", 2, control("pluscplantable").getDataBean().count());
        // Picking two statuses writes them into the field comma-separated and keeps only CAL-TEMP.
        select("pluscplanfindstatus", "pluscplanstatuslist", new int[] {1, 2});
        assertEquals("ACTIVE,INACTIVE", text("pluscplanfindstatus"));
        assertEquals("CAL-TEMP", control("pluscplantable").getDataBean().getValue(0, "DSPLANNUM"));
        assertEquals(1, control("pluscplantable").getDataBean().count());
    }

    @Test
    public void dataSheetLeadsToItsFunctionsPointsAndAsset() throws Exception {
        logIn();
        openDataSheets(1);
        // pluscdslistrowmenu4 opens the points of the whole data sheet: three of PT-1 and one of
        // PSH-1 make four.
        click("pluscdslistrowmenu4");
        waitForScreen("pluscdsassetfunctions");
        assertEquals("the whole data sheet's points", 4, DataBeanCache.findDataBean("PLUSCWODSPOINT").count());
        // Row 3 is PSH-1's discrete point: its setpoint 125 shows, the output is read only and the
        // setpoint can be entered.
        pick("pluscdspointtable", 3);
        waitForScreen("pluscasfoundvaluespage");
        assertEquals("125", text("pluscafsetpointvalue"));
        assertTrue("a discrete point has no output to enter", readonly("pluscafoutput"));
        assertFalse(readonly("pluscafsetpoint"));
        click("pluscafclose");
        // Back in the function list, PSH-1 alone has one point.
        click("pluscdsafT1");
        pick("pluscdsaftable", 1);
        click("pluscdsafdetailmenu4");
        assertEquals("the points of PSH-1", 1, DataBeanCache.findDataBean("PLUSCWODSPOINT").count());
        click("pluscdsafback");
        click("pluscdsdetailtab");
        // The asset link on the results screen leads to the asset's own screen and description.
        click("pluscdsresultsT1s2r1c1l1");
        waitForScreen("pluscdsasset");
        assertEquals("Air compressor 50 HP", text("pluscdsassetdesc"));
    }

    @Test
    public void changeViewShowsTheWholeDataSheetOrOneFunction() throws Exception {
        logIn();
        openPoints(0);
        assertTrue(shows("pluscbtchangeview"));
        assertEquals(3, control("pluscdspointtable").getDataBean().count());
        // Change view toggles the point list between the function's three points and the sheet's
        // four; the whole-sheet view sets VIEWASLOOP on the data sheet.
        click("pluscbtchangeview");
        assertEquals(4, control("pluscdspointtable").getDataBean().count());
        assertTrue(current("PLUSCWODS").getBooleanValue("VIEWASLOOP"));
        click("pluscbtchangeview");
        assertEquals(3, control("pluscdspointtable").getDataBean().count());
    }

    @Test
    public void hierarchyTreeLeadsToAPoint() throws Exception {
        logIn();
        click("pluscstartwork");
        pick("pluscworktable", 1);
        click("pluscwodshiertab");
        waitForScreen("pluscdsresults");
        // Expanding CAL-PRESS then PT-1 shows PT-1's points; the third, at 100 % of span, has
        // input 150, the top of the 0-150 PSI range.
        expand("CAL-PRESS");
        expand("PT-1");
        clickLabel("3 100 % of span");
        click("pluscdstreepoint");
        waitForScreen("plusccpdetails");
        assertEquals("150", text("plusccpinput"));
        click("plusccpback");
        // Clicking the PSH-1 node and its menu opens the asset functions screen with PSH-1
        // current.
        clickLabel("PSH-1");
        click("pluscdsaftreetaskmenu4");
        waitForScreen("pluscdsassetfunctions");
        assertEquals("PSH-1", current("PLUSCWODSINSTR").getValue("ASSETFUNCTION"));
    }

    @Test
    public void pointIsAddedWhereTheFunctionAllowsIt() throws Exception {
        logIn();
        openPoints(0);
        click("pluscdspointdetails");
        waitForScreen("plusccpdetails");
        // PT-1 offers no add and keeps its unit read only, while PSH-1 offers add.
        assertFalse(shows("plusccpadd"));
        assertTrue(readonly("plusccpunit"));
        click("plusccpback");
        click("pluscdsafT1");
        pick("pluscdsaftable", 1);
        click("pluscdsafdetailmenu4");
        click("pluscdspointdetails");
        assertTrue(shows("plusccpadd"));
        assertFalse(shows("plusccpadded"));
        // The added point takes the next sequence, 2, and copies PSH-1's type DISCRETE and unit
        // PSI.
        click("plusccpadd");
        MobileMbo added = current("PLUSCWODSPOINT");
        assertTrue(added.isNew());
        assertEquals("2", added.getValue("INSTRSEQ"));
        assertEquals("DISCRETE", added.getValue("PLANTYPE"));
        assertEquals("PSI", added.getValue("INSTRCALRANGEEUD"));
        assertEquals(2, DataBeanCache.findDataBean("PLUSCWODSPOINT").count());
        // Two new points both numbered 9 are saved in turn; on reopening PSH-1 the list holds the
        // original and one point 9.
        type("plusccppoint", "9");
        click("plusccpsave");
        click("plusccpadd");
        type("plusccppoint", "9");
        click("plusccpsave");
        click("plusccpback");
        click("pluscdsafT1");
        click("pluscdsafdetailmenu4");
        MobileMboDataBean points = DataBeanCache.findDataBean("PLUSCWODSPOINT");
        assertEquals("one of the two new points 9 stays", "9", points.getValue(1, "POINT"));
        assertEquals(2, points.count());
    }

    @Test
    public void workOrderStatusesAndTheWorkListFollowTheDataSheets() throws Exception {
        logIn();
        click("pluscstartwork");
        // Filtering the work list by plan row 0 leaves one work order; picking it fills the status
        // list.
        select("pluscwofindds", "pluscwodsplanlist", new int[] {0});
        assertEquals(1, control("pluscworktable").getDataBean().count());
        pick("pluscworktable", 0);
        MobileMboDataBean statuses = DataBeanCache.findDataBean("PLUSCWOSTATUS");
        String listed = "";
        // Each status is followed by a space, hence the trailing space in the expected list.
        for (int i = 0; i < statuses.count(); i++)
            listed += statuses.getValue(i, "VALUE") + " ";
        assertEquals("not completed before its data sheet has statuses", "WAPPR WMATL INPRG CAN WSCH ", listed);
    }

    @Test
    public void asFoundInputOutsideTheRangeIsRefused() throws Exception {
        logIn();
        openPoints(0);
        pick("pluscdspointtable", 2);
        // 500 lies outside the 0-150 range: the message names it, the value is not stored, the
        // record stays unmodified and the field is emptied.
        type("pluscafinput", "500");
        assertEquals("As Found input: 500 is outside the range 0 to 150.", popup());
        assertTrue(current("PLUSCWODSPOINT").isNull("ASFOUNDINPUT"));
        assertFalse(current("PLUSCWODSPOINT").isModified());
        assertEquals("", text("pluscafinput"));
        // At 150 PSI the expected output is 20 mA and tolerance 1 is 0.5 % of the 16 mA span, 0.08
        // mA, so the lower limit is 19.92.
        type("pluscafinput", "150");
        assertEquals("150.0", current("PLUSCWODSPOINT").getValue("ASFOUNDINPUT"));
        assertEquals("19.92", current("PLUSCWODSPOINT").getValue("ASFOUNDTOL1LOWER"));
    }

    @Test
    public void analogAndDiscretePointsGetToleranceLimitsAndErrors() throws Exception {
        logIn();
        openPoints(0);
        pick("pluscdspointtable", 1);
        // At 75 PSI the expected output is 4 + 16 × 75 / 150 = 12 mA. Tolerance 1, ±0.08, gives
        // 11.92 to 12.08; tolerance 2, 0.1 + 1 % of 12 = 0.22, gives 11.78 to 12.22. The reading
        // 12.3 exceeds them by 0.22 and 0.08 and lies 0.30 from 12, and 0.30 of 16 mA is 1.875 %,
        // shown as 1.88.
        asFound("75", "12.3");
        MobileMbo point = current("PLUSCWODSPOINT");
        String[] analog = {"11.92", "12.08", "11.78", "12.22", "0.22", "0.08", "0.30", "1.88"};
        String[] names = {"TOL1LOWER", "TOL1UPPER", "TOL2LOWER", "TOL2UPPER", "ERROR1", "ERROR2", "OUTERROR", "PROERROR"};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], analog[i], point.getValue("ASFOUND" + names[i]));
        // With two tolerances set, a third error stays null.
        assertTrue(point.isNull("ASFOUNDERROR3"));
        assertEquals("One or more As Found tolerance limits have been exceeded on this calibration point.", popup());
        click("pluscafclose");
        click("pluscdsafT1");
        pick("pluscdsaftable", 1);
        click("pluscdsafdetailmenu4");
        pick("pluscdspointtable", 0);
        // PSH-1 trips at 125 within 2, so its limits are 123 and 127; the found setpoint 128 is
        // 1.0 past the upper limit and 3.0 from 125.
        type("pluscafsetpoint", "128");
        point = current("PLUSCWODSPOINT");
        String[] discrete = {"123.0", "127.0", "1.0", "3.0", "2.0"};
        String[] discreteNames = {"TOL1LOWER", "TOL1UPPER", "ERROR1", "OUTERROR", "PROERROR"};
        for (int i = 0; i < discreteNames.length; i++)
            assertEquals(discreteNames[i], discrete[i], point.getValue("ASFOUND" + discreteNames[i]));
        assertTrue(popup().startsWith("One or more As Found tolerance limits"));
    }

    @Test
    public void pointPastItsToleranceIsDrawnFailed() throws Exception {
        logIn();
        openPoints(0);
        pick("pluscdspointtable", 1);
        // 11.5 is 0.5 below 12 and under both lower limits, 11.92 and 11.78.
        asFound("75", "11.5");
        assertTrue(popup().startsWith("One or more As Found tolerance limits"));
        click("pluscafclose");
        // Row 1 is drawn in the failed style's foreground, while row 0, left blank, is drawn
        // otherwise.
        Color fail = StyleManager.getStyle("rowincomplete.table", null).getFgColor();
        assertEquals(fail, rowColor("pluscdspointtable", 1));
        assertFalse(fail.equals(rowColor("pluscdspointtable", 0)));
    }

    @Test
    public void dataSheetStatusComesFromItsPoints() throws Exception {
        logIn();
        openPoints(0);
        // Inputs are 75 × i, so 0, 75 and 150; only 12.1 at 75 strays past tolerance 1 (12.08)
        // while staying within tolerance 2 (12.22).
        String[] outputs = {"4", "12.1", "20"};
        pick("pluscdspointtable", 0);
        for (int i = 0; i < outputs.length; i++) {
            asFound(String.valueOf(75 * i), outputs[i]);
            click("pluscafnext");
        }
        assertEquals("0.1 of 16 mA is 0.625 %, half up", "0.63", DataBeanCache.findDataBean("PLUSCWODSPOINT").getValue(1, "ASFOUNDPROERROR"));
        // Closes the message box still showing so it does not stand in front of the next clicks.
        popup();
        click("pluscalclose");
        click("pluscdsafT1");
        pick("pluscdsaftable", 1);
        click("pluscdsafdetailmenu4");
        pick("pluscdspointtable", 0);
        // 128 puts PSH-1 past its upper limit of 127.
        type("pluscafsetpoint", "128");
        click("pluscafclose");
        click("pluscdsafT1");
        MobileMboDataBean functions = control("pluscdsaftable").getDataBean();
        // PT-1, past only tolerance 1, takes that tolerance's status OLIM; PSH-1, past its FAIL
        // tolerance, takes FAIL, which also marks the data sheet row and status.
        assertEquals("past tolerance 1 only", "OLIM", functions.getValue(0, "ASFOUNDCALSTATUS"));
        assertEquals("FAIL", functions.getValue(1, "ASFOUNDCALSTATUS"));
        assertTrue("no As Left yet", functions.getValue(1, "ASLEFTCALSTATUS").length() == 0);
        click("pluscdsafback");
        Color fail = StyleManager.getStyle("rowincomplete.table", null).getFgColor();
        assertEquals(fail, rowColor("pluscdslisttable", 0));
        click("pluscdsstatustab");
        assertEquals("FAIL", text("pluscdsafstatus"));
    }
}
