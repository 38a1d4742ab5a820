package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;
import com.branovia.mobile.ui.res.pp.controls.utils.ControlStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.zaval.lw.LwCanvas;

/**
 * A text or image on a screen. Given an event or an action it is clickable, drawn as a button when
 * asked: a click runs the action, or raises the event, with the label's value, on its control.
 */
public class MLabel extends LwCanvas implements UIComponent {

    private JLabel label = new JLabel();
    private AbstractMobileControl controller = null;
    private String event = null;
    private Object value = null;
    private Runnable action = null;

    public MLabel(String text) {
        this(text, null);
    }

    public MLabel(String text, ControlStyle style) {
        setLayout(new BorderLayout());
        add(label, BorderLayout.CENTER);
        setText(text);
        setStyle(style);
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                click();
            }
        });
    }

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public String getText() {
        return label.getText();
    }

    public void setText(String text) {
        // A null text shows as empty text.
        label.setText(text == null ? "" : text);
    }

    public void setStyle(ControlStyle style) {
        if (style != null)
            style.apply(label);
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        // This override can run while the superclass is still being built, before the field
        // initialiser has set label.
        if (label != null)
            label.setForeground(color);
    }

    /**
     * Shows the image resource /images/&lt;name&gt; beside the text; a missing image shows nothing.
     */
    public void setImage(String name) {
        // The leading slash looks the name up from the classpath root. A null name, or no such
        // resource, clears the icon.
        java.net.URL url = name == null ? null : getClass().getResource("/images/" + name);
        label.setIcon(url == null ? null : new ImageIcon(url));
    }

    public void setEvent(String _event) {
        event = _event;
    }

    public String getEvent() {
        return event;
    }

    public void setValue(Object _value) {
        value = _value;
    }

    public void setAction(Runnable _action) {
        action = _action;
    }

    public void setButton(boolean button) {
        // Gives a raised bevel with 1 pixel of padding above and below and 4 on each side. Null
        // removes the border, leaving a plain label.
        label.setBorder(button ? BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(1, 4, 1, 4)) : null);
    }

    /**
     * What a click does; tests and the keyboard call it too.
     */
    public void click() {
        // A disabled label ignores clicks, including the ones that tests and the keyboard make
        // through this method.
        if (!isEnabled())
            return;
        // The text box the user is typing in takes its text first, as when it is left.
        MTextField editing = (MTextField) SwingUtilities.getAncestorOfClass(MTextField.class,
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        // The focus may be in no text box, or in no window at all; then nothing is committed.
        if (editing != null)
            editing.commit();
        // An action takes the place of the event. The event, with value, which may be null, is
        // raised only when no action is set.
        if (action != null)
            action.run();
        else
            ComponentSupport.raise(controller, event, value);
    }
}
