package org.zaval.lw;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

/**
 * Stand-in for the light-weight toolkit's focus manager, over AWT's keyboard focus.
 */
public class LwFocusManager {

    /**
     * The toolkit component that holds the focus, or holds the Swing field that does; null if none.
     */
    public LwComponent getFocusOwner() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (c != null && !(c instanceof LwComponent))
            c = c.getParent();
        return (LwComponent) c;
    }

    /**
     * Gives the component the focus; null takes it away from every component.
     */
    public void requestFocus(LwComponent component) {
        if (component == null)
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        else
            ((Component) component).requestFocusInWindow();
    }
}
