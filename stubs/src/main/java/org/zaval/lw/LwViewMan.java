package org.zaval.lw;

/**
 * Stand-in for the light-weight toolkit's view manager of a component: it sets the border.
 */
public class LwViewMan {

    private LwCanvas canvas;

    LwViewMan(LwCanvas _canvas) {
        canvas = _canvas;
    }

    public void setBorder(LwView view) {
        canvas.setBorder(view == null ? null : view.getBorder());
    }
}
