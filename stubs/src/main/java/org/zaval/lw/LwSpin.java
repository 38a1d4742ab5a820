package org.zaval.lw;

import java.awt.BorderLayout;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stand-in for the light-weight toolkit's spin box: a whole number between a minimum and a
 * maximum. valueChanged is called when the user changes it.
 */
public class LwSpin extends LwPanel {

    private JSpinner spinner;
    private boolean setting = false;

    public LwSpin(int min, int max, int value) {
        setLayout(new BorderLayout());
        spinner = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1));
        // Plain digits: a year shows as 2024, not 2,024.
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
        add(spinner, BorderLayout.CENTER);
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!setting)
                    valueChanged(getValue());
            }
        });
    }

    public int getValue() {
        return ((Number) spinner.getValue()).intValue();
    }

    public void setValue(int value) {
        setting = true;
        spinner.setValue(new Integer(value));
        setting = false;
    }

    protected void valueChanged(int value) {
    }
}
