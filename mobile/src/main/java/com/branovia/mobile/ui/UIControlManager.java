package com.branovia.mobile.ui;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileScreenRegistry;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.util.Hashtable;

/**
 * Maps each tag of the screen definitions to the control that builds it, and keeps the screens
 * built so far, one control per screen id.
 */
public class UIControlManager {

    /**
     * Created when the class loads; every caller shares its registrations and built screens.
     */
    private static UIControlManager instance = new UIControlManager();

    /**
     * Hashtable: a null tag or screen id throws NullPointerException.
     */
    private Hashtable composers = new Hashtable();
    private Hashtable screens = new Hashtable();

    public static UIControlManager getInstance() {
        return instance;
    }

    public void registerControl(String tag, AbstractMobileControl composer) {
        composers.put(tag, composer);
    }

    /**
     * The control that builds the tag, or null for a tag that was not registered.
     */
    public AbstractMobileControl getControlComposer(String tag) {
        return (AbstractMobileControl) composers.get(tag);
    }

    /**
     * The screen built under that id before, or null.
     */
    public AbstractMobileControl getBuiltScreen(String screenId) {
        return (AbstractMobileControl) screens.get(screenId);
    }

    public void putBuiltScreen(String screenId, AbstractMobileControl screen) {
        screens.put(screenId, screen);
    }

    /**
     * The screen with that id, built and composed, or null when the application has none.
     */
    public AbstractMobileControl getScreen(String screenId) throws MobileApplicationException {
        AbstractMobileControl screen = getBuiltScreen(screenId);
        if (screen == null) {
            ControlData data = MobileScreenRegistry.getInstance().getScreenData(screenId);
            // A screen whose tag has no registered control counts as absent, not as an error.
            if (data == null || getControlComposer(data.getName()) == null)
                return null;
            // A screen built here is not stored; only putBuiltScreen stores one, so without it the
            // next call builds the screen again.
            screen = getControlComposer(data.getName()).buildControl(data);
        }
        // Components are composed once, on first use, whether the screen was just built or stored.
        if (screen.getComponents() == null)
            screen.setComponents(screen.composeComponents());
        return screen;
    }
}
