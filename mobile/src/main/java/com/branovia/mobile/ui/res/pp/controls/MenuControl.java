package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.components.MMenu;
import com.branovia.mobile.ui.res.pp.components.MMenuItem;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.ArrayList;

import org.zaval.lw.LwComponent;

/**
 * Control that builds an AWT menu from its MMenuItem and MMenu children,
 * either directly or from the children of visible MPanel children.
 */

public class MenuControl extends AbstractMobileControl
{
	// Instance fields.
	protected MMenu menu = new MMenu();

	protected Menu awtmenu = new Menu();
	ArrayList menuContents = null;

	public MenuControl()
	{
	}

	public boolean init() throws MobileApplicationException
	{
		menu.setMenuLabel(getStringValue("label"));
		menu.setId(getStringValue("id"));
		return true;
	}

	private void buildMenu() throws MobileApplicationException
	{
		// Traverse the list of menu entries and build the top level AWT menu.
		// Each record holds an MMenuItem or an MMenu as its first component.
		int nIdx = 0;
		// nCheckCount counts entries in the menu, separators included and those of panels built
		// before, so it equals the AWT index of the next entry; nLastCheckSeperator holds the
		// index of the last separator, or -1 when none.
		int nCheckCount = awtmenu.getItemCount(), nLastCheckSeperator = -1;

		// Nothing is built until composeComponents has set menuContents.
		if (menuContents == null)
			return;

		int nCount = menuContents.size();
		if (nCount > 0)
		{
			for (nIdx = 0; nIdx < nCount; ++nIdx)
			{
				UIComponent[] rec = (UIComponent[])menuContents.get(nIdx);
				UIComponent control = rec[0];

				if (control instanceof MMenuItem) // MENUITEM
				{	
					// A requested separator is still honoured when the item itself is hidden, and
					// it is never placed at the top of an empty menu.
					if (((MMenuItem) control).addSeperator() && awtmenu.getItemCount() > 0)
						if (nLastCheckSeperator < nCheckCount - 1)
						{
							awtmenu.addSeparator();
							nLastCheckSeperator = nCheckCount;
							++nCheckCount;
						}
					
					if (( (LwComponent)control ).isVisible())
					{
						MenuItem mitem = new MenuItem();

						String event = ((MMenuItem) control).getEvent();
						String label = ((MMenuItem) control).getLabel();
						menu.addEvent(event);

						mitem.setLabel(label);
						mitem.setActionCommand(event);
						mitem.addActionListener((MMenuItem) control);
						awtmenu.add(mitem);
						menu.setAWTMenu(awtmenu);
						nCheckCount++;

					}
				}
				else if (control instanceof MMenu)
				{
					Menu cascmenu;

					String menuname = ((MMenu) control).getMenuLabel();

					if (((MMenu) control).getController().getBooleanValue("seperator") && awtmenu.getItemCount() > 0)
						if (nLastCheckSeperator < nCheckCount - 1)
						{
							awtmenu.addSeparator();
							nLastCheckSeperator = nCheckCount;
							++nCheckCount;
						}
					
					if (( (LwComponent)control).isVisible())
					{
						// Submenus are built recursively with the same separator rules; an MMenu
						// with no children still gives an empty submenu.
						cascmenu = buildCascadeMenu(menuname, control.getController().composeChildren());
						awtmenu.add(cascmenu);
						menu.setAWTMenu(awtmenu);
						nCheckCount++;
					}
				}
			}

			//if the last seperator is the last menu check, then remove it
			if (awtmenu != null)
				if (awtmenu.getItemCount() > 0 && nLastCheckSeperator == nCheckCount - 1)
					awtmenu.remove(nLastCheckSeperator);
		}
	}

