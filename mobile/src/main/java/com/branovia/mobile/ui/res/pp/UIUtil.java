package com.branovia.mobile.ui.res.pp;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.app.AppEventHandler;
import com.branovia.mobile.app.CDCMobileDeviceUIApplication;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.PopUpWindow;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.AttributeNameConstants;
import com.branovia.mobile.ui.res.pp.controls.PageControl;
import com.branovia.mobile.ui.res.pp.controls.TabGroupControl;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.zaval.lw.LwFlowLayout;

/**
 * The screens' way to the running application: the current screen, page navigation, message
 * boxes, the worker thread and the e-signature check.
 */
public class UIUtil implements AttributeNameConstants {

    /**
     * Null until setApplication; only getAppEventHandler checks for null, every other method needs
     * it set.
     */
    private static CDCMobileDeviceUIApplication application = null;

    public static void setApplication(CDCMobileDeviceUIApplication app) {
        application = app;
    }

    public static CDCMobileDeviceUIApplication getApplication() {
        return application;
    }

    public static AppEventHandler getAppEventHandler() {
        return application == null ? null : application.getAppEventHandler();
    }

    public static AbstractMobileControl getCurrentScreen() {
        return application.getCurrentScreen();
    }

    /**
     * Shows the page over the current one, so that back returns to it; a page on the stack
     * already comes back to the top, and the page on top shows its bean again, which may be on
     * another record now.
     */
    public static void showPage(String screenName) throws MobileApplicationException {
        boolean stacked = false;
        // Looks through all active screens, including the current one.
        for (Enumeration e = application.getActiveScreens(); e.hasMoreElements();)
            stacked |= ((AbstractMobileControl) e.nextElement()).getId().equals(screenName);
        // The page already on top is refreshed in place, not shown again.
        if (getCurrentScreen() != null && getCurrentScreen().getId().equals(screenName))
            refreshCurrentScreen();
        else
            application.showScreen(screenName, getCurrentScreen(), !stacked);
    }

    /**
     * Shows the page over the current one, opened from the control; back returns to it.
     */
    public static void gotoPage(String screenName, AbstractMobileControl launchingControl) throws MobileApplicationException {
        application.showScreen(screenName, launchingControl, true);
    }

    public static void gotoPage(String screenName, PageControl launchingPage) throws MobileApplicationException {
        gotoPage(screenName, (AbstractMobileControl) launchingPage);
    }

    /**
     * Closes the current page once it saved.
     */
    public static void closePage() throws MobileApplicationException {
        application.removeCurrentScreen(true);
    }

    /**
     * Closes the current page without saving it.
     */
    public static void cancelPage() throws MobileApplicationException {
        application.removeCurrentScreen(false);
    }

    public static void refreshCurrentScreen() throws MobileApplicationException {
        AbstractMobileControl screen = getCurrentScreen();
        // A screen whose components were never composed has nothing to refresh.
        if (screen != null && screen.getComponents() != null)
            screen.refresh(null);
    }

    /**
     * The first tab group of the page, or null.
     */
    public static TabGroupControl getTabGroup(AbstractMobileControl control) {
        // Depth first in child order, the control itself before its children.
        if (control instanceof TabGroupControl)
            return (TabGroupControl) control;
        for (Iterator it = control.getChildren(); it.hasNext();) {
            TabGroupControl found = getTabGroup((AbstractMobileControl) it.next());
            if (found != null)
                return found;
        }
        return null;
    }

    public static void showInfoMessageBox(String message) {
        // No event is passed, so OK only closes the box.
        showMessageBox(null, "info", message, new String[] {"OK"}, new String[] {ATTRIBUTE_MSGRET_OK});
    }

    public static void showFailureMessageBox(String message) {
        showMessageBox(null, "failure", message, new String[] {"OK"}, new String[] {ATTRIBUTE_MSGRET_OK});
    }

    /**
     * A message box named boxId telling the user about the event; its OK only closes it.
     */
    public static void showMessageBoxControl(String boxId, String message, UIEvent event) {
        showMessageBox(null, boxId, message, new String[] {"OK"}, new String[] {ATTRIBUTE_MSGRET_OK});
    }

    public static void showOKCANCELMessageBox(UIEvent event, String message) {
        showMessageBox(event, "okcancel", message, new String[] {"OK", "Cancel"},
                new String[] {ATTRIBUTE_MSGRET_OK, ATTRIBUTE_MSGRET_CANCEL});
    }

    public static void showYESNOCANCELMessageBox(UIEvent event, String message) {
        showMessageBox(event, "yesnocancel", message, new String[] {"Yes", "No", "Cancel"},
                new String[] {ATTRIBUTE_MSGRET_YES, ATTRIBUTE_MSGRET_NO, ATTRIBUTE_MSGRET_CANCEL});
    }

