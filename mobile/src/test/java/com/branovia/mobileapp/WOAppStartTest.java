/*
 * Checks that the app starts and builds its screens. It covers the sized login frame, screen
 * navigation and its page stack, UI settings loading, the database folder derived from system
 * properties, that every page of the screen definitions builds, and how menus handle separators
 * around hidden items. Tests that touch components run their checks inside onEdt, while settings
 * and folder tests call the app directly. Folder tests work under the support's temporary folder
 * and clear the properties they set in finally.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.MobileUIControlData;
import com.branovia.mobile.ui.UIControlManager;
import com.branovia.mobile.ui.res.pp.MobileUIProperties;
import com.branovia.mobile.ui.res.pp.components.MMenu;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.Menu;
import java.awt.MenuBar;
import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WOAppStartTest extends AppTestSupport {

    @Test
    public void startShowsTheLoginPageInTheSizedFrame() throws Exception {
        start(new WOApp());
        onEdt(new Callable() {
            public Object call() throws Exception {
                assertTrue(app.getFrame().isVisible());
                assertEquals("login", app.getCurrentScreen().getId());
                // The frame shows the first component of the current screen, so showing a screen
                // swaps that component into the frame.
                assertSame(app.getCurrentScreen().getComponents()[0], app.getFrame().getPage());
                assertEquals("the product name stands for a missing title", "Mobile Work Orders ", app.getFrame().getTitle());
                assertNotNull(find(app.getFrame(), "username"));
                // 320 by 460 match the app.width and app.height that
                // appSettingsOverrideTheSharedUISettings reads from the app's settings.
                assertEquals(320, app.getFrame().getWidth());
                assertEquals(460, app.getFrame().getHeight());
                return null;
            }
        });
    }

    @Test
    public void navigationStacksReusesAndGoesBack() throws Exception {
        start(new WOApp());
        onEdt(new Callable() {
            public Object call() throws Exception {
                // A bean is cached first so the next call can show that opening the startup screen
                // clears the cache.
                DataBeanCache.getDataBean("WORKQUERY", "WORKQUERY");
                app.showScreen("STARTCENTER", null, false, false);
                assertNull("the startup screen drops the cached beans", DataBeanCache.findDataBean("WORKQUERY"));
                assertEquals("Start Center", app.getFrame().getTitle());
                AbstractMobileControl start = app.getCurrentScreen();
                // This stacks esignature and login above the start center. Showing esignature
                // again with no parent finds it on the stack and drops login, which sits above it.
                app.showScreen("esignature", start, true, false);
                app.showScreen("login", app.getCurrentScreen(), true, false);
                assertEquals("login", app.getCurrentScreen().getId());
                app.showScreen("esignature", null, false, false);
                assertEquals("a stacked page is reused and the pages above it go", "esignature", app.getCurrentScreen().getId());
                // Removing the top screen returns to the start center and puts its page back in
                // the frame. Removing that one too disposes the window.
                app.removeCurrentScreen();
                assertSame(start, app.getCurrentScreen());
                assertSame(start.getComponents()[0], app.getFrame().getPage());
                app.removeCurrentScreen();
                assertFalse("the last page closes the window", app.getFrame().isDisplayable());
                assertNull("a first page whose start fails is not shown", app.showScreen("woasset", null, false, false));
                return null;
            }
        });
    }

    @Test
    public void appSettingsOverrideTheSharedUISettings() throws Exception {
        start(new WOApp());
        // Both the returned table and MobileUIProperties give the app's own height, so app
        // settings win over the shared ones. A missing properties file yields null instead of an
        // exception.
        Hashtable settings = app.loadUISettings("properties");
        assertEquals("320", settings.get("app.width"));
        assertEquals("460", settings.get("app.height"));
        assertEquals(460, MobileUIProperties.getIntValue("app.height", -1));
        assertNull(app.loadPropertyFile("/properties/none.properties"));
    }

    @Test
    public void databaseFolderComesFromTheSettings() throws Exception {
        start(new WOApp());
        File root = new File(folder.getRoot(), "devices");
        // database.home is cleared so that initSystemProperties derives it as the root folder plus
        // the mobiledb name, devices/tech1 here, and creates that directory.
        System.clearProperty("database.home");
        System.setProperty("maximo.mobile.database.rootfolder", root.getPath());
        System.setProperty("mobiledb", "tech1");
        try {
            app.initSystemProperties();
            assertEquals(new File(root, "tech1").getPath(), System.getProperty("database.home"));
            assertTrue(new File(root, "tech1").isDirectory());
        } finally {
            System.clearProperty("maximo.mobile.database.rootfolder");
            System.clearProperty("mobiledb");
        }
    }

    @Test
    public void databaseGoesInTheRootFolderWithoutADeviceName() throws Exception {
        start(new WOApp());
        File root = new File(folder.getRoot(), "devices");
        // With no mobiledb set, boot creates the MOBILEWO.mv.db file directly in the root folder.
        System.clearProperty("database.home");
        System.setProperty("maximo.mobile.database.rootfolder", root.getPath());
        try {
            app.boot();
            assertTrue(new File(root, "MOBILEWO.mv.db").isFile());
        } finally {
            System.clearProperty("maximo.mobile.database.rootfolder");
        }
    }

    @Test
    public void everyPageOfTheScreensComposes() throws Exception {
        start(new WOApp());
        // Every page id found in the screens resource is built through UIControlManager on the
        // event thread. Each must give an MPanel as its first component, and the id is the assert
        // message, so a failure names the page.
        NodeList pages = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/screens/MOBILEWO.xml")).getElementsByTagName("page");
        for (int i = 0; i < pages.getLength(); i++) {
            final String id = ((Element) pages.item(i)).getAttribute("id");
            onEdt(new Callable() {
                public Object call() throws Exception {
                    UIComponent[] components = UIControlManager.getInstance().getScreen(id).getComponents();
                    assertTrue(id, components[0] instanceof MPanel);
                    return null;
                }
            });
        }
    }

    @Test
    public void startCenterMenusKeepSeparatorsBetweenVisibleItems() throws Exception {
        start(new WOApp());
        onEdt(new Callable() {
            public Object call() throws Exception {
                app.showScreen("STARTCENTER", null, false, false);
                MenuBar bar = app.getFrame().getMenuBar();
                Menu work = bar.getMenu(0);
                assertEquals("Work", work.getLabel());
                // The menu keeps four items: Refresh at 1, a single separator at 2 and Exit at 3.
                assertEquals("the item the user may not use is hidden", 4, work.getItemCount());
                assertEquals("Refresh", work.getItem(1).getLabel());
                assertEquals("one separator for the hidden item's and the next one's", "-", work.getItem(2).getLabel());
                assertEquals("Exit", work.getItem(3).getLabel());
                // Refreshing the screen rebuilds the menu, and it must come out with the same four
                // items, so a rebuild adds no extra separators.
                app.getCurrentScreen().refresh(null);
                assertEquals("a refresh builds the menu again", 4, app.getFrame().getMenuBar().getMenu(0).getItemCount());

                // A menu of two sections, the second ending in a separator before a hidden item.
                MobileUIControlData data = new MobileUIControlData("menu", null);
                // There are two sections: A and B, then C and Remove. Remove carries the seperator
                // flag and the REMOVEADHOC sigoption. The built menu shows only A, B and C, so
                // Remove is hidden and its separator, which would trail C, is dropped, with no
                // separator between the sections.
                String[][] items = {{"A", "B"}, {"C", "Remove"}};
                for (int i = 0; i < items.length; i++) {
                    MobileUIControlData section = new MobileUIControlData("section", data);
                    data.getChildren().addElement(section);
                    for (int j = 0; j < items[i].length; j++) {
                        MobileUIControlData item = new MobileUIControlData("menuitem", section);
                        item.putValue("label", items[i][j]);
                        if (items[i][j].equals("Remove")) {
                            item.putValue("seperator", "true");
                            item.putValue("sigoption", "REMOVEADHOC");
                        }
                        section.getChildren().addElement(item);
                    }
                }
                // The menu composer builds a control from the data tree, and composeComponents
                // yields the MMenu whose AWT menu is checked.
                AbstractMobileControl menu = UIControlManager.getInstance().getControlComposer("menu").buildControl(data);
                Menu built = ((MMenu) menu.composeComponents()[0]).getAWTMenu();
                assertEquals("A B C", built.getItem(0).getLabel() + " " + built.getItem(1).getLabel() + " " + built.getItem(2).getLabel());
                assertEquals("the trailing separator goes", 3, built.getItemCount());
                // After refresh the same AWT menu still holds three items, so both sections are
                // listed again without duplicates or the trailing separator.
                menu.refresh(null);
                assertEquals("a refresh lists both sections", 3, built.getItemCount());
                return null;
            }
        });
    }
}
