package com.branovia.mobile.ui.res.pp.components;

import java.awt.BorderLayout;

import org.zaval.lw.LwFrame;

/**
 * The application's window: it shows one page at a time.
 */
public class MFrame extends LwFrame {

    private MPanel page = null;

    public void addPage(MPanel panel) {
        // Only one page is in the root at a time, so the previous one is taken out before the new
        // one goes in.
        if (page != null)
            getRoot().remove(page);
        page = panel;
        getRoot().add(panel, BorderLayout.CENTER);
        // Lays out and repaints at once, so the swap shows without waiting for another change.
        getRoot().revalidate();
        getRoot().repaint();
    }

    public MPanel getPage() {
        return page;
    }

    /**
     * Closes the window; the program ends once no window is left.
     */
    public void exit() {
        setVisible(false);
        dispose();
    }
}
