package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.pp.UIUtil;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A small window over the application's window showing one panel, such as a message box or the
 * progress of a worker thread.
 */
public class PopUpWindow extends JDialog {

    private MPanel panel;
    private UIEvent event;

    public PopUpWindow(MPanel _panel, UIEvent _event) {
        // The cast picks the Frame constructor for a null owner. With no application, the dialog
        // has no owner.
        super(UIUtil.getApplication() == null ? (Frame) null : UIUtil.getApplication().getFrame());
        panel = _panel;
        event = _event;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        // The window's close button does nothing; the window goes only through close.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    public MPanel getPanel() {
        return panel;
    }

    public UIEvent getEvent() {
        return event;
    }

    public void show() {
        // Packs first so that the placing uses the final size. With no owner, the window is
        // centred on the screen.
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    public void close() {
        // Takes the panel out before disposing, so that the panel can be placed elsewhere.
        getContentPane().remove(panel);
        dispose();
    }
}
