package org.zaval.lw;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Stand-in for the light-weight toolkit's desktop of a window; property 1 is its cursor.
 */
public class LwDesktop {

    public static final int CURSOR_PROPERTY = 1;

    private Window window;

    LwDesktop(Window _window) {
        window = _window;
    }

    public void setProperty(int property, Object value) {
        if (property == CURSOR_PROPERTY)
            window.setCursor((Cursor) value);
    }
}
