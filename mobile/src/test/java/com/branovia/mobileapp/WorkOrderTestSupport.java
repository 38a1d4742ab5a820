package com.branovia.mobileapp;

import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.PopUpWindow;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.LookupControl;
import com.branovia.mobile.ui.res.pp.controls.TableControl;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.concurrent.Callable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * Logs in against the server stand-in and works the work order pages as a user does: menus,
 * table rows, message boxes.
 */
public abstract class WorkOrderTestSupport extends AppTestSupport {

    /**
     * Logs in as WILSON and opens the work list.
     */
    protected void logIn() throws Exception {
        startServer();
        signIn();
    }

    /**
     * Logs in again on a new device (a database of its own) against the same server.
     */
    protected void logInOnNewDevice() throws Exception {
        // The server is not started again, so this device logs in to the same server and sees the
        // records the earlier device uploaded.
        close();
        signIn();
    }

    /**
     * Each step waits for its screen before the next one, so a test that calls this starts on the
     * work list.
     */
    private void signIn() throws Exception {
        start(new WOApp());
        type("username", "WILSON");
        type("password", "wilson");
        click("loginbutton");
        waitForScreen("STARTCENTER");
        click("startworklist");
        waitForScreen("worklist");
    }

    protected AbstractMobileControl control(String id) throws Exception {
        return control(app.getCurrentScreen(), id);
    }

    /**
     * Searches depth first, in child order, and gives the first control with that id. Gives null
     * when no control in the tree has it.
     */
    private static AbstractMobileControl control(AbstractMobileControl control, String id) {
        if (id.equals(control.getId()))
            return control;
        // The iterator is raw, so each child is cast back to a control before the search goes into
        // it.
        for (Iterator it = control.getChildren(); it.hasNext();) {
            AbstractMobileControl found = control((AbstractMobileControl) it.next(), id);
            if (found != null)
                return found;
        }
        return null;
    }

    protected boolean shown(String id) throws Exception {
        // Only for ids that are on the current screen: an unknown id makes control give null, and
        // isVisible is then called on null.
        return control(id).isVisible();
    }

    protected MobileMboDataBean bean() throws Exception {
        return app.getCurrentScreen().getDataBean();
    }

    protected String value(String attribute) throws Exception {
        return bean().getValue(attribute);
    }

