package org.zaval.lw;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the light-weight toolkit's basic component, drawn as a Swing panel.
 */
public class LwCanvas extends JPanel implements LwComponent {

    public LwCanvas() {
        setOpaque(false);
    }

    /**
     * Ignores create and gives a new manager on each call, where the toolkit keeps one per
     * component.
     */
    public LwViewMan getViewMan(boolean create) {
        return new LwViewMan(this);
    }

    public void setInsets(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }
}
