package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MTextField;
import com.branovia.mobile.ui.res.pp.components.UIComponent;

import java.io.File;

import javax.swing.JFileChooser;

import org.zaval.lw.LwFlowLayout;

/**
 * Picks a file: the "..." button opens a file chooser in the folder given by directory, and the
 * chosen file's path is written to the dataattribute. When the definition names an event (such
 * as attachdoc, which adds the record the path goes to) it is raised first, with the path.
 */
public class FileDialogueControl extends InputControl {

    private MTextField field = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new FileDialogueControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 4, 1, 2));
        // The path can only come from the chooser, never from typing.
        field = new MTextField(false, 1);
        field.setController(this);
        field.setName(getId());
        field.setEditable(false);
        panel.add(field);
        MLabel button = new MLabel("...");
        button.setButton(true);
        button.setController(this);
        button.setEvent("choosefile");
        panel.add(button);
        refreshControl(null);
        return new UIComponent[] {panel};
    }

    /**
     * The event adds the record the path goes to, so a bean without a record yet does not make
     * the control read-only then.
     */
    public boolean isReadonly() {
        // The bean's record checks in the parent are skipped here; only an explicit readonly input
        // mode blocks picking.
        if (getStringValue(ATTRIBUTE_EVENT) != null)
            return getInputMode().equalsIgnoreCase(INPUTMODE_READONLY);
        return super.isReadonly();
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("choosefile")) {
            if (!isReadonly()) {
                // With no directory given, JFileChooser opens in the user's default directory.
                JFileChooser chooser = new JFileChooser(getStringValue(START_DIRECTORY));
                // Without a running application the dialog has no parent window; cancelling writes
                // nothing and is not an error.
                if (chooser.showOpenDialog(UIUtil.getApplication() == null ? null : UIUtil.getApplication().getFrame()) == JFileChooser.APPROVE_OPTION
                        && !fileChosen(chooser.getSelectedFile()))
                    event.setEventErrored();
            }
            return true;
        }
        return super.performEvent(event);
    }

    /**
     * Takes the file the user chose: raises the definition's event with its path, then writes the
     * path. False when the event or the validate event refused it.
     */
    public boolean fileChosen(File file) throws MobileApplicationException {
        String path = file.getAbsolutePath();
        // The event goes first, so the record it adds exists when the path is written; if it
        // refuses, nothing is written.
        if (!sendEvent(ATTRIBUTE_EVENT, path) || !writeValue(path))
            return false;
        // The whole screen is refreshed because the event may have added a record that other
        // controls show.
        if (UIUtil.getApplication() != null)
            UIUtil.refreshCurrentScreen();
        refreshControl(null);
        return true;
    }

    protected boolean refreshControl(UIEvent event) throws MobileApplicationException {
        // field is null until composeComponents has run.
        if (field != null)
            field.setText(readValue());
        return true;
    }
}
