package org.zaval.lw;

import javax.swing.border.Border;

/**
 * Stand-in for the light-weight toolkit's view: how a component or cell is drawn, here a border
 * or a caption text.
 */
public class LwView {

    private Border border;
    private String text;

    public LwView(Border _border) {
        border = _border;
    }

    public LwView(String _text) {
        text = _text;
    }

    public Border getBorder() {
        return border;
    }

    public String getText() {
        return text;
    }
}
