package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.AttributeNameConstants;
import com.branovia.mobile.ui.res.pp.controls.TextboxControl;

/**
 * The events every application's screens use: page navigation, save, insert, the record moves, login,
 * refresh, the request to remove the downloaded ad hoc records, e-signature, and the work list's delete, undo, submit and send back. An application's
 * handler extends it and passes on the events it does not know.
 */
public class AppEventHandler {

    /**
     * Names match case-insensitively. Every known name returns true, even when the handler did
     * nothing, and a null event returns false.
     */
    public boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event == null)
            return false;
        String name = event.getEventName();
        if (name.equalsIgnoreCase("showpage"))
            return showpage(event);
        if (name.equalsIgnoreCase("back"))
            return back(event);
        if (name.equalsIgnoreCase("cancel"))
            return cancel(event);
        if (name.equalsIgnoreCase("insert"))
            return insert(event);
        if (name.equalsIgnoreCase("save"))
            return save(event);
        if (name.equalsIgnoreCase("next"))
            return move(event, 1);
        if (name.equalsIgnoreCase("previous"))
            return move(event, -1);
        if (name.equalsIgnoreCase("login"))
            return login(event);
        if (name.equalsIgnoreCase("refreshdata"))
            return refreshdata(event);
        if (name.equalsIgnoreCase("esigok"))
            return esigok(event);
        if (name.equalsIgnoreCase("exit"))
            return exit(event);
        if (name.equalsIgnoreCase("removeadhoc")) {
            UIUtil.getApplication().removeAllAdHocMobileMbos(true);
            return true;
        }
        if (name.equalsIgnoreCase("deletenew"))
            return deletenew(event);
        if (name.equalsIgnoreCase("undochanges"))
            return undochanges(event);
        if (name.equalsIgnoreCase("submit"))
            return submit(event);
        if (name.equalsIgnoreCase("sendback"))
            return sendback(event);
        // An event no handler knows is for the controls of the current page, such as the
        // calendar's setdatevalue raised by its page's OK button.
        return UIUtil.getCurrentScreen() != null && UIUtil.getCurrentScreen().sendEventDown(event);
    }

    /**
     * Gives the bean of the control that raised the event, or else the current page's bean. It is
     * null when neither exists.
     */
    protected MobileMboDataBean getEventBean(UIEvent event) throws MobileApplicationException {
        if (event.getCreatingObject() instanceof AbstractMobileControl)
            return ((AbstractMobileControl) event.getCreatingObject()).getDataBean();
        return UIUtil.getCurrentScreen() == null ? null : UIUtil.getCurrentScreen().getDataBean();
    }

    /**
     * Opens the page the event's control names in targetid (or the event's value) over the
     * current one.
     */
    public boolean showpage(UIEvent event) throws MobileApplicationException {
        // The control's targetid wins over the event's value. With no creating control, the
        // current page acts as the control.
        String target = event.getValue() instanceof String ? (String) event.getValue() : null;
        AbstractMobileControl control = event.getCreatingObject() instanceof AbstractMobileControl
                ? (AbstractMobileControl) event.getCreatingObject() : UIUtil.getCurrentScreen();
        if (control != null && control.getStringValue("targetid") != null)
            target = control.getStringValue("targetid");
        UIUtil.gotoPage(target, control);
        return true;
    }

    /**
     * Leaves the page without saving; a page that adds a record when it opens (initevent insert)
     * drops the record.
     */
    public boolean cancel(UIEvent event) throws MobileApplicationException {
        AbstractMobileControl page = UIUtil.getCurrentScreen();
        MobileMboDataBean bean = page == null ? null : page.getDataBean();
        // Only a new record on a page opened with initevent insert is undone. Edits to existing
        // records are not touched here.
        if (bean != null && "insert".equalsIgnoreCase(page.getStringValue("initevent")) && bean.getMobileMbo() != null
                && bean.getMobileMbo().isNew())
            bean.undoChanges();
        UIUtil.cancelPage();
        return true;
    }

    /**
     * Adds a new record to the bean of the event's control; as a page's initevent, each time the
     * page opens.
     */
    public boolean insert(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        if (bean != null) {
            bean.insert();
            // Refreshed so the page's controls show the new record.
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }

    /**
     * Closes the page without the undo that cancel does for an inserted record.
     */
    public boolean back(UIEvent event) throws MobileApplicationException {
        UIUtil.closePage();
        return true;
    }

    /**
     * Saves the changes of the current page's bean.
     */
    public boolean save(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        if (bean != null) {
            // A failed validation marks the event errored and saves nothing, but the method still
            // returns true.
            if (!UIUtil.getCurrentScreen().validateControl()) {
                event.setEventErrored();
                return true;
            }
            // Saves the whole manager first. The hook then gets the record id cast to int, which
            // keeps only its low 32 bits.
            bean.getDataBeanManager().save();
            if (bean.getMobileMbo() != null)
                UIUtil.getApplication().handleOperation(OperationHandler.OPERATION_SAVE, bean, (int) bean.getMobileMbo().getId());
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }

    public boolean move(UIEvent event, int step) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        // The screen is refreshed only when setCurrentPosition returns true.
        if (bean != null && bean.setCurrentPosition(bean.getCurrentPosition() + step))
            UIUtil.refreshCurrentScreen();
        return true;
    }

    /**
     * Gives the text of the textbox with that id on the current page. It is null when the control
     * is missing or is not a textbox.
     */
    private String fieldValue(String id) {
        AbstractMobileControl control = find(UIUtil.getCurrentScreen(), id);
        return control instanceof TextboxControl ? ((TextboxControl) control).getControlValue() : null;
    }

    /**
     * A depth-first search, so the first match in child order wins.
     */
    private static AbstractMobileControl find(AbstractMobileControl control, String id) {
        if (control == null || id.equals(control.getId()))
            return control;
        for (java.util.Iterator it = control.getChildren(); it.hasNext();) {
            AbstractMobileControl found = find((AbstractMobileControl) it.next(), id);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Signs in with the login page's username and password, downloads the work, and shows the
     * start center.
     */
    public boolean login(UIEvent event) throws MobileApplicationException {
        CDCMobileDeviceUIApplication app = UIUtil.getApplication();
        // This handler is called once per thread status. NONE signs in and starts the worker,
        // STARTED downloads with the progress observer, COMPLETED shows the start screen, and
        // FAILED shows the error.
        switch (event.getThreadStatus()) {
            case AttributeNameConstants.WORKER_THREAD_NONE:
                // login runs before the worker starts, so if it throws, no worker or download
                // begins.
                app.login(fieldValue("username"), fieldValue("password"));
                UIUtil.startWorkerThread(this, event);
                break;
            case AttributeNameConstants.WORKER_THREAD_STARTED:
                app.refresh(event.getProgressObserver(), true, false);
                break;
            case AttributeNameConstants.WORKER_THREAD_COMPLETED:
                app.showScreen(app.getStartupScreenId(), null, false, false);
                break;
            case AttributeNameConstants.WORKER_THREAD_FAILED:
                UIUtil.showExceptionMessage(event.getException(), event, 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Uploads the work marked done and rebuilds the records from the server, behind the progress
     * screen: those waiting for upload or refused stay, the rest are what the server sends.
     */
    public boolean refreshdata(UIEvent event) throws MobileApplicationException {
        // Every status except NONE, STARTED and FAILED, including COMPLETED, rebuilds the bean
        // cache and refreshes the screen. A failure does the same after showing its message.
        switch (event.getThreadStatus()) {
            case AttributeNameConstants.WORKER_THREAD_NONE:
                UIUtil.startWorkerThread(this, event);
                break;
            case AttributeNameConstants.WORKER_THREAD_STARTED:
                UIUtil.getApplication().refresh(event.getProgressObserver(), true, true);
                break;
            case AttributeNameConstants.WORKER_THREAD_FAILED:
                UIUtil.showExceptionMessage(event.getException(), event, 0);
                DataBeanCache.rebuild();
                UIUtil.refreshCurrentScreen();
                break;
            default:
                DataBeanCache.rebuild();
                UIUtil.refreshCurrentScreen();
                break;
        }
        return true;
    }

    /**
     * The e-signature page's OK: with the user's password, the event that asked for the signature
     * goes round again as signed.
     */
    public boolean esigok(UIEvent event) throws MobileApplicationException {
        CDCMobileDeviceUIApplication app = UIUtil.getApplication();
        // A wrong password shows a message and errors the event. The stored event is not removed
        // in that case.
        if (!app.verifyPassword(fieldValue("esigpassword"))) {
            UIUtil.showFailureMessageBox(MobileMessageGenerator.generate("esigfailed", null));
            event.setEventErrored();
            return true;
        }
        UIEvent signed = app.getUserEvent();
        // The stored event is removed and the signature page cancelled before the event is
        // dispatched again, marked as signed.
        app.removeUserEvent(signed);
        UIUtil.cancelPage();
        if (signed != null) {
            signed.setPassedESig(true);
            UIUtil.dispatch(signed);
        }
        return true;
    }

    public boolean exit(UIEvent event) throws MobileApplicationException {
        // First stops the automatic refresh, then releases the application's resources, and only
        // then exits the frame.
        UIUtil.getApplication().releaseAutoRefresh();
        UIUtil.getApplication().releaseApplication();
        UIUtil.getApplication().getFrame().exit();
        return true;
    }

    /**
     * After the user agrees, deletes the bean's current record if it is new; on any other record
     * it asks nothing.
     */
    public boolean deletenew(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        // Nothing is asked for a missing or already saved record, and the event still returns
        // true.
        if (bean == null || bean.getMobileMbo() == null || !bean.getMobileMbo().isNew())
            return true;
        // With no response yet, the OK/Cancel box is shown for this event, and the answer is
        // handled in the else branch. Cancel does nothing. isNew is checked again before deleting.
        if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) {
            UIUtil.showOKCANCELMessageBox(event, MobileMessageGenerator.generate("deletenew", null));
        } else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK) && bean.getMobileMbo().isNew()) {
            bean.delete();
            // The deletion is saved right away.
            bean.getDataBeanManager().save();
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }

    /**
     * After the user agrees, undoes the changes of the bean's current record.
     */
    public boolean undochanges(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        if (bean == null || bean.getMobileMbo() == null)
            return true;
        if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_NONE)) {
            UIUtil.showOKCANCELMessageBox(event, MobileMessageGenerator.generate("undochanges", null));
        } else if (event.getMsgResponse().equals(AttributeNameConstants.ATTRIBUTE_MSGRET_OK)) {
            // The id is read before undoChanges. A new record passes -1 instead of its id.
            int id = bean.getMobileMbo().isNew() ? -1 : (int) bean.getMobileMbo().getId();
            bean.undoChanges();
            UIUtil.getApplication().handleOperation(OperationHandler.OPERATION_UNDO, bean, id);
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }

    /**
     * Marks the bean's current record done, for the next upload.
     */
    public boolean submit(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        if (bean != null && bean.getMobileMbo() != null) {
            // done() runs before the hook, and the hook gets the id cast to int.
            bean.done();
            UIUtil.getApplication().handleOperation(OperationHandler.OPERATION_DONE, bean, (int) bean.getMobileMbo().getId());
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }

    /**
     * Gives the bean's current record back to the server at the next upload.
     */
    public boolean sendback(UIEvent event) throws MobileApplicationException {
        MobileMboDataBean bean = getEventBean(event);
        if (bean != null && bean.getMobileMbo() != null) {
            // Unlike submit, this calls no operation hook.
            bean.giveup();
            UIUtil.refreshCurrentScreen();
        }
        return true;
    }
}
