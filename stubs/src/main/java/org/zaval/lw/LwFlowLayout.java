package org.zaval.lw;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stand-in for the light-weight toolkit's flow layout. Alignments are LwConstraints' codes
 * (1 left or top, 2 right or bottom, 4 centre); the direction 1 lays out in a row, 2 in a column.
 */
public class LwFlowLayout extends FlowLayout implements LwLayout {

    private int direction;

    public LwFlowLayout(int ax, int ay, int _direction, int gap) {
        // In this stub ay is ignored: only ax picks the row alignment, and in a column (direction
        // 2) every component sits at the left edge, its width cut to the container's inner width.
        super(ax == 1 ? FlowLayout.LEFT : (ax == 2 ? FlowLayout.RIGHT : FlowLayout.CENTER), gap, gap);
        direction = _direction;
    }

    public void layoutContainer(Container target) {
        if (direction != 2) {
            super.layoutContainer(target);
            return;
        }
        Insets in = target.getInsets();
        int y = in.top + getVgap();
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component c = target.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            c.setBounds(in.left + getHgap(), y, Math.min(d.width, target.getWidth() - in.left - in.right - 2 * getHgap()), d.height);
            y += d.height + getVgap();
        }
    }

    public Dimension preferredLayoutSize(Container target) {
        if (direction != 2)
            return super.preferredLayoutSize(target);
        Insets in = target.getInsets();
        int w = 0;
        int h = getVgap();
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component c = target.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h += d.height + getVgap();
        }
        return new Dimension(w + 2 * getHgap() + in.left + in.right, h + in.top + in.bottom);
    }
}
