/*
 * Keeps a menu's label, id, owning control and the event names of its items, and puts the label on
 * the AWT menu it is given. Set the label before the AWT menu, or the menu keeps its own label.
 */
package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.Menu;
import java.util.Vector;

import org.zaval.lw.LwCanvas;

/**
 * A menu of the menu bar: its label, the AWT menu built for it and the events of its items.
 */
public class MMenu extends LwCanvas implements UIComponent {

    private AbstractMobileControl controller = null;
    private String menuLabel = null;
    private String id = null;
    private Menu awtMenu = null;
    /**
     * Event names of the menu's items, each kept once in the order first added.
     */
    private Vector events = new Vector();

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public String getMenuLabel() {
        return menuLabel;
    }

    public void setMenuLabel(String label) {
        menuLabel = label;
    }

    public void setId(String _id) {
        id = _id;
    }

    public void addEvent(String event) {
        if (!events.contains(event))
            events.addElement(event);
    }

    public Menu getAWTMenu() {
        return awtMenu;
    }

    public void setAWTMenu(Menu menu) {
        awtMenu = menu;
        // Only a label set earlier is copied. A later setMenuLabel leaves the AWT menu unchanged,
        // and a null menu just clears the reference.
        if (menu != null && menuLabel != null)
            menu.setLabel(menuLabel);
    }
}
