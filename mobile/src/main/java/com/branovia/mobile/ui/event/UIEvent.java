package com.branovia.mobile.ui.event;

import com.branovia.mobile.ProgressObserver;

/**
 * An event of the screens: its name, the control that raised it and a value. The same event goes
 * round again when it needs more: the answer to a message box ("-1" none yet, "0" no, "1" ok or
 * yes, "2" cancel), the state of its worker thread (-1 none, 1 started, 2 completed, 3 failed,
 * 0 stopped) or a passed e-signature.
 */
public class UIEvent {

    private Object creatingObject;
    private String eventName;
    private Object value;
    private boolean errored = false;
    /**
     * Stays "-1" until a message box button sets its answer before raising the event again.
     */
    private String msgResponse = "-1";
    /**
     * -1 until startWorkerThread sets 1; the thread's end sets 2, 3 or 0.
     */
    private int threadStatus = -1;
    private ProgressObserver progressObserver = null;
    private Exception exception = null;
    /**
     * False until the e-signature page passes it; then checkESignature returns true at once.
     */
    private boolean passedESig = false;

    /**
     * parentEvent is the event this one is raised for, if any; it is not kept.
     */
    public UIEvent(Object _creatingObject, String _eventName, UIEvent parentEvent, Object _value) {
        creatingObject = _creatingObject;
        eventName = _eventName;
        value = _value;
    }

    public Object getCreatingObject() {
        return creatingObject;
    }

    public String getEventName() {
        return eventName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object _value) {
        value = _value;
    }

    /**
     * Never cleared once set.
     */
    public void setEventErrored() {
        errored = true;
    }

    public boolean errorOccured() {
        return errored;
    }

    public String getMsgResponse() {
        return msgResponse;
    }

    public void setMsgResponse(String _msgResponse) {
        msgResponse = _msgResponse;
    }

    public int getThreadStatus() {
        return threadStatus;
    }

    public void setThreadStatus(int _threadStatus) {
        threadStatus = _threadStatus;
    }

    public ProgressObserver getProgressObserver() {
        return progressObserver;
    }

    public void setProgressObserver(ProgressObserver _progressObserver) {
        progressObserver = _progressObserver;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception _exception) {
        exception = _exception;
    }

    public boolean hasPassedESig() {
        return passedESig;
    }

    public void setPassedESig(boolean _passedESig) {
        passedESig = _passedESig;
    }
}