    /**
     * Chooses the item of the window's menu bar with that label.
     */
    protected void menu(final String label) throws Exception {
        // The menu is read and its listeners are called inside onEdt, like the other steps that
        // touch the screen.
        onEdt(new Callable() {
            public Object call() throws Exception {
                MenuBar bar = app.getFrame().getMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    Menu menu = bar.getMenu(i);
                    for (int j = 0; j < menu.getItemCount(); j++) {
                        MenuItem item = menu.getItem(j);
                        // Only the first item with that label is chosen, and the search stops
                        // there. A second item with the same label in a later menu is never
                        // reached.
                        if (item.getLabel().equals(label)) {
                            ActionListener[] listeners = item.getActionListeners();
                            for (int k = 0; k < listeners.length; k++)
                                listeners[k].actionPerformed(null);
                            return null;
                        }
                    }
                }
                // Thrown inside the callable when no menu has an item with that label.
                throw new AssertionError("no menu item " + label);
            }
        });
    }

    protected boolean hasMenu(final String label) throws Exception {
        return ((Boolean) onEdt(new Callable() {
            public Object call() throws Exception {
                MenuBar bar = app.getFrame().getMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++)
                    for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
                        if (bar.getMenu(i).getItem(j).getLabel().equals(label))
                            return Boolean.TRUE;
                return Boolean.FALSE;
            }
        })).booleanValue();
    }

    /**
     * Picks the row of the table as the user does.
     */
    protected void pick(final String tableId, final int row) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((TableControl) control(tableId)).pickRow(row);
                return null;
            }
        });
    }

    // Raises the event the control raises itself (a lookup's "..." button, a list's OK).
    protected void raise(final String id, final String event) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                AbstractMobileControl c = control(id);
                c.handleEvent(new UIEvent(c, event, null, null));
                return null;
            }
        });
    }

    // Picks the rows of a lookup list as the user does; a list of several ends with its OK.
    protected void pickLookup(final String lookup, final int[] rows) throws Exception {
        // Read once, before any row is picked. The list is then looked up again for each pick.
        boolean several = ((LookupControl) control(lookup)).isMultiSelect();
        for (int i = 0; i < rows.length; i++) {
            final int row = rows[i];
            onEdt(new Callable() {
                public Object call() throws Exception {
                    LookupControl list = (LookupControl) control(lookup);
                    // The row is put into editing first, so the pickrow event that follows acts on
                    // that row.
                    list.getTable().startEditing(row, 0);
                    list.handleEvent(new UIEvent(list, "pickrow", null, null));
                    return null;
                }
            });
        }
        // A single-select list takes each pick as it comes. Only a multi-select list needs its
        // returnselected event to hand the picks back.
        if (several)
            raise(lookup, "returnselected");
    }

    /**
     * Opens the work list's record from its row.
     */
    protected void open(String recordId) throws Exception {
        MobileMboDataBean list = bean();
        // Rows are matched on RECORDID, and the first row with that id is picked.
        for (int i = 0; i < list.count(); i++)
            if (list.getValue(i, "RECORDID").equals(recordId)) {
                pick("worklisttable", i);
                return;
            }
        throw new AssertionError("no record " + recordId);
    }

    protected void refreshScreen() throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                app.getCurrentScreen().refresh(null);
                return null;
            }
        });
    }

    /**
     * Presses the button of the message box shown.
     */
    protected void answer(final String button) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                for (Window w : Window.getWindows())
                    if (w instanceof PopUpWindow && w.isVisible()) {
                        // The buttons are taken to be the popup panel's second component, each one
                        // an MLabel. The first visible popup that has a button with that text gets
                        // the click.
                        MPanel buttons = (MPanel) ((PopUpWindow) w).getPanel().getComponent(1);
                        for (int i = 0; i < buttons.getComponentCount(); i++)
                            if (((MLabel) buttons.getComponent(i)).getText().equals(button)) {
                                ((MLabel) buttons.getComponent(i)).click();
                                return null;
                            }
                    }
                throw new AssertionError("no message box with " + button);
            }
        });
    }

    /**
     * Refreshes from the work list as the user does, and waits until its progress window closes.
     */
    protected void refreshWork() throws Exception {
        click("worklistrefresh");
        // Polls every 50 ms, at most 200 times, so about 10 seconds. On time-out it returns
        // without failing, with the window still open. If no progress window is visible yet when
        // the first check runs, it returns at once.
        for (int i = 0; i < 200 && ((Boolean) onEdt(new Callable() {
            public Object call() {
                for (Window w : Window.getWindows())
                    if (w instanceof PopUpWindow && w.isVisible())
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
        })).booleanValue(); i++)
            Thread.sleep(50);
    }

    /**
     * The records of the object with that value, as the device holds them.
     */
    protected static MobileMboDataBean find(String mboName, String attribute, String value) throws Exception {
        MobileMboDataBean bean = new MobileMboDataBeanManager(mboName).getDataBean();
        // Exact match, so a value such as 100 does not also find 1000.
        bean.getQBE().setQbeExactMatch(true);
        bean.getQBE().setQBE(attribute, value);
        // The query is only run by this reset, after both QBE values are set.
        bean.reset();
        return bean;
    }

    /**
     * The server's first record of the object that meets the where, or null.
     */
    protected static MboRemote server(String object, String where) throws Exception {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, new UserInfo("WILSON"));
        set.setWhere(where);
        // Gives null when no record meets the where.
        return set.getMbo(0);
    }
}
