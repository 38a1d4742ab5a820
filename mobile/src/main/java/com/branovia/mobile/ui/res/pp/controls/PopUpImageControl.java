package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MMenuItem;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * An image button (image, or its label when it has no image) that opens a pop-up menu of the
 * items inside it: each visible menuitem, with a separator before it when it asks for one, and
 * each visible menu as a cascade of its own items. Choosing an item raises the item's event
 * through its own control. The menu is built again each time it opens, so display events and
 * authorisations are asked again.
 */
public class PopUpImageControl extends AbstractMobileControl {

    private static final String OPEN_EVENT = "openpopupmenu";

    private MLabel button = null;
    private JPopupMenu popup = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new PopUpImageControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        String image = getStringValue(ATTRIBUTE_IMAGE);
        // An image button gets no text; without an image, the label is shown.
        button = new MLabel(image == null ? getLabel() : "", getStyle("button"));
        button.setName(getId());
        button.setImage(image);
        button.setButton(true);
        button.setController(this);
        button.setEvent(OPEN_EVENT);
        return new UIComponent[] {button};
    }

    /**
     * The menu last opened, or null.
     */
    public JPopupMenu getPopupMenu() {
        return popup;
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        // Only the button's own open event counts. The same event name coming from another control
        // is not handled here.
        if (event.getEventName().equals(OPEN_EVENT) && event.getCreatingObject() == this) {
            // A new menu on each open, so visibility and authorisation are checked again.
            popup = new JPopupMenu();
            addItems(popup, this);
            // The event is consumed even when nothing is shown. This happens when the menu is
            // empty or the button is off screen. The menu opens just under the button.
            if (popup.getComponentCount() > 0 && button.isShowing())
                popup.show(button, 0, button.getHeight());
            return true;
        }
        return false;
    }

    /**
     * Adds the visible items and menus inside the owner to the menu.
     */
    private void addItems(JPopupMenu menu, AbstractMobileControl owner) throws MobileApplicationException {
        owner.composeChildren();
        for (Iterator it = owner.getChildren(); it.hasNext();) {
            AbstractMobileControl child = (AbstractMobileControl) it.next();
            if (!child.isVisible() || !child.isAuthorizedToCompose())
                continue;
            if (child instanceof MenuItemControl) {
                addSeparator(menu, child);
                JMenuItem item = new JMenuItem(child.getLabel());
                // The MMenuItem receives the action and raises the item's event through the item's
                // control.
                item.addActionListener((MMenuItem) child.getComponents()[0]);
                menu.add(item);
            } else if (child instanceof MenuControl) {
                JMenu cascade = new JMenu(child.getLabel());
                addItems(cascade.getPopupMenu(), child);
                // A cascade with no visible items is left out, and so is its separator.
                if (cascade.getMenuComponentCount() > 0) {
                    addSeparator(menu, child);
                    menu.add(cascade);
                }
            }
        }
    }

    private static void addSeparator(JPopupMenu menu, AbstractMobileControl child) throws MobileApplicationException {
        // No separator is put at the top of an empty menu.
        if (child.getBooleanValue(ATTRIBUTE_SEPERATOR) && menu.getComponentCount() > 0)
            menu.addSeparator();
    }
}