    public static void showExceptionMessage(Exception e, UIEvent event, int buttons) {
        String message = e instanceof MobileApplicationException ? ((MobileApplicationException) e).getCompleteMessage() : e.toString();
        if (!(e instanceof MobileApplicationException))
            e.printStackTrace();
        showFailureMessageBox(message);
    }

    /**
     * Shows the message with a button for each answer. The button sets the event's answer and
     * raises the event again through the control that raised it.
     */
    private static void showMessageBox(final UIEvent event, String boxId, String message, String[] buttons, final String[] answers) {
        MPanel panel = new MPanel();
        panel.setId(boxId);
        panel.setLwLayout(new LwFlowLayout(1, 1, 2, 4));
        // A line of the message each.
        String[] lines = (message == null ? "" : message).split("\n");
        for (int i = 0; i < lines.length; i++)
            panel.add(new MLabel(lines[i]));
        MPanel buttonPanel = new MPanel();
        panel.add(buttonPanel);
        final PopUpWindow window = new PopUpWindow(panel, event);
        // answers needs at least as many entries as buttons, or answers[i] throws.
        for (int i = 0; i < buttons.length; i++) {
            // Copied to a final local so each button's action keeps its own answer.
            final String answer = answers[i];
            MLabel button = new MLabel(buttons[i]);
            button.setButton(true);
            button.setAction(new Runnable() {
                public void run() {
                    // The box closes before the event goes round again, so whatever the handler
                    // shows next comes after it.
                    window.close();
                    if (event != null) {
                        event.setMsgResponse(answer);
                        dispatch(event);
                    }
                }
            });
            buttonPanel.add(button);
        }
        window.show();
    }

    /**
     * Raises the event again: through the control that raised it, else the application's handler.
     */
    public static void dispatch(UIEvent event) {
        // If neither a control nor a handler is there, the event is dropped.
        if (event.getCreatingObject() instanceof AbstractMobileControl) {
            ((AbstractMobileControl) event.getCreatingObject()).handleEvent(event);
        } else if (getAppEventHandler() != null) {
            try {
                getAppEventHandler().performEvent(event);
            } catch (MobileApplicationException e) {
                // Reported in a box, not thrown: dispatch runs from button actions, which have no
                // caller to catch it.
                showExceptionMessage(e, event, 0);
            }
        }
    }

    /**
     * Runs the handler's event in a worker thread behind the progress screen: the thread sees
     * status 1; once it ends the event goes round again with 2 (completed), 3 (failed, with the
     * error) or 0 (stopped by the user).
     */
    public static void startWorkerThread(final AppEventHandler handler, final UIEvent event) throws MobileApplicationException {
        // Falls back to the current screen when the event was not raised by a control.
        AbstractMobileControl launching = event.getCreatingObject() instanceof AbstractMobileControl
                ? (AbstractMobileControl) event.getCreatingObject() : getCurrentScreen();
        final ProgressObserver observer = application.showProgressScreen(launching, event);
        event.setProgressObserver(observer);
        // Set before the thread starts, so the handler's first round sees 1 (started).
        event.setThreadStatus(WORKER_THREAD_STARTED);
        application.showWait();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                int status = WORKER_THREAD_COMPLETED;
                try {
                    // Runs off the Swing event thread; progress reaches the screen through the
                    // observer, which posts it there.
                    handler.performEvent(event);
                    // Checked only after the handler returns, so work the handler does not stop
                    // runs to the end and still ends as 0.
                    if (observer.isWorkStopped())
                        status = WORKER_THREAD_STOPPED;
                } catch (Exception e) {
                    event.setException(e);
                    status = WORKER_THREAD_FAILED;
                }
                final int endStatus = status;
                // The second round runs on the Swing event thread, after the progress window
                // closed and the wait hid.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((com.branovia.mobile.ui.res.pp.components.DefaultProgressObserver) observer).close();
                        application.hidewait();
                        event.setThreadStatus(endStatus);
                        try {
                            handler.performEvent(event);
                        } catch (MobileApplicationException e) {
                            // Shown, not thrown: nothing up the event queue catches it.
                            showExceptionMessage(e, event, 0);
                        }
                    }
                });
            }
        }, "worker");
        worker.start();
    }

    /**
     * True when the option needs no e-signature. Otherwise the user signs on the esignature page
     * first, whose OK raises the event again with the signature passed; until then this is false.
     */
    public static boolean checkESignature(UIEvent event, MobileMboDataBean bean, String option) throws MobileApplicationException {
        // An event coming back with a passed signature skips the check.
        if (event.hasPassedESig() || !application.isESigRequired(option))
            return true;
        // Kept on the application so the esignature page's OK can raise the same event again.
        application.setUserEvent(event);
        gotoPage("esignature", event.getCreatingObject() instanceof AbstractMobileControl
                ? (AbstractMobileControl) event.getCreatingObject() : getCurrentScreen());
        return false;
    }
}
