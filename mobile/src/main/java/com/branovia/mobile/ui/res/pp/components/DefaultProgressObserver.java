/*
 * Links a worker thread to a progress window. The constructor takes the first ProgressControl
 * among the children of the window panel's controller and starts it. Message and step updates are
 * posted to the Swing event thread, while the stop check and close run directly. With no progress
 * control, every update is ignored and the work never reports stopped.
 */
package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.ui.res.pp.controls.ProgressControl;

import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Shows the progress of a worker thread in the progress window: the message and the steps on its
 * progress control, whose stop button stops the work.
 */
public class DefaultProgressObserver implements ProgressObserver {

    private PopUpWindow window;
    private ProgressControl progress = null;

    public DefaultProgressObserver(PopUpWindow _window) {
        window = _window;
        if (window.getPanel().getController() != null) {
            // The progress == null test ends the scan at the first ProgressControl found.
            for (Iterator it = window.getPanel().getController().getChildren(); it.hasNext() && progress == null;) {
                Object child = it.next();
                if (child instanceof ProgressControl)
                    progress = (ProgressControl) child;
            }
        }
        if (progress != null)
            progress.start();
    }

    public void setWorkProgressMessage(final String message) {
        if (progress != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progress.setMessage(message);
                }
            });
    }

    public void updateWorkProgress() {
        if (progress != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progress.step();
                }
            });
    }

    public boolean isWorkStopped() {
        return progress != null && progress.isStopped();
    }

    public void close() {
        window.close();
    }
}
