package com.branovia.mobile.ui.res.pp.components;

import com.branovia.mobile.ui.res.pp.controls.AbstractMobileControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.zaval.lw.LwCanvas;

/**
 * A drop-down list of labels. When the user picks an entry it raises its event with the entry's
 * index on its control.
 */
public class MComboBox extends LwCanvas implements UIComponent {

    private JComboBox combo = new JComboBox();
    private AbstractMobileControl controller = null;
    private String event = null;
    /**
     * Raised as true while code changes the list or the pick, so that the listener raises nothing
     * for changes the user did not make.
     */
    private boolean setting = false;

    public MComboBox() {
        setLayout(new BorderLayout());
        add(combo, BorderLayout.CENTER);
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // JComboBox reports changes made by code as well as by the user, and this flag
                // filters the ones made by code out.
                if (!setting)
                    ComponentSupport.raise(controller, event, new Integer(combo.getSelectedIndex()));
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

    public void addItem(MLabel item) {
        setting = true;
        combo.addItem(item.getText());
        setting = false;
    }

    public void removeAllItems() {
        setting = true;
        combo.removeAllItems();
        setting = false;
    }

    public int getItemCount() {
        return combo.getItemCount();
    }

    public int getSelectedIndex() {
        return combo.getSelectedIndex();
    }

    /**
     * Shows the entry at index as picked; it raises no event.
     */
    public void setSelectedItem(int index) {
        setting = true;
        combo.setSelectedIndex(index);
        setting = false;
    }

    /**
     * Picks the entry at index as the user does.
     */
    public void select(int index) {
        // Unlike setSelectedItem, this leaves the flag clear, so the listener raises the event
        // with the index.
        combo.setSelectedIndex(index);
    }

    public void setEditable(boolean editable) {
        // Editable here means enabled: a disabled box cannot be opened or picked from.
        combo.setEnabled(editable);
    }
}
