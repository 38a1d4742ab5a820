package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.zaval.lw.LwCanvas;

/**
 * A text box: one line, a password or several lines. When the user changes the text and leaves
 * the box (or presses Enter), it raises its event with the new text on its control.
 */
public class MTextField extends LwCanvas implements UIComponent {

    private JTextComponent field;
    private AbstractMobileControl controller = null;
    private String event = null;
    /**
     * Holds the value last shown or raised. It starts as "", so a box left untouched raises
     * nothing.
     */
    private String lastText = "";

    public MTextField(boolean password, int rows) {
        setLayout(new BorderLayout());
        // More than one row gives a wrapping text area in a scroll pane, and password is ignored
        // then. 1 or fewer rows give a single line, 16 columns wide.
        if (rows > 1) {
            field = new JTextArea(rows, 16);
            ((JTextArea) field).setLineWrap(true);
            add(new JScrollPane(field), BorderLayout.CENTER);
        } else {
            field = password ? new JPasswordField(16) : new JTextField(16);
            ((JTextField) field).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commit();
                }
            });
            add(field, BorderLayout.CENTER);
        }
        // Leaving the box commits for both kinds.
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
    }

    public AbstractMobileControl getController() {
        return controller;
    }

    public void setController(AbstractMobileControl _controller) {
        controller = _controller;
    }

    public void setEvent(String _event) {
        event = _event;
    }

    public String getText() {
        return field.getText();
    }

    /**
     * Shows the text as the box's value; it raises no event.
     */
    public void setText(String text) {
        lastText = text == null ? "" : text;
        field.setText(lastText);
    }

    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (field != null)
            field.setForeground(color);
    }

    public void requestFieldFocus() {
        field.requestFocusInWindow();
    }

    /**
     * Enters the text as the user does: it is typed in and the box is left.
     */
    public void enter(String text) {
        // Unlike setText, this leaves lastText as it is, so the event is raised whenever the text
        // differs from the last value.
        field.setText(text);
        commit();
    }

    /**
     * Raises the event when the text differs from the value last shown or taken.
     */
    public void commit() {
        // A read-only box never raises. Unchanged text raises nothing, so Enter followed by
        // leaving the box raises once: type "abc", press Enter, which raises, then leave, which
        // does not.
        if (!field.isEditable() || getText().equals(lastText))
            return;
        lastText = getText();
        ComponentSupport.raise(controller, event, lastText);
    }
}
