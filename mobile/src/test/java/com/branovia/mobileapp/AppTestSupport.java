/*
 * Starts a mobile application for UI tests and drives its windows. start points database.home at a
 * new temporary folder, clears singletons left by the previous application in the JVM, then runs
 * the application through WOApp.run; startServer, called first when a test needs it, starts an
 * HTTP host on a free port and sets the server URL property. After each test stop shuts the host,
 * clears that property, disposes every window and closes the runtime. Helpers that touch
 * components go through onEdt, which runs work on the Swing event thread and waits, and find
 * searches the frame's components by name.
 */
package com.branovia.mobileapp;

import com.branovia.mobile.app.CDCMobileDeviceUIApplication;
import com.branovia.mobile.persist.RDORuntime;
import com.branovia.mobile.ui.DataBeanCache;
import com.branovia.mobile.ui.res.pp.MobileUIProperties;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MTextField;
import com.branovia.mobile.ui.res.pp.components.PopUpWindow;

import com.mobileserver.MobileServerHost;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts an application as its main does, in a temporary database folder, and lets a test work
 * its window on the Swing thread.
 */
public abstract class AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected CDCMobileDeviceUIApplication app;
    /**
     * Null until startServer runs; stop checks it so tests without a server clean up too.
     */
    private HttpServer server = null;

    /**
     * Starts the mobile server stand-in on a free port and points the application at it.
     */
    protected void startServer() throws Exception {
        Properties settings = new Properties();
        // The settings come from the host's resource and pass through includeSettings before the
        // host is built from them and seeded.
        settings.load(MobileServerHost.class.getResourceAsStream(MobileServerHost.SETTINGS_RESOURCE));
        MobileServerHost.includeSettings(settings);
        MobileServerHost host = new MobileServerHost(settings);
        host.loadSeed();
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        server = host.start(0);
        System.setProperty("maximo.mobile.serverurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile");
    }

    protected void start(CDCMobileDeviceUIApplication application) throws Exception {
        // A fresh subfolder per start keeps each application's database apart.
        System.setProperty("database.home", folder.newFolder().getPath());
        // Statics are cleared before the application runs, so its screens and beans are built anew
        // rather than taken from an earlier test.
        resetStatics();
        app = application;
        WOApp.run(app);
    }

    // Each test starts a new application in the same JVM: the per-application singletons go.
    private static void resetStatics() throws Exception {
        MobileUIProperties.reset();
        DataBeanCache.removeAllDataBeans();
        // The registry is reached by reflection and its static instance field set to null; set
        // ignores the target object for a static field, hence the null.
        Field screens = Class.forName("com.branovia.mobile.MobileScreenRegistry").getDeclaredField("instance");
        screens.setAccessible(true);
        screens.set(null, null);
        // The screens Hashtable held by the UIControlManager instance is emptied the same way,
        // through its private field.
        Field built = com.branovia.mobile.ui.UIControlManager.class.getDeclaredField("screens");
        built.setAccessible(true);
        ((java.util.Hashtable) built.get(com.branovia.mobile.ui.UIControlManager.getInstance())).clear();
    }

    @After
    public void stop() throws Exception {
        // The server stops with no delay, then the property is cleared so a later test without a
        // server does not pick up this URL, then windows and database close.
        if (server != null)
            server.stop(0);
        System.clearProperty("maximo.mobile.serverurl");
        close();
    }

    /**
     * Closes the application's windows and its database.
     */
    protected void close() throws Exception {
        // Windows are disposed on the event thread, where Swing expects component work to run.
        onEdt(new Callable() {
            public Object call() throws Exception {
                for (Window w : Window.getWindows())
                    w.dispose();
                return null;
            }
        });
        RDORuntime.getInstance().close();
    }

    /**
     * invokeAndWait blocks the caller until work has run; any Throwable, checked or not, is caught
     * on the event thread and rethrown here as an AssertionError so the test fails. Calling this
     * from the event thread itself makes invokeAndWait throw an Error.
     */
    protected Object onEdt(final Callable work) throws Exception {
        final AtomicReference result = new AtomicReference();
        final AtomicReference failure = new AtomicReference();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(work.call());
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        });
        if (failure.get() != null)
            throw new AssertionError(failure.get());
        return result.get();
    }

    protected static Component find(Container container, String name) {
        return find(container, name, Component.class);
    }

    /**
     * The component of that kind named so inside the container, or null.
     */
    protected static Component find(Container container, String name, Class kind) {
        // Depth first in component order, each component checked before its children; a component
        // with the name but of another kind is still searched into. name must not be null.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (name.equals(c.getName()) && kind.isInstance(c))
                return c;
            if (c instanceof Container) {
                Component found = find((Container) c, name, kind);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Enters the text in the text box as the user does.
     */
    protected void type(final String name, final String text) throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MTextField) find(app.getFrame(), name, MTextField.class)).enter(text);
                return null;
            }
        });
    }

    /**
     * Waits until the current screen is the one with that id.
     */
    protected void waitForScreen(final String id) throws Exception {
        // Polls up to 200 times 50 ms apart, about ten seconds, reading the screen id on the event
        // thread each time.
        for (int i = 0; i < 200; i++) {
            Object current = onEdt(new Callable() {
                public Object call() {
                    return app.getCurrentScreen() == null ? null : app.getCurrentScreen().getId();
                }
            });
            if (id.equals(current))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen " + id + ", still " + app.getCurrentScreen().getId());
    }

    /**
     * The text of the message box shown, or null.
     */
    protected String messageBox() throws Exception {
        return (String) onEdt(new Callable() {
            public Object call() {
                // Takes the first visible PopUpWindow and reads the first component of its panel,
                // which must be an MLabel.
                for (Window w : Window.getWindows())
                    if (w instanceof PopUpWindow && w.isVisible())
                        return ((MLabel) ((PopUpWindow) w).getPanel().getComponent(0)).getText();
                return null;
            }
        });
    }

    protected void click(final String name) throws Exception {
        // Clicks the MLabel of that name in the frame on the event thread, as a user click would.
        onEdt(new Callable() {
            public Object call() throws Exception {
                ((MLabel) find(app.getFrame(), name, MLabel.class)).click();
                return null;
            }
        });
    }
}
