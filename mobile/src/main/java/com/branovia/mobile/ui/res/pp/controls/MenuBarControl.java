/*
 * The AWT menu bar lives as long as the control and is emptied and refilled on each build rather
 * than replaced. The placeholder panel composeComponents returns carries no menus. The menus are
 * given out only through getMenuBar.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MMenu;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.MenuBar;
import java.util.ArrayList;

import org.zaval.lw.LwComponent;

/**
 * A page's menu bar: the window shows a menu for each visible menu inside it. A refresh builds the
 * menus again.
 */
public class MenuBarControl extends AbstractMobileControl {

    private MenuBar menuBar = new MenuBar();

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new MenuBarControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        buildMenuBar();
        MPanel holder = new MPanel();
        holder.setController(this);
        return new UIComponent[] {holder};
    }

    private void buildMenuBar() throws MobileApplicationException {
        // Emptying the bar first keeps a rebuild from adding each menu twice; index 0 is removed
        // again and again because the remaining menus shift down.
        while (menuBar.getMenuCount() > 0)
            menuBar.remove(0);
        ArrayList children = composeChildren();
        for (int i = 0; i < children.size(); i++) {
            // Only the first component each child composed is checked; a hidden menu, or one
            // without an AWT menu, is left off the bar.
            UIComponent component = ((UIComponent[]) children.get(i))[0];
            if (component instanceof MMenu && ((LwComponent) component).isVisible() && ((MMenu) component).getAWTMenu() != null)
                menuBar.add(((MMenu) component).getAWTMenu());
        }
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public void refresh(UIEvent event) throws MobileApplicationException {
        // The bar is rebuilt only after the inherited refresh has run.
        super.refresh(event);
        buildMenuBar();
    }
}