	public Menu buildCascadeMenu(String menuname, ArrayList menuCont) throws MobileApplicationException
	{

		// Traverse the list of menu entries and build the cascaded AWT menu.
		// Each record holds an MMenuItem or an MMenu as its first component.
		int nIdx = 0;
		int nCheckCount = 0, nLastCheckSeperator = -1;

		Menu menu = new Menu(menuname);

		if (menuCont != null)
		{
			int nCount = menuCont.size();
			if (nCount > 0)
			{
				for (nIdx = 0; nIdx < nCount; nIdx++)
				{
					// Obtain the next menu entry from the cascaded menu.
					UIComponent[] rec = (UIComponent[])menuCont.get(nIdx);
					UIComponent control = rec[0];

					if (control instanceof MMenuItem) // MENUITEM
					{	
						if (((MMenuItem) control).addSeperator() && menu.getItemCount() > 0)
							if (nLastCheckSeperator < nCheckCount - 1)
							{
								menu.addSeparator();
								nLastCheckSeperator = nCheckCount;
								 ++nCheckCount;
							}
						
						if (((LwComponent)control).isVisible())
						{
							MenuItem mitem = new MenuItem();

							String event = ((MMenuItem) control).getEvent();

							mitem.setLabel(((MMenuItem) control).getLabel());
							mitem.setActionCommand(event);
							mitem.addActionListener((MMenuItem) control);
							menu.add(mitem);
							nCheckCount++;
						}
					}
					else if (control instanceof MMenu)
					{
						Menu cascmenu;

						String labelmenu = ((MMenu) control).getMenuLabel();

						if (((MMenu) control).getController().getBooleanValue("seperator") && menu.getItemCount() > 0)
							if (nLastCheckSeperator < nCheckCount - 1)
							{
								menu.addSeparator();
								nLastCheckSeperator = nCheckCount;
								++nCheckCount;
							}
						
						if (((LwComponent)control).isVisible())
						{
							cascmenu = buildCascadeMenu(labelmenu, control.getController().composeChildren());
							menu.add(cascmenu);
							// The outer MMenu's AWT menu is set to this submenu here; buildMenu
							// sets it back to awtmenu once the top-level submenu is added.
							this.menu.setAWTMenu(menu);
							nCheckCount++;
						}
					}
				}
				if (menu != null)
					if (menu.getItemCount() > 0 && nLastCheckSeperator == nCheckCount - 1)
						menu.remove(nLastCheckSeperator);

			}
		}
		// Return the menu.
		return menu;

	}

	public UIComponent[] composeComponents() throws MobileApplicationException
	{
		// init reads label and id each time components are composed.
		init();
		// A page shown again composes its menus again: the entries of the last time go first.
		awtmenu.removeAll();
		ArrayList children = composeChildren();
		// Build the menu from the children, or from the children of each visible panel.
		if (children != null)
		{
			int nCount = children.size();
			if (nCount > 0)
			{

				for (int nIdx = 0; nIdx < nCount; nIdx++)
					{
						UIComponent[] rec = (UIComponent[]) children.get(nIdx);
						UIComponent control = rec[0];

						// The first non-panel child means the whole list is menu entries, so the
						// menu is built once from all children and the loop stops; panels seen
						// before it have already added their entries.
						if (!(control instanceof MPanel))
						{
							menuContents = children;
							buildMenu();
							break;
						}
						else if (((MPanel) control).isVisible())
						{
							// Each visible panel adds its children to the same awtmenu, so entries
							// from several panels are appended in order.
							menuContents = ((MPanel) control).getController().composeChildren();
							buildMenu();
						}
					}
			}
		}
		return new UIComponent[] { menu };
	}

	protected boolean performEvent(UIEvent uieventobject) throws MobileApplicationException
	{
		return false;
	}

	protected boolean handleException(UIEvent event, Exception e)
	{
		return false;
	}

	/**
	 * Refreshes the control and rebuilds the AWT menu.
	 *
	 * @see com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl#refresh(com.branovia.mobile.ui.event.UIEvent)
	 */
	public void refresh(UIEvent uieventobject) throws MobileApplicationException
	{
		super.refresh(uieventobject);
		// Composing again clears the AWT menu and builds it from the children, or from those of
		// each visible panel.
		composeComponents();
	}

	protected boolean refreshControl(UIEvent uieventobject)
	{
		return true;
	}

	public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException
	{
		return new MenuControl();

	}
}
