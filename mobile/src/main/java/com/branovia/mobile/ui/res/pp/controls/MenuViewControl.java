package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.util.Iterator;

import org.zaval.lw.LwFlowLayout;

/**
 * A menu shown on a page: its label as a heading, then one clickable entry for each visible
 * menuitem inside it, which raises the item's event through the item's control. A menu inside it
 * shows as a heading with its own entries under it. Items the user may not use, or that their
 * display event hid, are left out; a refresh lists the entries again.
 */
public class MenuViewControl extends AbstractMobileControl {

    private MPanel panel = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new MenuViewControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        panel = new MPanel();
        panel.setController(this);
        panel.setId(getId());
        // Stacks the heading and the entries.
        panel.setLwLayout(new LwFlowLayout(1, 1, 2, 2));
        buildEntries();
        return new UIComponent[] {panel};
    }

    private void buildEntries() throws MobileApplicationException {
        // Emptied first, so a refresh does not add the entries a second time.
        panel.removeAll();
        if (getLabel() != null)
            panel.add(new MLabel(getLabel(), getStyle("section")));
        addEntries(this, 0);
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Adds an entry for each visible item inside the owner, indented by the depth of its menu.
     */
    private void addEntries(AbstractMobileControl owner, int depth) throws MobileApplicationException {
        // Children are composed first so that getChildren returns built controls.
        owner.composeChildren();
        for (Iterator it = owner.getChildren(); it.hasNext();) {
            AbstractMobileControl child = (AbstractMobileControl) it.next();
            // A hidden or unauthorised menu also hides every entry under it.
            if (!child.isVisible() || !child.isAuthorizedToCompose())
                continue;
            if (child instanceof MenuItemControl) {
                MLabel entry = new MLabel(child.getLabel(), getStyle("link"));
                entry.setName(child.getId());
                entry.setController(child);
                entry.setEvent(child.getStringValue(ATTRIBUTE_EVENT));
                // Indents 12 pixels for each level. Entries of a menu inside a menu sit at depth
                // 2, so they are indented 24 pixels.
                entry.setInsets(0, depth * 12, 0, 0);
                panel.add(entry);
            } else if (child instanceof MenuControl) {
                MLabel heading = new MLabel(child.getLabel(), getStyle("label"));
                heading.setInsets(0, depth * 12, 0, 0);
                panel.add(heading);
                addEntries(child, depth + 1);
            }
        }
    }

    public void refresh(UIEvent event) throws MobileApplicationException {
        super.refresh(event);
        // Before the first compose there is no panel, so a refresh builds nothing.
        if (panel != null)
            buildEntries();
    }
}
