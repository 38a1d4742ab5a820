package org.zaval.lw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the light-weight toolkit's entry point: the focus manager, the named views and the
 * desktop of a component. Views: "br.none" no border, "br.plain" a line border, "br.raised" and
 * "br.sunken" bevels.
 */
public class LwToolkit {

    private static LwFocusManager focusManager = new LwFocusManager();

    public static LwFocusManager getFocusManager() {
        return focusManager;
    }

    public static LwView getView(String name) {
        if (name.equals("br.plain"))
            return new LwView(BorderFactory.createLineBorder(Color.gray));
        if (name.equals("br.raised"))
            return new LwView(BorderFactory.createRaisedBevelBorder());
        if (name.equals("br.sunken"))
            return new LwView(BorderFactory.createLoweredBevelBorder());
        return new LwView(BorderFactory.createEmptyBorder());
    }

    /**
     * The desktop of the window that holds the component, or null when it is in none.
     */
    public static LwDesktop getDesktop(LwComponent component) {
        Window window = SwingUtilities.getWindowAncestor((Component) component);
        return window == null ? null : new LwDesktop(window);
    }
}
