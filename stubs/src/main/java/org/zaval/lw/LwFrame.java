package org.zaval.lw;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Stand-in for the light-weight toolkit's frame: a Swing window whose content is one root panel.
 */
public class LwFrame extends JFrame {

    private LwPanel root = new LwPanel();

    public LwFrame() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        root.setLayout(new BorderLayout());
        setContentPane(root);
    }

    public LwPanel getRoot() {
        return root;
    }
}
