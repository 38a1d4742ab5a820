package org.zaval.lw;

/**
 * Stand-in for the light-weight toolkit's container.
 */
public class LwPanel extends LwCanvas {

    public LwPanel() {
        setLwLayout(new LwFlowLayout(1, 1, 1, 2));
    }

    public void setLwLayout(LwLayout layout) {
        setLayout(layout);
    }
}
