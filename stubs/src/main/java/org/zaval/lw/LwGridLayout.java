package org.zaval.lw;

import java.awt.GridLayout;

/**
 * Stand-in for the light-weight toolkit's grid layout: rows and columns of equal cells.
 */
public class LwGridLayout extends GridLayout implements LwLayout {

    public LwGridLayout(int rows, int cols, int gap) {
        super(rows, cols, gap, gap);
    }
}
